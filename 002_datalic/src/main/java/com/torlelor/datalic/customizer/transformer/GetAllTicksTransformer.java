/*
 * Converts getallticks records into delimited lines whose layout depends on the part count:
 * 13-part records are bid/ask lines and all others are trade lines. processFieldSection must run
 * first, because it sets the 11 combined field names and fills the short and long name lists that
 * processSecurity walks. doColumnTitles writes one title per combined name, merging the trade and
 * bid/ask titles when both are kept.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class GetAllTicksTransformer extends GetTicksTransformer {
	
	public GetAllTicksTransformer() {
		super(DataLicenseProgramValues.getallticks, TransformStrategyValues.Typical);
	}

	protected GetAllTicksTransformer(TransformStrategyValues strategy) {
		super(DataLicenseProgramValues.getallticks, strategy);
	}

	/**
	 * Output names for trade (short) lines and bid/ask (long) lines, filled by
	 * processFieldSection.
	 */
	Vector longFieldsv = new Vector();
	Vector shortFieldsv = new Vector();

	/**
	 * Part counts of a short and a long line. Two fewer than each count are read as fields,
	 * because the first (security) part and the last part are not.
	 */
	int GETALLTICKSSHORTLINELIMIT = 9;
	int GETALLTICKSLONGLINELIMIT = 13;
	
	/** full list of fields output by getallticks */
	public static final String[] fullfieldstrs = { "DATE", "TIME",
			"TICK_TYPE_TRADE/TICK_TYPE_BID",
			"PRICE_TRADE/PRICE_BID", "TICK_CODE_TRADE/TICK_CODE_BID",
			"VOLUME_TRADE/VOLUME_BID",
			"CONDITION_CODE_TRADE/TICK_TYPE_ASK", "PRICE_ASK", "TICK_CODE_ASK",
			"VOLUME_ASK", "CONDITION_CODE" };
	
	protected void processFieldSection() throws IOException {
		// Sized to match fullfieldstrs, which has 11 entries.
		fieldstrs = new String[11];
		
		for (int i = 0; i < fullfieldstrs.length; i++) {
			fieldstrs[i] = fullfieldstrs[i];
		}

		super.processFieldSection();

		shortFieldsv.add("DATE");
		shortFieldsv.add("TIME");
		shortFieldsv.add("TICK_TYPE_TRADE");
		shortFieldsv.add("PRICE_TRADE");
		shortFieldsv.add("TICK_CODE_TRADE");
		shortFieldsv.add("VOLUME_TRADE");
		shortFieldsv.add("CONDITION_CODE_TRADE");

		longFieldsv.add("DATE");
		longFieldsv.add("TIME");
		longFieldsv.add("TICK_TYPE_BID");
		longFieldsv.add("PRICE_BID");
		longFieldsv.add("TICK_CODE_BID");
		longFieldsv.add("VOLUME_BID");
		longFieldsv.add("TICK_TYPE_ASK");
		longFieldsv.add("PRICE_ASK");
		longFieldsv.add("TICK_CODE_ASK");
		longFieldsv.add("VOLUME_ASK");
		longFieldsv.add("CONDITION_CODE");
	}
	
	protected void doColumnTitles() throws IOException {
		StringBuffer sb = new StringBuffer();
		String s;
		String[] arr;

		sb.append(dataxf.checkwidth("SECURITY_DESCRIPTION", "SECDESLEN", usetextqualifier && !tqonlydatetime, -1,
				false)).append(delimiter);

		if (keyfields) {
			Iterator iter = dataxf.getKeyFields(program.getProgName());
			while (iter.hasNext()) {
				s = (String) iter.next();
				
				if (showkeyfieldmnemonic) {
					sb.append(
						dataxf.checkwidth("MNEMONIC", "", usetextqualifier && !tqonlydatetime, -1, false)).append(
							delimiter);
				}
				
				sb.append(dataxf.checkwidth(s, s, usetextqualifier && !tqonlydatetime, -1, false)).append(delimiter);
			}
		}

		int fieldsnum = fieldsv.size();
		for (int i = 0; i < fieldsnum; i++) {
			// Names split on "/" into a trade half and a bid/ask half; for example,
			// "PRICE_TRADE/PRICE_BID" gives two.
			arr = DLString.parse((String) fieldsv.get(i), "/");

			if (arr.length == 1) {
				if (!dataxf.skipfield(arr[0])) {
					sb.append(dataxf.checkwidth(dataxf.getfieldmapping(arr[0]), arr[0], usetextqualifier
							&& !tqdataonly && !tqonlydatetime, 0, false)).append(delimiter);
				}
			} else {
				// The trade half goes through conditionCodeCheck before the skip tests, as in
				// processSecurity.
				String tradefield = conditionCodeCheck(arr[0]);
				String bidaskfield = arr[1];
				
				// When both halves are kept they get one combined "trade/bidask" title. When one
				// is skipped the other's title is used, and when both are skipped no column is
				// written.
				if (dataxf.skipfield(tradefield)) {
					if (!dataxf.skipfield(bidaskfield)) {
						sb.append(dataxf.checkwidth(dataxf.getfieldmapping(bidaskfield), bidaskfield,
								usetextqualifier && !tqdataonly && !tqonlydatetime, 0, false)).append(
								delimiter);
					}
				} else {
					if (dataxf.skipfield(bidaskfield)) {
						sb.append(dataxf.checkwidth(dataxf.getfieldmapping(tradefield), tradefield, usetextqualifier
								&& !tqdataonly && !tqonlydatetime, 0, false)).append(delimiter);
					} else {
						sb.append(dataxf.checkwidth(dataxf.getfieldmapping(tradefield) + "/"
								+ dataxf.getfieldmapping(bidaskfield), tradefield, usetextqualifier && !tqdataonly
								&& !tqonlydatetime, 0, false)).append(delimiter);
					}
				}
				
			}
		}
		
		if (removelastdelim) {
			sb.replace(sb.lastIndexOf(delimiter), sb.length(), "");
		}
		toutput.processOutput(sb.toString());		
	}
	
    protected void processSecurity() throws IOException {

        int shiftby = 0;
        // This local fieldsv hides the inherited field of the same name.
        Vector fieldsv = null;
        
        // determines if line is long or short
        if (parts.length == GETALLTICKSLONGLINELIMIT) {
            longline = true;
            shiftby = GETALLTICKSLONGLINELIMIT - 2;
            fieldsv = longFieldsv;
        } else {
            longline = false;
            shiftby = GETALLTICKSSHORTLINELIMIT - 2;
            fieldsv = shortFieldsv;
        }

        sbnewline.append(dataxf.processsecurity(parts[0].trim(), linenum)).append(delimiter);

        if (keyfieldstr != null) {
            sbnewline.append(keyfieldstr);
        }

        String fieldname = null;
        String val = null;

        for (int i = 0; i < shiftby; i++) {
            fieldname = conditionCodeCheck((String) fieldsv.get(i));
            if (!dataxf.skipfield(fieldname)) {
                val = dataxf.processfield(parts[i + 1].trim(), i + 2, linenum, longline, true);
                sbnewline.append(val).append(delimiter);
            }
        }

        if (removelastdelim) {
            sbnewline.replace(sbnewline.lastIndexOf(delimiter), sbnewline.length(), "");
        }

        sbnewline.append(lineSeparator);
    }
}
