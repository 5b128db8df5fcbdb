package com.torlelor.datalic.api;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * One line of a Unix style LIST reply, e.g.
 * <pre>
 * -rw-r--r--   1 owner    group       10240 Jan 02 10:15 name
 * -rw-r--r--   1 owner    10240 Jan 02  2005 name
 * </pre>
 * The group column may be missing. The date shows the time for files of
 * the last half year and the year for older ones.
 */
public class FTPLine
{
    private static final String MONTHS = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";

    private String filename = "";
    private int year = 0;
    private int month = 0;
    private int day = 0;

    public FTPLine(String line)
    {
        this(line, false);
    }

    /**
     * @param line the LIST line
     * @param isdev true when talking to a development server, whose
     * listings have the same layout
     */
    public FTPLine(String line, boolean isdev)
    {
        // the size is the 5th column, or the 4th when there is no group
        int sizeindex = 4;
        // This uses a tokenizer of its own because giveSize uses up tokens. When the fifth token
        // is not all digits, the group column is taken as missing.
        if (giveSize(new StringTokenizer(line, " ", false), 4).equals("-1"))
            sizeindex = 3;
        // The limit keeps the name whole with its spaces, as the last token. With a group there
        // are 9 tokens: rights, links, owner, group, size, month, day, time or year, name.
        String[] tokens = line.trim().split("\\s+", sizeindex + 5);
        // A short line leaves the name "" and the date 0.
        if (tokens.length < sizeindex + 5)
            return;
        filename = tokens[sizeindex + 4];
        int m = MONTHS.indexOf(tokens[sizeindex + 1].toUpperCase());
        // A match at 6 ("MAR") gives 6 / 3 + 1 = 3. An unknown month gives 0.
        month = (m == -1 ? 0 : m / 3 + 1);
        // A day or year that is not a number stops here. The name and month stay set, and the rest
        // stay 0.
        try {
            day = Integer.parseInt(tokens[sizeindex + 2]);
            if (tokens[sizeindex + 3].indexOf(":") == -1) {
                year = Integer.parseInt(tokens[sizeindex + 3]);
            } else {
                // no year: this year, unless that date lies ahead
                Calendar now = Calendar.getInstance();
                year = now.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, hence month - 1. A date up to one day ahead still
                // counts as this year.
                if (month - 1 > now.get(Calendar.MONTH) ||
                    (month - 1 == now.get(Calendar.MONTH) && day > now.get(Calendar.DAY_OF_MONTH) + 1))
                    year--;
            }
        } catch (NumberFormatException e) {
        }
    }

    public String getfilename()
    {
        return filename;
    }

    public int getYear()
    {
        return year;
    }

    /**
     * @return the month, 1 for January
     */
    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }

    /**
     * @param st the tokens of a LIST line
     * @param tokenIndex the index (from 0) of the token that holds the size
     * @return that token, or "-1" when it is not a size
     */
    public static String giveSize(StringTokenizer st, int tokenIndex)
    {
        // Skips tokenIndex tokens. With fewer tokens the result is "-1".
        for (int i = 0; i < tokenIndex && st.hasMoreTokens(); i++)
            st.nextToken();
        if (!st.hasMoreTokens())
            return "-1";
        String size = st.nextToken();
        // A sign or separator in the size also gives "-1".
        for (int i = 0; i < size.length(); i++) {
            if (!Character.isDigit(size.charAt(i)))
                return "-1";
        }
        return size;
    }
}
