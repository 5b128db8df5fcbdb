/*
 * Gives port numbers from a Java preferences node: the constructor rebuilds the "ports" node and
 * imports preferences from CONNFILE, and the getters read the "ftp" and "ssh" keys, falling back
 * to 21 and 22 when a key is absent.
 */
package com.torlelor.datalic.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ConnectionPreferences
    extends DLPreferenceNode
    implements DLPreferences
{

    private static Logger logger = null;
    /**
     * Static, so each new instance replaces the node that every instance's getters read.
     */
    private static Preferences connection;

    private final static String CONN = "ports";
    private static final GlobalProperties gProps;

    static
    {
        gProps = GlobalProperties.getInstance();
        logger = AppLogger.getInstance().getLogger("api");
        if(gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false) == true)
            logger.setLevel(Level.DEBUG);
    }

    /**
     * An instance of this class can access connection preferences
     */
    public ConnectionPreferences()
    {
        // Remove any pre-existing node
        removeNode(addApplicationNode(CONN));
        // Fetched again after removal so the field refers to the fresh node, not the removed one.
        connection = addApplicationNode(CONN); 

        try
        {
            // Failures are only logged at debug level, so construction still succeeds.
            Preferences.importPreferences(new FileInputStream(CONNFILE));

        } catch(FileNotFoundException ex)
        {
            logger.debug(new StringBuffer( "Could not find file: " ).append( CONNFILE ).toString());

        } catch(IOException ex)
        {
            logger.debug(new StringBuffer( "Could not load file: " ).append( CONNFILE ).toString());

        } catch(InvalidPreferencesFormatException ex)
        {
            logger.debug(new StringBuffer( "Could not import file: " ).append( CONNFILE ).toString());

        }
    }

    public void loadPreferences()
    {

    }

    public void savePreferences()
    {

    }

    /**
     * Gets FTP port
     */
    public int getFTPport()
    {

        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(connection.get("ftp", "21"));
    }

    /**
     * Gets SSH port
     */
    public int getSSHport()
    {

        return Integer.parseInt(connection.get("ssh", "22"));
    }

}
