/*
 * Defines a fixed set of request program types as shared static instances, each with a program
 * name, a display description and three flags for fields, categories and whether it counts as
 * real. Every constructor call registers its instance in a static map keyed by program name. The
 * static lookup, iteration and counting methods all read that one registry. removeProgram deletes
 * an entry from the registry only: the static field still holds the instance, but lookups and
 * counts no longer see it.
 */
package com.torlelor.datalic.api;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The different programs a user may choose
 * from the main program panel.
 *
*/

public final class DataLicenseProgramValues {

    // initialize
    private static HashMap map = new HashMap();

    // Options for datalic request types
    public static DataLicenseProgramValues getdata = new DataLicenseProgramValues( "getdata", "GetData", true, false, true );
    /**
     * The map field is declared above these instances because static initializers run in text
     * order. The map must exist before the first constructor call puts into it, or class
     * initialization would fail with a NullPointerException.
     */
    public static DataLicenseProgramValues getticks = new DataLicenseProgramValues( "getticks", "GetTicks", false, false, true );
    public static DataLicenseProgramValues getallticks = new DataLicenseProgramValues( "getallticks", "GetAllTicks", false, false, true );
    public static DataLicenseProgramValues gethistory = new DataLicenseProgramValues( "gethistory", "GetHistory", true, false, true );
    public static DataLicenseProgramValues getactions = new DataLicenseProgramValues( "getactions", "GetActions", false, true, true );
    /**
     * getcorrections, cancel and scheduled pass false for all three flags. With cancel_all, these
     * four are the only values not counted as real, leaving twelve of the sixteen registered
     * values counted until any is removed.
     */
    public static DataLicenseProgramValues getcorrections = new DataLicenseProgramValues( "getcorrections", "GetCorrections", false, false, false );
    public static DataLicenseProgramValues cancel = new DataLicenseProgramValues( "cancel", "Cancel", false, false, false );
    public static DataLicenseProgramValues scheduled = new DataLicenseProgramValues( "scheduled", "Scheduled", false, false, false );

    // Other datalic request types
    public static DataLicenseProgramValues getcompany = new DataLicenseProgramValues( "getcompany", "GetCompany", true, false, true );
    public static DataLicenseProgramValues getquotes = new DataLicenseProgramValues( "getquotes", "GetQuotes", false, false, true );
    public static DataLicenseProgramValues getallquotes = new DataLicenseProgramValues( "getallquotes", "GetAllQuotes", false, false, true );
    public static DataLicenseProgramValues getfundamentals = new DataLicenseProgramValues( "getfundamentals", "GetFundamentals", true, false, true );
    public static DataLicenseProgramValues getsnap = new DataLicenseProgramValues( "getsnap", "Getsnap", true, false, true );
    public static DataLicenseProgramValues cancel_all = new DataLicenseProgramValues( "cancel_all", "Cancel_All", false, false, false );

    // Additional datalic request types
    public static DataLicenseProgramValues bvalotc = new DataLicenseProgramValues( "bvalotc", "OtcBvalUpload", false, false, true );
    public static DataLicenseProgramValues bvalmmkt = new DataLicenseProgramValues( "bvalmmkt", "MMKTBvalUpload", false, false, true );

    private DataLicenseProgramValues( String progName, String description, boolean hasfields, boolean hascategories, boolean isreal ){
        this.progName = progName;
        this.description = description;
        this.hasfields = hasfields;
        this.hascategories = hascategories;
        this.isreal = isreal;
        // Registers under progName; a later instance with an equal name would replace the earlier
        // one in the map.
        map.put( this.progName, this );
    }

    public static DataLicenseProgramValues getByProgName( String progName ){
        // Returns null for a name never registered or already removed with removeProgram.
        return (DataLicenseProgramValues)map.get( progName );
    }

    public static Iterator getAllValues(){
        // HashMap iteration order is unspecified, so callers get the values in no set order, not
        // declaration order.
        return map.values().iterator();
    }

    public static int getNumberOfValues(){
        return map.size();
    }

    public static int getNumberOfRealValues(){
        int counter = 0;
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            DataLicenseProgramValues dlpv = (DataLicenseProgramValues)it.next();
            if (dlpv.isReal()) { counter++; }
        }
        return counter;
    }

    public static void removeProgram( String progName ){
        map.remove( progName );
    }

    public String getProgName(){
    return progName;
    }

    public String getDescription(){
        return description;
    }

    public boolean hasFields(){
        return hasfields;
    }

    public boolean hasCategories(){
        return hascategories;
    }

    public boolean isReal(){
        return isreal;
    }

    public String toString(){
        return progName;
    }

    public boolean isXfSupported() {
        // Decided by a hard-coded name list rather than the flags: getdata, getactions,
        // gethistory, getticks and getallticks return true, and any other name or a null name
        // returns false.
        if ( progName != null
            && ( "getdata".equals( progName )  
                || "getactions".equals( progName )
                || "gethistory".equals( progName )
                || "getticks".equals( progName )
                || "getallticks".equals( progName )
            ) 
            ) {
            return true;
        }
        return false;
    }

    private String progName = null;
    private String description = null;
    private boolean hasfields = false;
    private boolean hascategories = false;
    private boolean isreal = false;
}
