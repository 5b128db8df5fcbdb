/*
 * Holds the fixed details of one action mnemonic: its action class, info class, scope, the entered
 * and affected yellow-key strings, and an actionplus flag. The constructor sets every value, and
 * the class has only getters, so nothing changes after construction.
 */
package com.torlelor.datalic.reqbuilder;

/**
 * <p> CAXActionMnemonic holds the information of an action mnemonic.
 */
public final class CAXActionMnemonic {

	public CAXActionMnemonic(String actionclass, String infoclass, String scope, String enteredyellowkeys, String affectsyellowkeys, boolean actionplus) {

		this.actionclass = actionclass;
    this.infoclass = infoclass;
		this.scope = scope;
		this.enteredyellowkeys = enteredyellowkeys;
		this.affectsyellowkeys = affectsyellowkeys;
		this.actionplus = actionplus;
	}

	public String getactionclass() {
		return actionclass;
	}

	public String getinfoclass() {
		return infoclass;
	}

	public String getscope() {
		return scope;
	}

	public String getenteredyellowkeys() {
		return enteredyellowkeys;
	}

	public String getaffectsyellowkeys() {
		return affectsyellowkeys;
	}

	public boolean getactionplus() {
		return actionplus;
	}

	private String actionclass;
	private String infoclass;
	private String scope;
	private String enteredyellowkeys;
	private String affectsyellowkeys;
	private boolean actionplus;
}
