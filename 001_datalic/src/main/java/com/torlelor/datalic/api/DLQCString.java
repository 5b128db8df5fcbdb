package com.torlelor.datalic.api;

import java.util.Calendar;
import java.util.Hashtable;

/**
    <P>Methods to check the validity of data in DL string format.</P>
    <P>Note that since the DLQC String references its own String, one must
       create a new DLQCString to check a new String.</P>
*/

public final class DLQCString
{
    /**
       Construct a DLQCString from a regular String
       @param value The String to serve as the base of the DLQCString
    */
    public DLQCString(String value)
    {
        // The value is kept as given. A null value makes every check throw NullPointerException,
        // since each one dereferences it.
        dlqcstring = value;
    }
    
    /** 
        Check whether the DLQCString is a valid boolean
        @return true if the String is a valid boolean or a known return, false otherwise
    */
    public boolean isValidBoolean()
    {
        if (isKnownReturn())
            return true;
        
        // Case-sensitive: only the exact strings Y and N pass.
        if (dlqcstring.equals("Y") || dlqcstring.equals("N"))
            return true;
        
        return false;
    }

    /** 
        Check whether the DLQCString is a valid generic Bulk Field.<BR>
        Note that in order to determine the validity of dates and times, the
        user must pass in a String containing the desired format.
        @param dateFormat A String representation of the date format the DLQCString
               would contain if it were a date
        @return true if the String is a generic valid bulk field, false otherwise.
    */
    public boolean isValidBulkField(String dateFormat)
    {
        if (isKnownReturn())
            return true;
        
        String values[] = new DLString(dlqcstring).parse((char)';');
            
        try
        {
        // Only layout 2 in field 1 is inspected, and any other number is accepted as is. A
        // non-numeric field or too few fields reach the catches below and yield false.
        if ((new Integer(values[1])).intValue() != 2)
            return true;
        else
        {
            // Fields 2 and 3 are multiplied to give the number of cells. Each cell is a type/value
            // pair, plus five other fields. For example, 3 and 2 give 3*2*2+5 = 17 fields: pairs
            // at 4..15, with the last field, 16, never checked.
            int expectedValues = (((new Integer(values[2])).intValue()) * 
                                  ((new Integer(values[3])).intValue()) * 2) + 5;
            if (expectedValues != values.length)
                return false;
            for (int i = 4; i < values.length - 1; i += 2)
            {
                // Each value gets its own DLQCString because the date checks rewrite the string
                // they hold.
                DLQCString data = new DLQCString(values[i + 1]);
                // Type codes 1, 4, 8, 9 and 11 take any value. A code not listed here makes the
                // whole field invalid.
                if (values[i].equals("1") ||
                        values[i].equals("4") ||
                        values[i].equals("8") ||
                        values[i].equals("9") ||
                        values[i].equals("11"))
                {
                }
                else if (values[i].equals("2"))
                    {if (!data.isValidIntOrReal()) return false;}
                else if (values[i].equals("3"))
                    {if (!data.isValidPrice()) return false;}
                else if (values[i].equals("5"))
                    {if (data.isValidDate(dateFormat)!=0) return false;}
                else if (values[i].equals("6"))
                    {if (!data.isValidTime()) return false;}
                else if (values[i].equals("7"))
                    {if (!data.isValidDateOrTime(dateFormat)) return false;}
                else if (values[i].equals("10"))
                    {if (!data.isValidBoolean()) return false;}
                else if (values[i].equals("12"))
                    {if (!data.isValidInt()) return false;}
                else if (values[i].equals("13"))
                    {if (!data.isValidReal()) return false;}
                else
                    return false;
            }
        } 
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return false;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
         
        return true;
    }
 
    /** 
        Check whether the DLQCString is a valid date.<BR><BR>
        In order to determine the validity of a date, the user must pass in a 
        String containing the desired format.<BR><BR>
        If the format is not recognized, mm/dd/yyyy is used by default.
        @param dateFormat A String representation of the date format the DLQCString
               would contain if it were a date.<BR>
               @disable_case yyyymmdd, ddmmyy, mmddyy, yymmdd, ddmmyyyy, mmddyyyy
               @disable_case yyyyddmm, yyddmm, mmyydd, mmyyyydd, ddyymm, ddyyyymm, dd-mmm-yy
               @disable_case yyyy/mm/dd
        @return 0 if the String is a valid date or known return, -1 if the length 
               of the String is wrong (ex. 19970403 is an 8-character format so
               an 11-character String is invalid) and -2, -3, and -4 if the year,
               month, or day, respectively, is invalid
    */
    public int isValidDate(String dateFormat)
    {
        if (isKnownReturn())
            return 0;
        
        // Two-digit years take the first two digits of the current year, so 97 becomes 2097 while
        // the current year starts with 20.
        Calendar today = Calendar.getInstance();
        String year = Integer.toString(today.get(Calendar.YEAR));

        StringBuffer result = new StringBuffer();
        // Format names are matched case-insensitively. An unrecognized name is read as mm/dd/yyyy.
        dateFormat = dateFormat.toLowerCase();

        // Every branch rebuilds the input as yyyymmdd in result, which isValidDate() then checks.
        // A wrong length or separator returns -1 before any substring can run out of range.
        if (dateFormat.equals("yyyymmdd"))
        {
            if (dlqcstring.length() != 8) return -1;
            result.append(dlqcstring);
        }
        else if (dateFormat.equals("dd-mmm-yy"))
        {
            // Expects dd-Mon-yy, such as 03-Apr-97, which is rebuilt as century, 97, 04, 03. Month
            // names are case-sensitive. An unrecognized month appends the single digit 0, giving a
            // 7-character string that the final check rejects with -1.
            if (dlqcstring.length() != 9) return -1;
            if (!dlqcstring.substring(2,3).equals("-") ||
                !dlqcstring.substring(6,7).equals("-")) return -1;
            if (dlqcstring.substring(3, 6).equals("Jan"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("01").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Feb"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("02").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Mar"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("03").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Apr"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("04").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("May"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("05").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Jun"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("06").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Jul"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("07").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Aug"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("08").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Sep"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("09").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Oct"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("10").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Nov"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("11").append(dlqcstring.substring(0,2));
            else if (dlqcstring.substring(3, 6).equals("Dec"))
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append("12").append(dlqcstring.substring(0,2));
            else 
                result.append(year.substring(0,2)).append(dlqcstring.substring(7,9)
                                   ).append(0).append(dlqcstring.substring(0,2));
        }
        else if (dateFormat.equals("ddmmyyyy"))
        {
            // The input carries slashes, dd/mm/yyyy, as do all formats below.
            if (dlqcstring.length() != 10) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(dlqcstring.substring(6,10)).append(dlqcstring.substring(3,5)
                                 ).append(dlqcstring.substring(0,2));
        }
        else if (dateFormat.equals("yymmdd") && dlqcstring.length() == 8)
        {
            // Only reached for 8 characters, as yy/mm/dd.
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(year.substring(0,2)).append(dlqcstring.substring(0,2)
                               ).append(dlqcstring.substring(3,5)).append(dlqcstring.substring(6,8));
        }
        else if (dateFormat.equals("yyyy/mm/dd"))
        {
            if (dlqcstring.length() != 10) return -1;
            if (!dlqcstring.substring(4,5).equals("/") || !dlqcstring.substring(7,8).equals("/")) return -1;
            result.append(dlqcstring.substring(0,4)).append(dlqcstring.substring(5,7)
                                 ).append(dlqcstring.substring(8,10));
        }
        else if (dateFormat.equals("ddyyyymm"))
        {
            // Input is dd/yyyy/mm, with slashes at positions 2 and 7.
            if (dlqcstring.length() != 10) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(7,8).equals("/")) return -1;
            result.append(dlqcstring.substring(3,7)).append(dlqcstring.substring(8,10)
                                 ).append(dlqcstring.substring(0,2));
        }
        else if (dateFormat.equals("ddyymm"))
        {
            if (dlqcstring.length() != 8) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(year.substring(0,2)).append(dlqcstring.substring(3,5)
                               ).append(dlqcstring.substring(6,8)).append(dlqcstring.substring(0,2));
        }
        else if (dateFormat.equals("mmyyyydd"))
        {
            // Input is mm/yyyy/dd.
            if (dlqcstring.length() != 10) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(7,8).equals("/")) return -1;
            result.append(dlqcstring.substring(3,7)).append(dlqcstring.substring(0,2)
                                 ).append(dlqcstring.substring(8,10));
        }
        else if (dateFormat.equals("mmyydd"))
        {
            // Input is mm/yy/dd.
            if (dlqcstring.length() != 8) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(year.substring(0,2)).append(dlqcstring.substring(3,5)
                               ).append(dlqcstring.substring(0,2)).append(dlqcstring.substring(6,8));
        }
        else if (dateFormat.equals("yyyyddmm"))
        {
            // Input is yyyy/dd/mm.
            if (dlqcstring.length() != 10) return -1;
            if (!dlqcstring.substring(4,5).equals("/") || !dlqcstring.substring(7,8).equals("/")) return -1;
            result.append(dlqcstring.substring(0,4)).append(dlqcstring.substring(8,10)
                                 ).append(dlqcstring.substring(5,7));
        }
        else if (dateFormat.equals("yyddmm"))
        {
            // Input is yy/dd/mm.
            if (dlqcstring.length() != 8) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(year.substring(0,2)).append(dlqcstring.substring(0,2)
                               ).append(dlqcstring.substring(6,8)).append(dlqcstring.substring(3,5));
        }
        else if (dateFormat.equals("mmddyy"))
        {
            // Input is mm/dd/yy, with the two-digit year last.
            if (dlqcstring.length() != 8) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(year.substring(0,2)).append(dlqcstring.substring(6,8)
                               ).append(dlqcstring.substring(0,2)).append(dlqcstring.substring(3,5));
        }
        else if (dateFormat.equals("mmddyyyy"))
        {
            if (dlqcstring.length() != 10) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(dlqcstring.substring(6,10)).append(dlqcstring.substring(0,2)
                                 ).append(dlqcstring.substring(3,5));
        }
        else if (dateFormat.equals("ddmmyy"))
        {
            // Input is dd/mm/yy.
            if (dlqcstring.length() != 8) return -1;
            if (!dlqcstring.substring(2,3).equals("/") || !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(year.substring(0,2)).append(dlqcstring.substring(6,8)
                               ).append(dlqcstring.substring(3,5)).append(dlqcstring.substring(0,2));
        }
        else // mm/dd/yyyy
        {
            if (dlqcstring.length() != 10 || !dlqcstring.substring(2,3).equals("/") ||
                !dlqcstring.substring(5,6).equals("/")) return -1;
            result.append(dlqcstring.substring(6,10)).append(dlqcstring.substring(0,2)
                                 ).append(dlqcstring.substring(3,5));
        }
        
        // From here the object holds the rebuilt yyyymmdd string, even if the check below fails. A
        // later check on this object therefore sees that string, not the input. Early -1 returns
        // leave it unchanged.
        dlqcstring = result.toString();
        return isValidDate();
    }
    
    /** 
        Check whether the DLQCString is a valid date with the format yyyymmdd
        @return 0 if the String is a valid date, -1 if the length of the String
                is wrong (ex. 19970403 only has 8 characters) and -2, -3, and -4
                if the year, month, or day, respectively, is invalid
    */
    public int isValidDate()
    {
        if (isKnownReturn())
            return 0;
        
        // one way to determine whether the String is a valid date is to
        // see if it is of the format yyyymmdd, where digits 1-4 represent the
        // year, digits 5-6 represent the month and digits 7-8 represent the day
        
        if (dlqcstring.length() != 8)
            return -1;
        else
        {
            try
            {
                // Any year from 1900 up passes. There is no upper bound.
                int year = (Integer.parseInt(dlqcstring.substring(0,4)));
                if (year < 1900)
                    return -2;
            }
            catch (NumberFormatException e)
            {
                return -2;
            }
            
            try
            {
                int month = (Integer.parseInt(dlqcstring.substring(4,6)));
                if (month < 1 || month > 12)
                    return -3;
            }
            catch (NumberFormatException e)
            {
                return -3;
            }
            
            try
            {
                // The day is only kept within 1 to 31. It is not checked against the month's
                // length.
                int day = (Integer.parseInt(dlqcstring.substring(6,dlqcstring.length())));
                if (day < 1 || day > 31)
                    return -4;
            }
            catch (NumberFormatException e)
            {
                return -4;
            }
        }
        return 0;
    }
    
    /** 
        Check whether the DLQCString is a valid month and a valid day
        @return 0 if the String is valid, -1 if the String is not the right length,
                -2 if the month was wrong, and -3 if the day was wrong.
    */
    public int isValidMMDDDate()
    {
        if (isKnownReturn())
            return 0;
        
        // Expects mm/dd: exactly 5 characters with the slash at position 2.
        if (dlqcstring.length() != 5 || !(dlqcstring.substring(2,3).equals("/")))
            return -1;
        else
        {
            String monthString = dlqcstring.substring(0,2);
            try
            {
                if (Integer.parseInt(monthString) < 1 || Integer.parseInt(monthString) > 12)
                    return -2;
            }
            catch (Exception e)
            {
                return -2;
            }

            try
            {
                String dayString = dlqcstring.substring(3);
                if (Integer.parseInt(dayString) < 1 || Integer.parseInt(dayString) > 31)
                    return -3;
            }
            catch (Exception e)
            {
                return -3;
            }
        }
        return 0;      
    }
    
    /**
        Check whether the DLQCString is a valid time
        @return true if the String is a valid time or known return, false otherwise
    */
    public boolean isValidTime()
    {
        if (isKnownReturn())
            return true;
        
        char[] charArray = dlqcstring.toCharArray();
        // Accepts HH:MM or HH:MM:SS. Only hours (0-23) and minutes (0-59) are range-checked, and
        // the seconds digits are never parsed.
        if (dlqcstring.length() == 5 || dlqcstring.length() == 8)
        {
            if (dlqcstring.length() == 5 && !(dlqcstring.substring(2,3).equals(":"))) return false;
            if (dlqcstring.length() == 8 && 
               (!(dlqcstring.substring(2,3).equals(":")) || 
                !(dlqcstring.substring(5,6).equals(":"))))
                return false;
            try
            {
                String hoursString = dlqcstring.substring(0,2);
                if (Integer.parseInt(hoursString) < 0 || Integer.parseInt(hoursString) > 23) return false;
            
                String minutesString = dlqcstring.substring(3,5);
                if (Integer.parseInt(minutesString) < 0 || Integer.parseInt(minutesString) > 59) return false;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        else
            return false;
        
        return true;
    }
    
    /**
        Check whether the DLQCString is a valid time, using the format HHMM,
        where HH is hours represented in military time and MM is minutes.<BR>
        For example, consider 1:30 PM:<BR>
        HHMM representation = 1330<BR>
        4-digit military time = 13:30<BR>
        Strings of 1 or 2 characters are padded with leading zeros to 4 characters.
        It is possible to use the following as valid times:<BR>
        HMM - ex. 9:27 AM = 927<BR>
        HHMM - ex. 10:04 PM = 2204<BR>
        HHMM - ex. 9:00 PM = 2100<BR>
        False is returned if:
        <UL>
            <LI>the length of dlqcstring is not 3 or 4</LI>
            <LI>length is 3 and the hours, represented by the first digit, are invalid</LI>
            <LI>length is 4 and the hours, represented by the first 2 digits, are invalid.
                For example, 2403 is an invalid time since 24 is outside of the accepted
                range of values (0-23)</LI>
            <LI>the minutes, determined by either Substring(1) or Substring(2), are invalid.
                1275 is an invalid time since 75 is outside of the acceptable range (0-59)</LI>
        </UL>
        Otherwise true is returned.
        @return true if the String is a valid time in HHMM format, false otherwise.
    */
    public boolean isValidMilitaryTime()
    {
        // Unlike the other checks, known returns are not accepted here. Short strings are padded
        // in this object's own string, so 5 becomes 0005 and 45 becomes 0045, both read as hour
        // 00. The padding stays after the call.
        if (dlqcstring.length() == 1)
            dlqcstring = "000" + dlqcstring;
        if (dlqcstring.length() == 2)
            dlqcstring = "00" + dlqcstring;
        if ((dlqcstring.length() != 3) && (dlqcstring.length() != 4))
            return false;
        
        int hours = 0;
        try
        {
        // Three characters are HMM, so 927 gives hours 9 and minutes 27. Four characters are HHMM.
        if (dlqcstring.length() == 3)
            hours = Integer.parseInt(dlqcstring.substring(0,1));
        else
            hours = Integer.parseInt(dlqcstring.substring(0,2));
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        
        if (!((hours >= 0) && (hours <= 23)))
            return false;
        
		int minutes = 0;
        try
        {
        if (dlqcstring.length() == 3)
            minutes = Integer.parseInt(dlqcstring.substring(1,dlqcstring.length()));
        else
            minutes = Integer.parseInt(dlqcstring.substring(2,dlqcstring.length()));
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        
        if (!((minutes >= 0) && (minutes <= 59)))
            return false;
        return true;
    }
    
    /** 
        Check whether the DLQCString is a valid date or time
        @return true if the String is a valid date or time, false otherwise
    */
    public boolean isValidDateOrTime()
    {
        // Dates must already be in yyyymmdd form here. A known return passes as a date.
        if (isValidDate() == 0)
            return true;
        else
            return isValidTime();
    }

    /** 
        Check whether the DLQCString is a valid date or time
        @param dateFormat A String representation of the date format the DLQCString
               would contain if it were a date
        @return true if the String is a valid date or time, false otherwise
    */
    public boolean isValidDateOrTime(String dateFormat)
    {
        // When the date check fails after rebuilding the string, isValidTime tests the rebuilt
        // yyyymmdd form rather than the input.
        if (isValidDate(dateFormat) == 0)
            return true;
        else
            return isValidTime();
    }

    /** 
        Check whether the DLQCString is a valid int
        @return true if the String can be parsed to a valid int or is a known return,
                false otherwise
    */
    public boolean isValidInt()
    {
        if (isKnownReturn())
            return true;
        
        try
        {
            // Surrounding spaces, decimals and values outside the int range all fail.
            Integer.parseInt(dlqcstring);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }
    
    /** 
        Check whether the DLQCString is a valid real number
        @return true if the String can be parsed to a valid real or is a known 
                return, false otherwise
    */
    public boolean isValidReal()
    {
        if (isKnownReturn())
            return true;
        
        try
        {
            // Float parsing trims surrounding whitespace and accepts forms such as 1e3, NaN,
            // Infinity and a trailing f or d. An overflowing value such as 1e50 becomes Infinity
            // rather than failing.
            new Float(dlqcstring);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }
    
    /** 
        Check whether the DLQCString is a valid int or real number
        @return true if the String is a valid int or real, false otherwise
    */
    public boolean isValidIntOrReal()
    {
        return ((isValidInt() || isValidReal()));
    }
    
    /** 
        Check whether the DLQCString is a valid price
        @return true if the String is a valid price, false otherwise
    */
    public boolean isValidPrice()
    {
        // A price follows the int-or-real rule only. Sign and number of decimal places are not
        // checked.
        return isValidIntOrReal();
    }
    
    /** 
        Check whether the DLQCString only contains ASCII characters between
        decimal 32 and 255
        @return true if all characters are between 32 and 255, false otherwise
    */
    public boolean isValidASCII()
    {
        if (isKnownReturn())
            return true;
        
        char[] charArray = dlqcstring.toCharArray();
        for (int i = 0; i < charArray.length; i++)
        {
            // Both bounds are inclusive. An empty string passes.
            if (charArray[i] < 32 || charArray[i] > 255)
                return false;
        }
        return true;
    }
    
    /**
       Check whether the DLQCString is valid for a known security identifier type.
       Identifier types that are not checked are accepted.<BR><BR>
       Checked security identifier types:
       @disable_case ID_BB_UNIQUE, ID_BB_COMPANY, ID_CUSIP, ID_ISIN, ID_VALOREN 
       @disable_case ID_SEDOL, ID_WERTPAPIER, ID_AUSTRIAN, ID_BB_PARENT_CO
       @param stringType the security identifier type
       @return true if the DLQCString represents a valid security identifier, false otherwise
    */
    public boolean isValidKnownFormat(String stringType)
    {
        if (isKnownReturn())
            return true;
            
        // Type names are case-sensitive. Types not listed fall through and pass.
        if (stringType.equals("ID_BB_UNIQUE"))
        {
            // The table serves as a set of allowed two-character prefixes, and the stored values
            // are never read.
            String backTickValues[] = {"EQ", "PF", "EI", "IX", "CO", "MG", "FF", "GV", "NI", "EO", "LN"};
            Hashtable backTick = new Hashtable();
            for (int i = 0; i < backTickValues.length; i++)
                backTick.put(backTickValues[i], new Integer(1));
            
            // A string shorter than two characters throws StringIndexOutOfBoundsException here
            // instead of returning false.
            if (backTick.get(dlqcstring.substring(0, 2)) == null)
                return false;
            
            // The rest after the prefix must be characters 32 to 255. An empty rest passes.
            if (!(new DLQCString(dlqcstring.substring(2, dlqcstring.length()))).isValidASCII())
                return false;
        }    
        else if (stringType.equals("ID_BB_COMPANY") || stringType.equals("ID_BB_PARENT_CO"))
        {
            // Only the length is checked: 5 to 8 characters of any kind.
            if ((dlqcstring.length() < 5) || (dlqcstring.length() > 8))
                return false;
        }
        else if (stringType.equals("ID_CUSIP"))
        {
            if (!isValidASCII())
                return false;
            if ((dlqcstring.length() < 4) || (dlqcstring.length() > 9))
                return false;
        }
        else if (stringType.equals("ID_ISIN"))
        {
            if (dlqcstring.length() != 12)
                return false;
            // Only the first two characters are checked, as uppercase A to Z. The other ten are
            // not.
            char[] charArray = dlqcstring.toCharArray();
            for (int i = 0; i < 2; i++)
                if ((charArray[i] < 65) || (charArray[i] > 90))
                    return false;
        }
        else if (stringType.equals("ID_VALOREN"))
        {
            if (dlqcstring.length() != 9)
                return false;
        }
        else if (stringType.equals("ID_SEDOL"))
        {
            if (dlqcstring.length() != 7)
                return false;
        }
        else if (stringType.equals("ID_WERTPAPIER") || stringType.equals("ID_AUSTRIAN"))
        {
            if (dlqcstring.length() != 6)
                return false;
        }
    
        return true;
    }
    
    public boolean isKnownReturn()
    {
        // Matches are exact and case-sensitive. A single space counts, but the empty string does
        // not. Most checks accept these values before testing their own format.
        if (dlqcstring.equals("N.A.") ||
            dlqcstring.equals("N.H.") ||
            dlqcstring.equals("N.S.") ||
            dlqcstring.equals("N.D.") ||
            dlqcstring.equals(" "))
            return true;
        else
            return false;
    }
   
    /**
     * Rewritten by isValidDate(String) and isValidMilitaryTime, so an instance checks one value
     * once.
     */
    private String dlqcstring;
}
