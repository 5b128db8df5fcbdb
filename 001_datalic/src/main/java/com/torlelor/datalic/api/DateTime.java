/*
 * Helper routines that format, convert and shift date and time strings, choosing a region by code:
 * "TO" for Tokyo, "LO" for London and anything else for New York. Dates move between the DataLic
 * format names through a canonical yyyymmdd string: getyyyymmdd(olddate, currentformat) slices the
 * input into that form and getdatefromyyyymmdd slices it back out, while convertDate maps the same
 * names to SimpleDateFormat patterns. The zone methods compute a whole-hour region offset and a
 * fractional local offset, then pass their difference to adjusttime, which wraps an HHMM time and
 * a weekday list across midnight, and to adjustdate, which moves a yyyymmdd date by one day
 * through addday or subday. Three shared SimpleDateFormat instances are the only mutable shared
 * state, and each use of them is locked.
 */
package com.torlelor.datalic.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/***
* This class is meant to provide the user with helper methods
* for obtaining a String representation of date and time.
*/
public final class DateTime
{
    /**
     * Region zones picked by the two-letter codes used throughout: "TO" selects Tokyo, "LO"
     * selects London and every other code, including unexpected ones, falls back to New York.
     */
    private static final TimeZone newyorktz = TimeZone.getTimeZone("America/New_York");
    private static final TimeZone londontz = TimeZone.getTimeZone("Europe/London");
    private static final TimeZone tokyotz = TimeZone.getTimeZone("Asia/Tokyo");

    /**
     * SimpleDateFormat keeps internal parse state and is not thread-safe, so every method that
     * touches one of these shared instances synchronizes on that instance for the whole format or
     * parse call. They format in the JVM's default zone, not in a region zone.
     */
    private static SimpleDateFormat yyyyMMddFmt = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat HHmmFmt = new SimpleDateFormat("HHmm");

    /***
    * gets the current day
    * @return The three letter abbreviation of the current day
    */
    final public static String getday()
    {
        String day = "";
        // Uses the JVM default time zone, so the weekday is the one local to the machine running
        // the code.
        Calendar calendar = Calendar.getInstance();
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);

        // Calendar.DAY_OF_WEEK numbers days from 1 for Sunday to 7 for Saturday, so this chain
        // maps 1 to "Sun" through 7 to "Sat"; day keeps its empty start value for any other
        // number.
        if (dayofweek == 1)
            day = "Sun";
        else
        if (dayofweek == 2)
            day = "Mon";
        else
        if (dayofweek == 3)
            day = "Tue";
        else
        if (dayofweek == 4)
            day = "Wed";
        else
        if (dayofweek == 5)
            day = "Thu";
        else
        if (dayofweek == 6)
            day = "Fri";
        else
        if (dayofweek == 7)
            day = "Sat";

        return day;
    }

    /***
    * gets the current day adjusted for offset
    * @param offset The current day adjusted for offset("TO" = Asia/Tokyo, "LO" = Europe/London, else America/New_York)
    * @return The adjusted day
    */
    final public static String getday(String offset)
    {
        String day = "";
        Calendar calendar;

        // A null offset throws NullPointerException here; any string other than "TO" or "LO" reads
        // the day in New York.
        if(offset.equals("TO"))
            calendar = Calendar.getInstance(tokyotz);
        else
        if(offset.equals("LO"))
            calendar = Calendar.getInstance(londontz);
        else
            calendar = Calendar.getInstance(newyorktz);

        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);

        if (dayofweek == 1)
            day = "Sun";
        else
        if (dayofweek == 2)
            day = "Mon";
        else
        if (dayofweek == 3)
            day = "Tue";
        else
        if (dayofweek == 4)
            day = "Wed";
        else
        if (dayofweek == 5)
            day = "Thu";
        else
        if (dayofweek == 6)
            day = "Fri";
        else
        if (dayofweek == 7)
            day = "Sat";

        return day;
    }

    /***
    * gets the current time
    * @return The current time
    */
    final public static String gettime()
    {
        Calendar calendar = Calendar.getInstance();
        String time = "";
        String timezone = "";

        // Locks the shared formatter so two threads cannot interleave inside its format call.
        synchronized (timeFmt) {
            time = timeFmt.format(calendar.getTime());
        }
        // The short zone name reflects daylight saving at the current instant, so a result reads
        // like "14:05:09 EST" in winter and "14:05:09 EDT" in summer for a New York machine.
        timezone = calendar.getTimeZone().getDisplayName(
                calendar.getTimeZone().inDaylightTime(calendar.getTime()), TimeZone.SHORT);

        StringBuffer time_timezone = new StringBuffer();
        time_timezone.append(time);
        time_timezone.append(" ");
        time_timezone.append(timezone);

        return time_timezone.toString();
    }

    /***
    * Formats a String date,
    * @param olddate The current date to convert
    * @param currentformat The string currentformat.
    * [mmddyyyy,ddmmyyyy,yyyymmdd,dd-mmm-yy,mmddyy,ddmmyy,ddmmyyyy,yyyyddmm,yyddmm,yymmdd,yyyy/mm/dd,
    *  mmyydd,mmyyyydd,ddyymm,ddyyyymm]-define format
    * @param newformat The string newformat.
    * [mmddyyyy,ddmmyyyy,yyyymmdd,dd-mmm-yy,mmddyy,ddmmyy,ddmmyyyy,yyyyddmm,yyddmm,yymmdd,yyyy/mm/dd,
    *  mmyydd,mmyyyydd,ddyymm,ddyyyymm]-define format
    * @return The formatted date String string
    */
    final public static String getdate(String olddate, String currentformat, String newformat)
    {
        // Converts in two passes through yyyymmdd: for example "12/25/99" with "mmddyy" becomes
        // "19991225", and asking for "yyyy/mm/dd" then yields "1999/12/25". If the first pass
        // cannot parse the input it hands back olddate unchanged, and the second pass slices that
        // as if it were yyyymmdd.
        return DateTime.getdatefromyyyymmdd(getyyyymmdd(olddate, currentformat), newformat);
    }

    /***
    * Formats a String date.
    * This uses DataLic format strings.
    * @param olddate The current date to convert
    * @param currentformat The current format
    * @param newformat The new format
    * @return The formatted date String
    */
    final public static String convertDate(String olddate, String currentformat, String newformat)
    {
        String retString = olddate;
        try {
            // Set the formatter to use a local style
            SimpleDateFormat formatter  = new SimpleDateFormat(convertDLtoJava(currentformat));
            SimpleDateFormat formatter2  = new SimpleDateFormat(convertDLtoJava(newformat));

            // Both formatters are built per call, so no lock is needed. SimpleDateFormat is
            // lenient by default, so out-of-range fields such as month 13 roll into the next year
            // instead of failing.
            Date d = formatter.parse(olddate);

            retString = formatter2.format(d);
        } catch (ParseException pe) {
            // Only ParseException is caught; an unparseable date comes back exactly as passed in,
            // while a null argument still throws.
            retString = olddate;
        }
        return retString;
    }

	/**
	 * Translates a DataLic format name into a SimpleDateFormat pattern. The names use lower-case
	 * mm for months, but in Java patterns mm means minutes, so each name is rewritten with MM and
	 * with the slash or dash separators the slicing code expects.
	 */
	public static String convertDLtoJava(String dateFormat) {

		// transform any datalic strings to the java equivalent
        if (dateFormat.equals("mmddyy") == true)
			dateFormat = "MM/dd/yy";
        else
        if (dateFormat.equals("ddmmyy") == true)
			dateFormat = "dd/MM/yy";
        else
        if (dateFormat.equals("yyyymmdd") == true)
			dateFormat = "yyyyMMdd";
        else
        if (dateFormat.equals("mmddyyyy") == true)
			dateFormat = "MM/dd/yyyy";
        else
        if (dateFormat.equals("dd-mmm-yy") == true)
			dateFormat = "dd-MMM-yy";
        else
        if (dateFormat.equals("yyddmm") == true)
			dateFormat = "yy/dd/MM";
        else
        if (dateFormat.equals("yyyyddmm") == true)
			dateFormat = "yyyy/dd/MM";
        else
        if (dateFormat.equals("yymmdd") == true)
			dateFormat = "yy/MM/dd";
        else
        if (dateFormat.equals("yyyy/mm/dd") == true)
			dateFormat = "yyyy/MM/dd";
        else
        if (dateFormat.equals("ddmmyyyy") == true)
			dateFormat = "dd/MM/yyyy";
        else
        if (dateFormat.equals("mmyydd") == true)
			dateFormat = "MM/yy/dd";
        else
        if (dateFormat.equals("mmyyyydd") == true)
			dateFormat = "MM/yyyy/dd";
        else
        if (dateFormat.equals("ddyymm") == true)
			dateFormat = "dd/yy/MM";
        else
        if (dateFormat.equals("ddyyyymm") == true)
			dateFormat = "dd/yyyy/MM";
        else
        if (dateFormat.equals("dd MMM yy") == true)
			dateFormat = "dd MMM yy";
        else
        if (dateFormat.equals("mm/dd") == true)
			dateFormat = "MM/dd";
        else
			dateFormat = "yyyyMMdd";
		
		// Any name not listed, including an actual Java pattern, becomes "yyyyMMdd"; only "dd MMM
		// yy" is passed through unchanged.
		return dateFormat;
	}

    //////////////////////////////////////////////////////////////////////////////////
    // getyyyymmdd
    //
    // returns the current date formatted as yyyymmdd
    //////////////////////////////////////////////////////////////////////////////////

    final public static String getyyyymmdd()
    {
        Calendar calendar = Calendar.getInstance();
        String todaysdate = "";

        // The formatter renders in the JVM default zone, giving an eight-digit string such as
        // "19991231".
        synchronized (yyyyMMddFmt) {
            todaysdate = yyyyMMddFmt.format(calendar.getTime());
        }

        return todaysdate;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // getyyyymmdd
    //
    // returns the current date formatted as yyyymmdd based on region
    //////////////////////////////////////////////////////////////////////////////////

    final public static String getyyyymmdd(String region)
    {
        String yyyymmdd = "";
        Calendar calendar;

        // Any region other than "TO" or "LO" reads the date in New York.
        if(region.equals("TO"))
            calendar = Calendar.getInstance(tokyotz);
        else
        if(region.equals("LO"))
            calendar = Calendar.getInstance(londontz);
        else
            calendar = Calendar.getInstance(newyorktz);

        StringBuffer month;
        StringBuffer day;
        // The date is assembled from the region calendar's fields instead of the shared formatter,
        // because that formatter is bound to the default zone and would give the local date.
        StringBuffer year = new StringBuffer(Integer.toString(calendar.get(Calendar.YEAR)));

        // Calendar.MONTH counts from 0, hence the +1; a single-digit result gets a leading zero,
        // so March (2 + 1 = 3) becomes "03".
        if(Integer.toString(calendar.get(Calendar.MONTH) + 1).length() < 2)
        {
            month = new StringBuffer("0");
            month.append(calendar.get(Calendar.MONTH) + 1);
        }
        else
        {
            month = new StringBuffer(Integer.toString(calendar.get(Calendar.MONTH) + 1));
        }

        if (Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)).length() < 2)
        {
            day = new StringBuffer("0");
            day.append(calendar.get(Calendar.DAY_OF_MONTH));
        }
        else
        {
            day = new StringBuffer(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        }

        // Concatenates year, month and day with no separators, so year 1999, month "03" and day
        // "07" give "19990307".
        yyyymmdd = year.append(month).append(day).toString();

        return yyyymmdd;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // getyyyymmdd
    //
    // accepts date, format where format = [mmddyyyy,ddmmyyyy,yyyymmdd,yyyyddmm]
    // returns the date formatted as yyyymmdd
    //////////////////////////////////////////////////////////////////////////////////

    final public static String getyyyymmdd(String olddate, String currentformat)
    {
        try
        {
            // Each branch slices fixed character positions and ignores the separator characters,
            // so input must follow the layout exactly: "mmddyy" expects MM?DD?YY, where positions
            // 2 and 5 may hold any character. Any exception inside the try returns olddate
            // unchanged.
            if (currentformat.equals("mmddyy"))
            {
                // Two-digit years are pivoted: 00 to 64 become 20xx and 65 to 99 become 19xx, so
                // "12/25/99" gives "19991225" and "12/25/05" gives "20051225".
                if (Integer.parseInt(olddate.substring(6)) < 65)
                {
                    // Parsing the assembled string as an int and printing it back checks that it
                    // is all digits; a stray letter throws NumberFormatException, which the catch
                    // turns into returning olddate.
                    return Integer.toString(Integer.parseInt(new StringBuffer("20").
                                append(olddate.substring(6)).append(olddate.substring(0, 2)).
                                append(olddate.substring(3, 5)).toString()));
                }
                else
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("19").
                                append(olddate.substring(6)).append(olddate.substring(0, 2)).
                                append(olddate.substring(3, 5)).toString()));
                }
            }
            // Same layout as mmddyy with day and month swapped: "25/12/99" gives "19991225".
            if (currentformat.equals("ddmmyy"))
            {
                if (Integer.parseInt(olddate.substring(6)) < 65)
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("20").
                                append(olddate.substring(6)).append(olddate.substring(3, 5)).
                                append(olddate.substring(0, 2)).toString()));
                }
                else
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("19").
                                append(olddate.substring(6)).append(olddate.substring(3, 5)).
                                append(olddate.substring(0, 2)).toString()));
                }
            }
            else
            if (currentformat.equals("yyyymmdd"))
            {
                // Only checks that the input is numeric; Integer.toString would drop leading
                // zeros, so an input such as "0990101" comes back one digit shorter.
                return Integer.toString(Integer.parseInt(olddate));
            }
            else
            if (currentformat.equals("mmddyyyy"))
            {
                // Expects MM?DD?YYYY: the year starts at position 6 and runs to the end of the
                // string.
                return Integer.toString(Integer.parseInt(new StringBuffer(olddate.substring(6)).
                         append(olddate.substring(0, 2)).append(olddate.substring(3, 5)).
                         toString()));
            }
            else
            if (currentformat.equals("dd-mmm-yy"))
            {
                // Expects DD-Mon-YY with a three-letter month name in mixed case at positions 3 to
                // 5. An unrecognised name is left as letters, so the later parseInt fails and the
                // original string is returned.
                String month = olddate.substring(3, 6);
                if (month.equals("Jan") == true)
                    month = "01";
                else
                if (month.equals("Feb") == true)
                    month = "02";
                else
                if (month.equals("Mar") == true)
                    month = "03";
                else
                if (month.equals("Apr") == true)
                    month = "04";
                else
                if (month.equals("May") == true)
                    month = "05";
                else
                if (month.equals("Jun") == true)
                    month = "06";
                else
                if (month.equals("Jul") == true)
                    month = "07";
                else
                if (month.equals("Aug") == true)
                    month = "08";
                else
                if (month.equals("Sep") == true)
                    month = "09";
                else
                if (month.equals("Oct") == true)
                    month = "10";
                else
                if (month.equals("Nov") == true)
                    month = "11";
                else
                if (month.equals("Dec") == true)
                    month = "12";

                // The two-digit year starts at position 7, after the second dash, and is pivoted
                // at 65 like the other short-year formats.
                if (Integer.parseInt(olddate.substring(7)) < 65)
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("20").
                                append(olddate.substring(7)).append(month).
                                append(olddate.substring(0, 2)).toString()));
                }
                else
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("19").
                                append(olddate.substring(7)).append(month).
                                append(olddate.substring(0, 2)).toString()));
                }
            }
            else
            if (currentformat.equals("yyddmm"))
            {
                // Expects YY?DD?MM: year at 0 to 1, day at 3 to 4 and month from position 6,
                // rearranged into year, month, day.
                if (Integer.parseInt(olddate.substring(0, 2)) < 65)
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("20").
                            append(olddate.substring(0, 2)).append(olddate.substring(6)).
                            append(olddate.substring(3, 5)).toString()));
                }
                else
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("19").
                            append(olddate.substring(0, 2)).append(olddate.substring(6)).
                            append(olddate.substring(3, 5)).toString()));
                }
            }
            else
            if (currentformat.equals("yyyyddmm"))
            {
                // Expects YYYY?DD?MM: year at 0 to 3, day at 5 to 6 and month from position 8.
                return Integer.toString(Integer.parseInt(new StringBuffer(olddate.substring(0, 4)).
                                append(olddate.substring(8)).append(olddate.substring(5, 7)).
                                toString()));
            }
            else
            if (currentformat.equals("yymmdd"))
            {
                // Expects YY?MM?DD, already in year, month, day order apart from the separators
                // and the century pivot.
                if (Integer.parseInt(olddate.substring(0, 2)) < 65)
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("20").
                            append(olddate.substring(0, 2)).append(olddate.substring(3, 5)).
                            append(olddate.substring(6)).toString()));
                }
                else
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("19").
                            append(olddate.substring(0, 2)).append(olddate.substring(3, 5)).
                            append(olddate.substring(6)).toString()));
                }
            }
            else
            if (currentformat.equals("yyyy/mm/dd"))
            {
                // Expects YYYY?MM?DD; removing the two separators yields yyyymmdd directly.
                return Integer.toString(Integer.parseInt(new StringBuffer(olddate.substring(0, 4)).
                                append(olddate.substring(5, 7)).append(olddate.substring(8)).
                                toString()));
            }
            else
            if (currentformat.equals("ddmmyyyy"))
            {
                // Expects DD?MM?YYYY with the four-digit year from position 6.
                return Integer.toString(Integer.parseInt(new StringBuffer(olddate.substring(6)).
                         append(olddate.substring(3, 5)).append(olddate.substring(0, 2)).
                         toString()));
            }
            else
            if (currentformat.equals("mmyydd"))
            {
                // Expects MM?YY?DD: the two-digit year sits in the middle at positions 3 to 4 and
                // drives the century pivot.
                if (Integer.parseInt(olddate.substring(3, 5)) < 65)
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("20").
                               append(olddate.substring(3, 5)).append(olddate.substring(0, 2)).
                               append(olddate.substring(6)).toString()));
                }
                else
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("19").
                               append(olddate.substring(3, 5)).append(olddate.substring(0, 2)).
                               append(olddate.substring(6)).toString()));
                }
            }
            else
            if (currentformat.equals("mmyyyydd"))
            {
                // Expects MM?YYYY?DD: year at 3 to 6 and day from position 8.
                return Integer.toString(Integer.parseInt(new StringBuffer(olddate.substring(3,
                               7)).append(olddate.substring(0, 2)).
                               append(olddate.substring(8)).toString()));
            }
            else
            if (currentformat.equals("ddyymm"))
            {
                // Expects DD?YY?MM: year at 3 to 4 and month from position 6.
                if (Integer.parseInt(olddate.substring(3, 5)) < 65)
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("20").
                                append(olddate.substring(3, 5)).append(olddate.substring(6)).
                                append(olddate.substring(0, 2)).toString()));
                }
                else
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("19").
                                append(olddate.substring(3, 5)).append(olddate.substring(6)).
                                append(olddate.substring(0, 2)).toString()));
                }
            }
            else
            if (currentformat.equals("ddyyyymm"))
            {
                // Expects DD?YYYY?MM: year at 3 to 6 and month from position 8.
                return Integer.toString(Integer.parseInt(new StringBuffer(olddate.substring(3, 7)).
                                append(olddate.substring(8)).append(olddate.substring(0, 2)).
                                toString()));
            }
            else
            if (currentformat.equals("dd MMM yy"))
            {
                // Same layout as "dd-mmm-yy" but the month names must be upper case, as in "25 DEC
                // 99"; a mixed-case name fails to parse and returns the input.
                String month = olddate.substring(3, 6);
                if (month.equals("JAN") == true)
                    month = "01";
                else
                if (month.equals("FEB") == true)
                    month = "02";
                else
                if (month.equals("MAR") == true)
                    month = "03";
                else
                if (month.equals("APR") == true)
                    month = "04";
                else
                if (month.equals("MAY") == true)
                    month = "05";
                else
                if (month.equals("JUN") == true)
                    month = "06";
                else
                if (month.equals("JUL") == true)
                    month = "07";
                else
                if (month.equals("AUG") == true)
                    month = "08";
                else
                if (month.equals("SEP") == true)
                    month = "09";
                else
                if (month.equals("OCT") == true)
                    month = "10";
                else
                if (month.equals("NOV") == true)
                    month = "11";
                else
                if (month.equals("DEC") == true)
                    month = "12";

                if (Integer.parseInt(olddate.substring(7)) < 65)
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("20").
                                append(olddate.substring(7)).append(month).
                                append(olddate.substring(0, 2)).toString()));
                }
                else
                {
                    return Integer.toString(Integer.parseInt(new StringBuffer("19").
                                append(olddate.substring(7)).append(month).
                                append(olddate.substring(0, 2)).toString()));
                }
            }
        }
        catch (Exception exception)
        {
            // Covers both NumberFormatException from the digit checks and
            // StringIndexOutOfBoundsException from input too short for the expected layout.
            return olddate;
        }

        // Reached only when currentformat matches no known name; the date passes through
        // unconverted.
        return olddate;
    }

    /**
     * Splits a canonical yyyymmdd string at fixed offsets and re-joins the parts in the requested
     * layout, always using "/" as the separator except for the two month-name formats.
     */
    final private static String getdatefromyyyymmdd(String olddate, String newformat)
    {
        // For "19991225" the parts are year "1999", twodigityear "99", month "12" and day "25";
        // input shorter than six characters throws StringIndexOutOfBoundsException before the try
        // block.
        String year = olddate.substring(0, 4);
        String twodigityear = olddate.substring(2, 4);
        String month = olddate.substring(4, 6);
        String day = olddate.substring(6);

        // the parts must be numeric; a NumberFormatException propagates to the caller
        Integer.parseInt(year);
        Integer.parseInt(twodigityear);
        Integer.parseInt(month);
        Integer.parseInt(day);

        try
        {
            // Output parts keep their zero padding from the input, so "19990307" in "mmddyy" gives
            // "03/07/99".
            if (newformat.equals("mmddyy") == true)
            {
                return new StringBuffer().append(month).append("/").append(day).append("/").
                        append(twodigityear).toString();
            }
            if (newformat.equals("ddmmyy") == true)
            {
                return new StringBuffer().append(day).append("/").append(month).append("/").
                        append(twodigityear).toString();
            }
            if (newformat.equals("yyyymmdd") == true)
            {
                // Round-trips through int as a digit check; for a normal eight-digit date the
                // string is unchanged.
                return Integer.toString(Integer.parseInt(olddate));
            }
            if (newformat.equals("mmddyyyy") == true)
            {
                return new StringBuffer().append(month).append("/").append(day).append("/").
                        append(year).toString();
            }
            if (newformat.equals("dd-mmm-yy") == true)
            {
                // Month number to mixed-case name; a month outside "01" to "12" stays numeric, so
                // "19991399" would give "99-13-99".
                String monthname = month;
                if (monthname.equals("01") == true)
                    monthname = "Jan";
                else
                if (monthname.equals("02") == true)
                    monthname = "Feb";
                else
                if (monthname.equals("03") == true)
                    monthname = "Mar";
                else
                if (monthname.equals("04") == true)
                    monthname = "Apr";
                else
                if (monthname.equals("05") == true)
                    monthname = "May";
                else
                if (monthname.equals("06") == true)
                    monthname = "Jun";
                else
                if (monthname.equals("07") == true)
                    monthname = "Jul";
                else
                if (monthname.equals("08") == true)
                    monthname = "Aug";
                else
                if (monthname.equals("09") == true)
                    monthname = "Sep";
                else
                if (monthname.equals("10") == true)
                    monthname = "Oct";
                else
                if (monthname.equals("11") == true)
                    monthname = "Nov";
                else
                if (monthname.equals("12") == true)
                    monthname = "Dec";

                // Produces DD-Mon-YY, for example "25-Dec-99", which getyyyymmdd can read back
                // with format "dd-mmm-yy".
                return new StringBuffer().append(day).append("-").append(monthname).append("-").
                        append(twodigityear).toString();
            }
            if (newformat.equals("yyddmm") == true)
            {
                return new StringBuffer().append(twodigityear).append("/").append(day).
                        append("/").append(month).toString();
            }
            if (newformat.equals("yyyyddmm") == true)
            {
                return new StringBuffer().append(year).append("/").append(day).append("/").
                        append(month).toString();
            }
            if (newformat.equals("yymmdd") == true)
            {
                return new StringBuffer().append(twodigityear).append("/").append(month).
                        append("/").append(day).toString();
            }
            if (newformat.equals("yyyy/mm/dd") == true)
            {
                return new StringBuffer().append(year).append("/").append(month).append("/").
                        append(day).toString();
            }
            if (newformat.equals("ddmmyyyy") == true)
            {
                return new StringBuffer().append(day).append("/").append(month).append("/").
                        append(year).toString();
            }
            if (newformat.equals("mmyydd") == true)
            {
                return new StringBuffer().append(month).append("/").append(twodigityear).
                        append("/").append(day).toString();
            }
            if (newformat.equals("mmyyyydd") == true)
            {
                return new StringBuffer().append(month).append("/").append(year).append("/").
                        append(day).toString();
            }
            if (newformat.equals("ddyymm") == true)
            {
                return new StringBuffer().append(day).append("/").append(twodigityear).
                        append("/").append(month).toString();
            }
            if (newformat.equals("ddyyyymm") == true)
            {
                return new StringBuffer().append(day).append("/").append(year).append("/").
                        append(month).toString();
            }
            // Upper-case month names separated by spaces, matching what getyyyymmdd expects for
            // "dd MMM yy".
            if (newformat.equals("dd MMM yy") == true)
            {
                String monthname = month;
                if (monthname.equals("01") == true)
                    monthname = "JAN";
                else
                if (monthname.equals("02") == true)
                    monthname = "FEB";
                else
                if (monthname.equals("03") == true)
                    monthname = "MAR";
                else
                if (monthname.equals("04") == true)
                    monthname = "APR";
                else
                if (monthname.equals("05") == true)
                    monthname = "MAY";
                else
                if (monthname.equals("06") == true)
                    monthname = "JUN";
                else
                if (monthname.equals("07") == true)
                    monthname = "JUL";
                else
                if (monthname.equals("08") == true)
                    monthname = "AUG";
                else
                if (monthname.equals("09") == true)
                    monthname = "SEP";
                else
                if (monthname.equals("10") == true)
                    monthname = "OCT";
                else
                if (monthname.equals("11") == true)
                    monthname = "NOV";
                else
                if (monthname.equals("12") == true)
                    monthname = "DEC";

                // Yields a string such as "25 DEC 99".
                return new StringBuffer().append(day).append(" ").append(monthname).append(" ").
                        append(twodigityear).toString();
            }
        }
        catch (Exception exception)
        {
            // The try covers only the reassembly; the digit checks above it run first and can
            // still throw.
            return olddate;
        }

        // An unrecognised newformat returns the yyyymmdd input as it came in.
        return olddate;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // gethhmm
    //
    // returns the current time formatted as hhmm base on locale
    //////////////////////////////////////////////////////////////////////////////////

    final public static String gethhmm()
    {
        Calendar calendar = Calendar.getInstance();
        String hhmm = "";

        // Uses the shared formatter in the JVM default zone; 9:05 in the morning gives "0905".
        synchronized (HHmmFmt) {
            hhmm = HHmmFmt.format(calendar.getTime());
        }

        return hhmm;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // gethhmm
    //
    // returns the current time formatted as hhmm based on region
    //////////////////////////////////////////////////////////////////////////////////

    final public static String gethhmm(String region)
    {
        String hhmm = "";
        Calendar calendar;

        // Unknown or unexpected region codes read the time in New York.
        if(region.equals("TO"))
            calendar = Calendar.getInstance(tokyotz);
        else
        if(region.equals("LO"))
            calendar = Calendar.getInstance(londontz);
        else
            calendar = Calendar.getInstance(newyorktz);

        // Hours and minutes are each padded to two digits by hand, so 7:03 becomes "0703";
        // HOUR_OF_DAY is the 0 to 23 clock.
        if(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)).length() < 2)
        {
            hhmm += "0";
            hhmm += calendar.get(Calendar.HOUR_OF_DAY);
        }
        else
        {
            hhmm += calendar.get(Calendar.HOUR_OF_DAY);
        }

        if(Integer.toString(calendar.get(Calendar.MINUTE)).length() < 2)
        {
            hhmm += "0";
            hhmm += calendar.get(Calendar.MINUTE);
        }
        else
        {
            hhmm += calendar.get(Calendar.MINUTE);
        }

        return hhmm;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // addday
    //
    // returns a yyyymmdd which is a specified number of days in the future
    //////////////////////////////////////////////////////////////////////////////////

    final public static String addday(String date, int days)
    {
        Calendar calendar = Calendar.getInstance();
        // Any nonzero result from isValidDate makes the method return the input unchanged, so
        // callers such as adjustdate and getnumdaysbetween see invalid dates pass through.
        if(new DLQCString(date).isValidDate() != 0)
            return date;

        try {
            synchronized (yyyyMMddFmt) {
                // Parse and format happen in separate locked blocks; the Calendar between them is
                // local, so nothing shared is held across the add.
                calendar.setTime(yyyyMMddFmt.parse(date));
            }
        }
        catch (ParseException pe)
        {
            return date;
        }

        // Calendar.add rolls months and years as needed, so "19991231" plus 1 becomes "20000101",
        // and a negative days value moves backwards.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        synchronized (yyyyMMddFmt) {
            return yyyyMMddFmt.format(calendar.getTime());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // subday
    //
    // same as addday but subracts the number of days from the date instead
    //////////////////////////////////////////////////////////////////////////////////

    final public static String subday(String date, int days)
    {
        // Negates the count and reuses addday; -1 * Integer.MIN_VALUE overflows back to
        // Integer.MIN_VALUE, so that one value still moves backwards.
        return addday(date, -1 * days);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // tolocaltimeanddate
    //
    // adjusts the time and date to local time and date
    //////////////////////////////////////////////////////////////////////////////////

    public static String[] tolocaltimeanddate(String time, String date, String timezone)
    {
        float thedifference = 0;
        float offset = 0;
        float localoffset;
        Calendar calendar;
        String[] toreturn = new String[2];

        // The region's offset is computed with int division by 3600000 ms before being stored, so
        // it is a whole number of hours, such as 9 for Tokyo or -5 and -4 for New York in winter
        // and summer.
        if (timezone.equals("TO"))
        {
            calendar = Calendar.getInstance(tokyotz);
            offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3600000;
        }
        else
        if (timezone.equals("LO"))
        {
            calendar = Calendar.getInstance(londontz);
            // Only DST_OFFSET is read for London, which gives 0 in winter and 1 in summer.
            offset = calendar.get(Calendar.DST_OFFSET) / 3600000;
        }
        else
        {
            calendar = Calendar.getInstance(newyorktz);
            offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3600000;
        }

        calendar = Calendar.getInstance();
        // The local offset is divided as a float, so fractional zones keep their half hour: a
        // machine at UTC+5:30 gets 5.5.
        localoffset = ((float) calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
                / 3.6E06F;

        if (timezone.equals("TO"))
        {
            // The difference is local minus region hours: a New York time of "2200" in winter (-5)
            // viewed from a UTC machine (0) shifts by +5 to "300" on the next day.
            thedifference = localoffset - offset;
            toreturn = adjusttime(time, thedifference, "");
            // adjusttime was called with no weekday list, so its second slot is empty and is
            // replaced here by the date, moved one day if the shifted time crossed midnight.
            toreturn[1] = adjustdate(date, time, thedifference);
        }
        else
        if (timezone.equals("LO"))
        {
            // Written differently but computes the same localoffset - offset as the other two
            // branches.
            thedifference = offset * -1 + localoffset;
            toreturn = adjusttime(time, thedifference, "");
            toreturn[1] = adjustdate(date, time, thedifference);
        }
        else
        {
            thedifference = localoffset - offset;
            toreturn = adjusttime(time, thedifference, "");
            toreturn[1] = adjustdate(date, time, thedifference);
        }

        return toreturn;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // tospecifiedtimeanddate
    //
    // adjusts the time and date to specified time and date
    //////////////////////////////////////////////////////////////////////////////////

    public static String[] tospecifiedtimeanddate(String time, String date, String timezone, String id)
    {
        float thedifference = 0;
        float offset = 0;
        float localoffset;
        Calendar calendar;
        String[] toreturn = new String[2];

        if (timezone.equals("TO"))
        {
            calendar = Calendar.getInstance(tokyotz);
            offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3600000;
        }
        else
        if (timezone.equals("LO"))
        {
            calendar = Calendar.getInstance(londontz);
            offset = calendar.get(Calendar.DST_OFFSET) / 3600000;
        }
        else
        {
            calendar = Calendar.getInstance(newyorktz);
            offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3600000;
        }

        // The target zone comes from the id instead of the machine; TimeZone.getTimeZone returns
        // GMT for an id it does not recognise.
        calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        localoffset = ((float) calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
                / 3.6E06F;

        if (timezone.equals("TO"))
        {
            thedifference = localoffset - offset;
            toreturn = adjusttime(time, thedifference, "");
            toreturn[1] = adjustdate(date, time, thedifference);
        }
        else
        if (timezone.equals("LO"))
        {
            thedifference = offset * -1 + localoffset;
            toreturn = adjusttime(time, thedifference, "");
            toreturn[1] = adjustdate(date, time, thedifference);
        }
        else
        {
            thedifference = localoffset - offset;
            toreturn = adjusttime(time, thedifference, "");
            toreturn[1] = adjustdate(date, time, thedifference);
        }

        return toreturn;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // tolocaltimeanddays
    //
    // adjusts the time to local time and the days to local days
    //////////////////////////////////////////////////////////////////////////////////

    public static String[] tolocaltimeanddays(String time, String days, String timezone)
    {
        float thedifference = 0;
        float offset = 0;
        float localoffset;
        Calendar calendar;

        if (timezone.equals("TO"))
        {
            calendar = Calendar.getInstance(tokyotz);
            offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3600000;
        }
        else
        if (timezone.equals("LO"))
        {
            calendar = Calendar.getInstance(londontz);
            offset = calendar.get(Calendar.DST_OFFSET) / 3600000;
        }
        else
        {
            calendar = Calendar.getInstance(newyorktz);
            offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3600000;
        }

        calendar = Calendar.getInstance();
        localoffset = ((float) calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
                / 3.6E06F;

        if (timezone.equals("TO"))
        {
            thedifference = localoffset - offset;
            // Returns the shifted time and the weekday list shifted with it, for example "Fri"
            // becoming "Sat" when the time crosses midnight forward.
            return adjusttime(time, thedifference, days);
        }
        else
        if (timezone.equals("LO"))
        {
            thedifference = offset * -1 + localoffset;
            return adjusttime(time, thedifference, days);
        }
        else
        {
            thedifference = localoffset - offset;
            return adjusttime(time, thedifference, days);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // converttime
    //
    // converts the time based on timezone
    //////////////////////////////////////////////////////////////////////////////////

    public static String[] converttime(String time, String timezone)
    {
        Calendar calendar = Calendar.getInstance();
        float thedifference = 0;
        float offset = 0;
        float localoffset;
        Calendar calendartz;
        String[] toreturn = new String[2];

        if (timezone.equals("TO"))
        {
            // If the machine's short zone name matches the region's, both taken with the machine's
            // daylight flag, the time is treated as already in that region and returned as given,
            // without HHMM normalisation, and with an empty second slot.
            if(calendar.getTimeZone().getDisplayName(calendar.getTimeZone().
                    inDaylightTime(new Date()),TimeZone.SHORT).equals(
                    tokyotz.getDisplayName(calendar.getTimeZone().inDaylightTime(new Date()),
                    TimeZone.SHORT)) == true)
            {
                toreturn[0] = time;
                toreturn[1] = "";
                return toreturn;
            }
            calendartz = Calendar.getInstance(tokyotz);
            offset = (calendartz.get(Calendar.ZONE_OFFSET) + calendartz.get(Calendar.DST_OFFSET))
                    / 3600000;
        }
        else
        if (timezone.equals("LO"))
        {
            if(calendar.getTimeZone().getDisplayName(
                    calendar.getTimeZone().inDaylightTime(new Date()),
                    TimeZone.SHORT).equals(londontz.
                    getDisplayName(calendar.getTimeZone().inDaylightTime(new Date()), TimeZone.SHORT)) == true)
            {
                toreturn[0] = time;
                toreturn[1] = "";
                return toreturn;
            }
            calendartz = Calendar.getInstance(londontz);
            offset = calendartz.get(Calendar.DST_OFFSET) / 3600000;
        }
        else
        {
            if(calendar.getTimeZone().getDisplayName(
                    calendar.getTimeZone().inDaylightTime(new Date()),
                    TimeZone.SHORT).equals(newyorktz.getDisplayName(calendar.getTimeZone().
                    inDaylightTime(new Date()), TimeZone.SHORT)) == true)
            {
                toreturn[0] = time;
                toreturn[1] = "";
                return toreturn;
            }
            calendartz = Calendar.getInstance(newyorktz);
            offset = (calendartz.get(Calendar.ZONE_OFFSET) + calendartz.get(Calendar.DST_OFFSET)) / 3600000;
        }

        // localoffset is this machine's offset in hours; the difference shifts a
        // local time into the requested region
        localoffset = ((float) calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
                / 3.6E06F;
        if (timezone.equals("TO"))
        {
            // Opposite sign from tolocaltimeanddate: region minus local, so a UTC machine
            // converting "1200" to Tokyo (+9) gets "2100".
            thedifference = offset - localoffset;
            toreturn = adjusttime(time, thedifference, "");
        }
        else
        if (timezone.equals("LO"))
        {
            thedifference = localoffset * -1 + offset;
            toreturn = adjusttime(time, thedifference, "");
        }
        else
        {
            thedifference = offset - localoffset;
            toreturn = adjusttime(time, thedifference, "");
        }

        return toreturn;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // adjusttime
    //
    // this is a helper function for adjusting times
    //////////////////////////////////////////////////////////////////////////////////

    private static String[] adjusttime(String time, float thedifference, String days)
    {
        int differencehour = 0;
        int difference = 0;
        String newtime = "";
        String hour = "";
        int currenthour = 0;
        int currentminute = 0;
        String newdays = days;
        int dayflip = 0;

        // normalizeTime turns the numeric time into a four-character HHMM string; a non-numeric
        // time throws NumberFormatException to the caller.
        time = normalizeTime(Integer.parseInt(time));

        // The three-character branch applies only to strings normalizeTime returns unpadded; its
        // usual output is four characters, so the hour is the first two.
        if (time.length() == 3)
            hour = time.substring(0, 1);
        else
            hour = time.substring(0, 2);

        currenthour = Integer.parseInt(hour);
        currentminute = Integer.parseInt(time.substring(time.length() - 2));
        differencehour = (int) thedifference;
        // The float remainder keeps the sign of thedifference, so -3.5 splits into -3 hours and
        // -30 minutes, and 5.5 into 5 hours and 30 minutes.
        difference = (int) (((thedifference % 1)) * 60.0F);

        currentminute += difference;
        // A minute total outside 0 to 59 is wrapped once with a one-hour carry: "0015" shifted by
        // -3.5 gives 15 - 30 = -15, wrapped to 45 with a carry of -1.
        if (currentminute < 0)
        {
            difference = -1;
            currentminute += 60;
        }
        else
        if (currentminute > 59)
        {
            difference = 1;
            currentminute -= 60;
        }
        else
        {
            difference = 0;
        }

        currenthour += differencehour;
        if (!(difference == 0))
            currenthour += difference;

        // Only one 24-hour correction is applied, so the result stays within 0 to 23 only when the
        // shift plus carry is under a day. Continuing the example, hour 0 - 3 - 1 = -4 becomes 20
        // with dayflip -1, giving "2045" on the previous day.
        if (currenthour < 0)
        {
            dayflip = -1;
            currenthour += 24;
        }
        else
        if (currenthour > 23)
        {
            dayflip = 1;
            currenthour -= 24;
        }

        // Each weekday found in days is replaced by the day before it and the results are appended
        // in a fixed order, so "MonWed" becomes "SunTue"; with no flip the list is returned
        // unchanged.
        if (dayflip == -1)
        {
            newdays = "";
            if (days.indexOf("Mon") != -1)
                newdays += "Sun";
            if (days.indexOf("Tue") != -1)
                newdays += "Mon";
            if (days.indexOf("Wed") != -1)
                newdays += "Tue";
            if (days.indexOf("Thu") != -1)
                newdays += "Wed";
            if (days.indexOf("Fri") != -1)
                newdays += "Thu";
            if (days.indexOf("Sat") != -1)
                newdays += "Fri";
            if (days.indexOf("Sun") != -1)
                newdays += "Sat";
        }
        else
        if (dayflip == 1)
        {
            newdays = "";
            if (days.indexOf("Sat") != -1)
                newdays += "Sun";
            if (days.indexOf("Sun") != -1)
                newdays += "Mon";
            if (days.indexOf("Mon") != -1)
                newdays += "Tue";
            if (days.indexOf("Tue") != -1)
                newdays += "Wed";
            if (days.indexOf("Wed") != -1)
                newdays += "Thu";
            if (days.indexOf("Thu") != -1)
                newdays += "Fri";
            if (days.indexOf("Fri") != -1)
                newdays += "Sat";
        }

        String[] toreturn  = new String[2];
        // The hour is not padded but the minute is, so 9:05 comes out as "905" and 0:00 as "00".
        if (Integer.toString(currentminute).length() < 2)
            toreturn[0] = new StringBuffer().append(Integer.toString(currenthour)).
                    append("0").append(Integer.toString(currentminute)).toString();
        else
            toreturn[0] = new StringBuffer().append(Integer.toString(currenthour)).
                    append(Integer.toString(currentminute)).toString();

        toreturn[1] = newdays;

        return toreturn;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // adjusttime
    //
    // adjusts the time passed in by the number of hours (diff) passed in
    //////////////////////////////////////////////////////////////////////////////////

    public static String adjusttime(String time, int diff)
    {
        // Shifts by whole hours only and discards the weekday slot, which is empty because no days
        // are passed.
        return adjusttime(time, diff, "")[0];
    }

    //////////////////////////////////////////////////////////////////////////////////
    // getyyyymmdd
    //
    // returns the yyyymmdd date adjusted for the timezone offset
    //////////////////////////////////////////////////////////////////////////////////

    public static String getyyyymmdd(String cs, String datetotimezone, String timezone)
    {
        Calendar calendar = Calendar.getInstance();
        float thedifference = 0;
        float offset = 0;
        float localoffset;
        Calendar calendartz;

        if(timezone.equals("TO"))
        {
            calendartz = Calendar.getInstance(tokyotz);
            offset = (calendartz.get(Calendar.ZONE_OFFSET) + calendartz.get(Calendar.DST_OFFSET)) /
                    3600000;
        }
        else
        if(timezone.equals("LO"))
        {
            calendartz = Calendar.getInstance(londontz);
            offset = calendartz.get(Calendar.DST_OFFSET) / 3600000;
        }
        else
        {
            calendartz = Calendar.getInstance(newyorktz);
            offset = (calendartz.get(Calendar.ZONE_OFFSET) + calendartz.get(Calendar.DST_OFFSET)) /
                    3600000;
        }

        localoffset = ((float) calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
                / 3.6E06F;

        // Region offset minus local offset, the same direction as converttime, so the date moves
        // to the region's calendar day for the given time.
        thedifference = 0 - localoffset + offset;

        // Only the date comes back; the time string is used just to decide whether the shift
        // crosses midnight.
        return adjustdate(cs, datetotimezone, thedifference);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // getDateInRegion
    //
    // returns the yyyymmdd date adjusted for the region passed in
    //////////////////////////////////////////////////////////////////////////////////

    public static String getDateInRegion(String cs, String datetosubstractfrom, String region)
    {
        Calendar calendar = Calendar.getInstance();
        float thedifference = 0;
        float offset = 0;
        float localoffset;
        Calendar calendartz;

        if(region.equals("TO"))
        {
            calendartz = Calendar.getInstance(tokyotz);
            offset = (calendartz.get(Calendar.ZONE_OFFSET) + calendartz.get(Calendar.DST_OFFSET)) /
                    3600000;
        }
        else
        if(region.equals("LO"))
        {
            calendartz = Calendar.getInstance(londontz);
            offset = calendartz.get(Calendar.DST_OFFSET) / 3600000;
        }
        else
        {
            calendartz = Calendar.getInstance(newyorktz);
            offset = (calendartz.get(Calendar.ZONE_OFFSET) + calendartz.get(Calendar.DST_OFFSET)) /
                    3600000;
        }

        localoffset = ((float) calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
                / 3.6E06F;

        // Identical arithmetic to the three-argument getyyyymmdd: a date and time taken locally
        // are moved into the region's calendar day.
        thedifference = 0 - localoffset + offset;

        return adjustdate(cs, datetosubstractfrom, thedifference);
    }

    /**
     * Converts an integer time into HHMM text: 5 becomes "0005", 45 "0045", 930 "0930" and 1415
     * "1415"; values of 1000 and above are returned as their plain digits.
     */
    private static String normalizeTime(int relativetime)
    {
        String tmpTime = "0000";
        // Negative values and 61 to 99, which cannot be a valid minute with no hour, collapse to
        // midnight "0000".
        if (relativetime < 0 || (relativetime > 60 && relativetime < 100))
        {
            return tmpTime;
        }

        if (relativetime < 10)
            return "000" + relativetime;
        else
        if (relativetime > 9 && relativetime < 60)
            return "00" + relativetime;
        else
        if (relativetime > 99 && relativetime < 1000)
            return "0" + relativetime;

        // Reached for 60 and for values of 1000 or more; 60 matches none of the padding branches
        // and comes back as "60".
        return "" + relativetime;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // adjustdate
    //
    // this is a helper function for adjusting dates
    //////////////////////////////////////////////////////////////////////////////////

    private static String adjustdate(String cs, String datetimeadjust, float thedifference)
    {
        // The time is only used to detect a midnight crossing; a non-numeric time throws
        // NumberFormatException before cs is touched.
        datetimeadjust = normalizeTime(Integer.parseInt(datetimeadjust));
        String olddatetoreturn;
        olddatetoreturn = cs;
        int differencehour = 0;
        int difference = 0;
        String newtime = "";
        String hour = "";
        int currenthour = 0;
        int currentminute = 0;
        int dayflip = 0;

        // Left-pads anything shorter than four characters, so the "60" that normalizeTime can
        // return becomes "0060".
        if(datetimeadjust.length() < 4)
        {
            int tmpnum = 0;
            int diff = 4 - datetimeadjust.length();
            for(; tmpnum < diff; tmpnum++)
                datetimeadjust = new StringBuffer().append("0").append(datetimeadjust).toString();
        }

        if (datetimeadjust.length() == 3)
            hour = datetimeadjust.substring(0, 1);
        else
            hour = datetimeadjust.substring(0, 2);

        currenthour = Integer.parseInt(hour);
        currentminute = Integer.parseInt(datetimeadjust.substring(datetimeadjust.length() - 2));
        differencehour = (int) thedifference;
        // Same hour and minute carry arithmetic as adjusttime, repeated here so the day flip can
        // be computed without its weekday handling.
        difference = (int) ((thedifference % 1) * 60.0F);

        currentminute += difference;
        if (currentminute < 0)
        {
            difference = -1;
            currentminute += 60;
        }
        else
        if (currentminute > 59)
        {
            difference = 1;
            currentminute -= 60;
        }
        else
        {
            difference = 0;
        }

        currenthour += differencehour;
        if (!(difference == 0))
            currenthour += difference;

        if (currenthour < 0)
        {
            dayflip = -1;
            currenthour += 24;
        }
        else
        if (currenthour > 23)
        {
            dayflip = 1;
            currenthour -= 24;
        }

        // The date moves at most one day either way, through subday or addday, which return cs
        // unchanged if it is not a valid yyyymmdd date.
        if (dayflip == -1)
        {
            olddatetoreturn = subday(olddatetoreturn, 1);
        }
        else
        if (dayflip == 1)
        {
            olddatetoreturn = addday(olddatetoreturn, 1);
        }

        return olddatetoreturn;
    }

    /***
    * Gets a sequence number that can be used when generating message IDs
    * @param seed The seed to use. A value of "" will cause this method to return the
    * current yyyymmdd value followed by ten zeroes. The returned result
    * will be the passed in value + 1 when the seed is not ""
    * @return a long in String format
    */
    public static String getsequencenumber(String seed)
    {
        // An empty seed gives today's yyyymmdd followed by ten zeros, an 18-digit number that fits
        // in a long; a null seed throws NullPointerException.
        if(seed.equals(""))
            return new StringBuffer().append(getyyyymmdd()).append("0000000000").toString();
        else
        {
            // A non-numeric seed throws NumberFormatException; "199912310000000009" becomes
            // "199912310000000010", and Long.MAX_VALUE would wrap to a negative number.
            long thenewone = Long.parseLong(seed);
            thenewone += 1;
            return (Long.toString(thenewone));
        }
    }

    /***
    * Gets the current date and time and formats them appropriately for inclusion in a schema.
    * @return The full date and time of the current date and time
    */
    final public static String getschemadateTime()
    {
        Calendar calendar = Calendar.getInstance();
        // Builds an XML Schema style dateTime of the form yyyy-MM-ddTHH:mm:ss followed by a signed
        // HH:MM zone offset, padding each field to two digits by hand.
        StringBuffer temp = new StringBuffer(Integer.toString(calendar.get(Calendar.YEAR)));
        temp.append("-");

        // Calendar.MONTH counts from 0, so one is added before padding.
        if(Integer.toString(calendar.get(Calendar.MONTH) + 1).length() < 2)
        {
            temp.append("0");
            temp.append(calendar.get(Calendar.MONTH) + 1);
        }
        else
            temp.append(calendar.get(Calendar.MONTH) + 1);

        temp.append("-");

        if (Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)).length() < 2)
        {
            temp.append("0");
            temp.append(calendar.get(Calendar.DAY_OF_MONTH));
        }
        else
        {
            temp.append(calendar.get(Calendar.DAY_OF_MONTH));
        }

        temp.append("T");

        if(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)).length() < 2)
        {
            temp.append("0");
            temp.append(calendar.get(Calendar.HOUR_OF_DAY));
        }
        else
        {
            temp.append(calendar.get(Calendar.HOUR_OF_DAY));
        }

        temp.append(":");

        if(Integer.toString(calendar.get(Calendar.MINUTE)).length() < 2)
        {
            temp.append("0");
            temp.append(calendar.get(Calendar.MINUTE));
        }
        else
        {
            temp.append(calendar.get(Calendar.MINUTE));
        }

        temp.append(":");

        if(Integer.toString(calendar.get(Calendar.SECOND)).length() < 2)
        {
            temp.append("0");
            temp.append(calendar.get(Calendar.SECOND));
        }
        else
        {
            temp.append(calendar.get(Calendar.SECOND));
        }

        TimeZone timezone = TimeZone.getDefault();
        // Asks the default zone for its total offset, daylight saving included, at this calendar
        // moment; the last argument is milliseconds since midnight built from the time fields.
        int offset = (int)timezone.getOffset(calendar.get(Calendar.ERA), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.MILLISECOND) + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MINUTE) * 60 * 1000 + calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000);
        if(offset < 0)
        {
            temp.append("-");
            offset *= -1;
        }
        else
        {
            temp.append("+");
        }
        // Minutes are taken before offset is reduced to hours; for UTC+5:30 the 19800000 ms give
        // 330 % 60 = 30 minutes and 5 hours, producing "+05:30", while New York winter gives
        // "-05:00".
        int offsetminutes = (offset / 60000) % 60;
        offset /= 3600000;

        if(Integer.toString(offset).length() < 2)
        {
            temp.append("0");
            temp.append(offset);
        }
        else
        {
            temp.append(offset);
        }

        temp.append(":");
        if(offsetminutes < 10)
            temp.append("0");
        temp.append(offsetminutes);

        return temp.toString();
    }

    /*** Gets the number of days between two dates.
     * @param startDate The starting date to use.
     * @param endDate The end date to use.
     * @return If the dates are invalid then -1 will be returned, otherwise the number of days
     * between two dates. Negative values may occur if the endDate is less than startDate
     */

	final public static int getnumdaysbetween(String startDate, String endDate)
	{

		int totaldays = 0;
        // Both dates must pass isValidDate; otherwise the result is -1 without any counting.
        if((new DLQCString(startDate)).isValidDate() != 0 || (new DLQCString(endDate)).isValidDate() != 0)
			return -1;
		else
		{
			boolean datesreversed = false;

			// Numeric comparison orders yyyymmdd strings chronologically, so the earlier date is
			// swapped into startDate and counting always runs forward.
			if(Integer.parseInt(endDate) < Integer.parseInt(startDate))
			{
		        datesreversed = true;
				String tmp = startDate;
				startDate = endDate;
				endDate = tmp;
			}

			// Counts by stepping one day at a time through addday until the strings match, so the
			// cost grows with the span and both inputs must be in the exact eight-character form
			// addday produces.
			while(startDate.equals(endDate) != true)
			{
				totaldays++;
				startDate = addday(startDate, 1);
				// When swapped, each step adds 1 and then subtracts 2, a net -1, so "19990305" to
				// "19990301" returns -4.
				if(datesreversed)
					totaldays -= 2;
			}

			return totaldays;
		}
	}
}
