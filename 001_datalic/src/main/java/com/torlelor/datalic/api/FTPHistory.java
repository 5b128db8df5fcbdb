/*
 * Records FTP transfer log entries in the Java Preferences tree, under a history node beneath the
 * ftp application node, with one child node per transfer holding nine string values.
 * savePreferences with arguments appends a numbered child, loadPreferences with a table model
 * reads every child back as a nine-column row, and purgePreferences deletes the history node and
 * empties the model. The node references are static, so every instance shares them and each
 * construction resets them. Both save and load recreate the history node when it is missing, which
 * lets logging continue after a purge.
 */
package com.torlelor.datalic.api;

import com.torlelor.datalic.util.DLDefaultTableModel;
import com.torlelor.datalic.util.DLPreferenceNode;
import com.torlelor.datalic.util.DLPreferences;

import java.text.NumberFormat;
import java.util.prefs.Preferences;

/**
 * The FTP logs are saved as preferences.
 * The information saved is login name, server, date, time of access,
 * action, file transferred, and which parts of the file changed.
 *
 */

public class FTPHistory extends DLPreferenceNode implements DLPreferences {

    /**
     * initialize default values
     */
    public FTPHistory(){
        app=addApplicationNode( "ftp" );
        ftpLogs = addPreferenceNode( app, "history" );
    }

    /**
     * Save preference values
     */
    public void savePreferences( String login, String server, String date, String time, String action, String filename, String headerchanged, String fieldschanged, String datachanged ){

        int index = 0;

        try{

            // create node if not exists
            if ( !app.nodeExists( "history" ) ){
                // Needed after purgePreferences, which removes the node while ftpLogs still points
                // to it; most operations on a removed Preferences node throw
                // IllegalStateException.
                ftpLogs = addPreferenceNode( app, "history" );
            }

            // determine sequence
            String[] childrennodes = ftpLogs.childrenNames();
            // The new number is one past the current child count, e.g. three existing entries give
            // 4 and the node name xfer0004.
            index = childrennodes.length + 1;

            // pad 0's if necessary
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed( false );
            // Pads to at least four digits with no separators, so 12 becomes 0012 and 12345 stays
            // 12345 rather than 12,345.
            nf.setMinimumIntegerDigits( 4 );

            newNode = ftpLogs.node( "xfer" + nf.format( index ) );
            newNode.put( LOGIN, login );
            newNode.put( SERVER, server );
            newNode.put( DATE, date );
            newNode.put( TIME, time );
            newNode.put( ACTION, action );
            newNode.put( FILENAME, filename );
            newNode.put( HEADERCHANGED, headerchanged );
            newNode.put( FIELDSCHANGED, fieldschanged );
            newNode.put( DATACHANGED, datachanged );

        }catch(Exception e){
            // Failures, including BackingStoreException from the preference store, are printed and
            // ignored, so the caller gets no sign that the entry was not written.
            e.printStackTrace();
        }

    }

    /**
     * Store preferences (neither used nor implemented)
     */
    public void savePreferences(){
    }

    /**
     * Get preferences (neither used nor implemented)
     */
    public void loadPreferences(){
    }

    /**
     * Load transfer history information
     */
    public void loadPreferences( DLDefaultTableModel model ){

        // Holds one row at a time, filled in the order login, server, date, time, action, filename
        // and the three changed values.
        String row[] = new String[COLS];

        try{
            String node = null;

            // create node if not exists
            if ( !app.nodeExists("history") ){
                ftpLogs = addPreferenceNode( app, "history" );
            }

            String[] childrennodes = ftpLogs.childrenNames();
            for ( int i=0; i < childrennodes.length; i++ ){
                newNode = ftpLogs.node( childrennodes[i] );
                row[0] = newNode.get( LOGIN, "" );
                row[1] = newNode.get( SERVER, "" );
                row[2] = newNode.get( DATE, "" );
                row[3] = newNode.get( TIME, "" );
                // Absent keys read as the empty string; for action the default is the static
                // action field, which is also empty.
                row[4] = newNode.get( ACTION, action );
                row[5] = newNode.get( FILENAME, "" );
                row[6] = newNode.get( HEADERCHANGED, "" );
                row[7] = newNode.get( FIELDSCHANGED, "" );
                row[8] = newNode.get( DATACHANGED, "" );
                model.addRow( row );
            }

        }catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Purge preferences node for current app
     */
    public void purgePreferences( DLDefaultTableModel model ){

        // clear preference node
        try{
            // The model is cleared only if removal succeeds, since an exception skips the next
            // line. Afterwards ftpLogs still refers to the removed node until the next save or
            // load recreates it.
            ftpLogs.removeNode();
            model.removeAllElements();
        }catch( Exception e ){
            e.printStackTrace();
        }

    }

    // static private application node and preferences node
    private static Preferences app = null;
    private static Preferences ftpLogs = null;
    private static Preferences newNode = null;

    // preference keys
    private static final String LOGIN = "login";
    private static final String SERVER = "server";
    private static final String DATE = "date";
    private static final String TIME = "time";
    private static final String ACTION = "action";
    private static final String FILENAME = "filename";
    private static final String HEADERCHANGED = "headerchanged";
    private static final String FIELDSCHANGED = "fieldschanged";
    private static final String DATACHANGED = "datachanged";
    /**
     * Row width, matching the nine keys above.
     */
    private static final int COLS = 9;

    // preference values
    private static String login = "";
    private static String server = "";
    private static String date = "";
    private static String time = "";
    private static String action = "";
    private static String filename = "";
    private static String headerchanged = "";
    private static String fieldschanged = "";
    private static String datachanged = "";

}
