package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The constructor only stores the path. Each lookup rereads the file, so edits show up without a
 * new instance.
 */
public final class LookupFile {

    private String filename;

    public LookupFile(String filepath) throws FileNotFoundException, IOException {
        filename = filepath;
    }

    public String[] fieldvalues(String field) throws FileNotFoundException, IOException {  // field is just name indicating the field, w/o prepended string 
        Vector vect = new Vector();
        BufferedReader bin = new BufferedReader(new FileReader(filename));
        String val = "";
        String line = "";
        DLString theLine;
        String[] lineItems;
        String theFieldName;
        String theFieldValue;                   // AA - Alamogordo or LU_ASP - Private Limited Company, Government? , etc.
        //fill with contents of lookup file, instead of fileparams lines have format CODENAME | CODEVALUE | CODEDESCRIPTION

        while((line =  bin.readLine()) != null) {
            // The blank test trims the line but the '#' test does not, so an indented '#' line is
            // read as data.
            if(!(line.trim().equals("")) && !(line.startsWith("#"))) {  // skip lines that start with #, or are blank
                theLine = new DLString(line);
                lineItems = theLine.parse('|');
                // Each line needs at least two '|' fields here, and three in fieldvaluesplus, or
                // indexing throws.
                theFieldName = lineItems[0];       // CODENAME
                theFieldValue = lineItems[1];       // CODEVALUE

                // Matches by prefix on the whole code name, so any name starting with
                // LU_PRICING_SOURCE counts.
                if(field.equals("PRICING_SOURCE")) {  //special handling needed for PRICING_SOURCE
                    if(theFieldName.startsWith("LU_PRICING_SOURCE")) {
                        vect.add(theFieldValue);       // vect contains valid pricing sources
                    }
                } else {
                    // The match is exact and case sensitive; for example, "CF_RATE" becomes
                    // "RATE". A code name under three characters throws here.
                    if(field.equals(theFieldName.substring(3))) {  // restrict on only specified '3 letter tag' items.  (4th character begins field name)
                        vect.add(theFieldValue);   // but also remember to leave out the prepended code, e.g. 'CF_'
                    }
                }
            }
        }
        bin.close();
        // Returns an empty array, never null, when nothing matches. Matches keep file order, and
        // duplicates are kept.
        String[] result = new String[vect.size()];
        if(vect.size() != 0) {
            vect.copyInto(result);
        }
        return (result);
    }

    public String[] fieldvaluesplus(String field) throws FileNotFoundException, IOException {  // field is just name indicating the field, w/o prepended string 
        Vector vect = new Vector();
        BufferedReader bin = new BufferedReader(new FileReader(filename));
        String val = "";
        String line = "";
        DLString theLine;
        String[] lineItems;
        String theFieldName;
        String theFieldValue;                   // AA - Alamogordo or LU_ASP - Private Limited Company, Government? , etc.
        String theFieldDescription;                   // Alamogordo,  etc.
        //fill with contents of lookup file, instead of fileparams lines have format CODENAME | CODEVALUE | CODEDESCRIPTION

        while((line =  bin.readLine()) != null) {
            if(!(line.trim().equals("")) && !(line.startsWith("#"))) {  // skip lines that start with #, or are blank
                theLine = new DLString(line);
                lineItems = theLine.parse('|');
                theFieldName = lineItems[0];       // CODENAME
                theFieldValue = lineItems[1];       // CODEVALUE
                theFieldDescription = lineItems[2];  //CODEVALUE description

                if(field.equals("PRICING_SOURCE")) {  //special handling needed for PRICING_SOURCE
                    if(theFieldName.startsWith("LU_PRICING_SOURCE")) {
                        // Each entry joins value and description with " - ".
                        vect.add(theFieldValue + " - " + theFieldDescription);       // vect contains valid pricing sources
                    }
                } else {
                    if(field.equals(theFieldName.substring(3))) {  // restrict on only specified '3 letter tag' items.  (4th character begins field name)
                        vect.add(theFieldValue + " - " + theFieldDescription);   // but also remember to leave out the prepended code, e.g. 'CF_'
                    }
                }
            }
        }
        bin.close();
        String[] result = new String[vect.size()];
        if(vect.size() != 0) {
            vect.copyInto(result);
        }
        return (result);
    }
}
