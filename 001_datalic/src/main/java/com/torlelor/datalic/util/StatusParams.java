package com.torlelor.datalic.util;

/**
 * Status values shared for describing the state of requests and replies.
 * <p>
 * Retrieval status values:
 * <ul>
 * <li>SUBMITTED (0)
 * <li>INPROGRESS (1)
 * <li>COMPLETED (2)
 * <li>QUEUED (3)
 * <li>ERROR (4)
 * </ul>
 * Incomplete and/or polling status values for requests and replies:
 * <ul>
 * <li>REQ_INCOMPLETE_POLLING (1)
 * <li>REQ_INCOMPLETE_NO_POLL (2)
 * <li>REP_INCOMPLETE_POLLING (3)
 * <li>REP_INCOMPLETE_NO_POLL (4)
 * </ul>
 */

public interface StatusParams // for status values in request and reply (all)
{

	//retrieval status
	public static final int SUBMITTED = 0;
	/**
	 * The values 1 to 4 are reused by the incomplete/polling group below, so a bare int does not
	 * say which group it belongs to. Compare it only within one group.
	 */
	public static final int INPROGRESS = 1;
	public static final int COMPLETED = 2;
	public static final int QUEUED = 3 ;
	public static final int ERROR = 4;

	//status for request or reply incomplete and/or polling for
	//more info
	public static final int REQ_INCOMPLETE_POLLING = 1;
	public static final int REQ_INCOMPLETE_NO_POLL = 2;
	public static final int REP_INCOMPLETE_POLLING = 3;
	public static final int REP_INCOMPLETE_NO_POLL = 4;

}
