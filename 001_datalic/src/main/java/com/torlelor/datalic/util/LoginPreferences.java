package com.torlelor.datalic.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.prefs.Preferences;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <b><p>Used mainly for saved DL Server and FTP logins, allows the utility
 * program to encrypt and decrypt passwords, encoding keys, and other
 * information.</b>
 */

public class LoginPreferences extends DLPreferenceNode implements DLPreferences {

    /**
     * These fields are static, so all instances share them. Each new instance repoints app and
     * logins, and createChildNode repoints newNode for all.
     */
    private static Preferences app = null;

    private static Preferences logins = null;

    private static Preferences newNode = null;

    private static DLDesEncrypter encrypter = new DLDesEncrypter("CHANGE_ME_KEY");

    private static DLPreferencesTree prefTree = DLPreferencesTree.getInstance();

    private static Logger logger = null;

    private static final GlobalProperties gProps = GlobalProperties.getInstance();

    static {
        // Failures in this class are logged only at debug level, so they stay silent unless debug
        // mode is on.
        logger = AppLogger.getInstance().getLogger("api");
        if(gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE,false))
            logger.setLevel(Level.DEBUG);
    }
    /**
     * <b><p>Creates log-in object that the system stores encrypted.</b>
     */
    public LoginPreferences(String applicationName) {
        app = addApplicationNode(applicationName);
        logins = addPreferenceNode(app,"logins");
    }

    /**
     * <b><p>Loads the login preferences values associated with a specified key code.</b>
     * @param key The specified "key code" that the system associates with a user's
     * saved login preferences.
     * @return Returns the stored string, decrypted when the key is "password",
     * or null if no child node was created.
     */
    public String loadPreferences(String key) {
        // Null until createChildNode has picked a login node.
        if(newNode==null)
            return null;
        String data = newNode.get(key,"");
        // A missing key reads as an empty string. Only "password" goes through the encrypter, here
        // and in savePreferences, so the two must stay paired.
        return key.equals("password") ? encrypter.decrypt(data) : data;
    }
    /**
     * <b><p>Does not do any processing.</b>
     */
    public void loadPreferences() {
    }

    /**
     * <b><p>Does not do any processing.</b>
     */
    public void savePreferences() {
    }
    /**
     * <b><p>Performs save processing for the preferences.</b>
     * @param data The current value of the preferences.
     * @param key The key code associated with the user's saved login preferences.
     */
    public void savePreferences(String data, String key) {
        if(newNode==null) // this means no child node was created
            return;
        // Encrypts only the "password" key, mirroring loadPreferences.
        data = key.equals("password") ? encrypter.encrypt(data) : data;
        newNode.put(key,data);
    }
    /**
     * <b><p>Creates a child node in the saved log-ins preference node tree for the application.</b>
     * @param nodeName The string name of the new child node
     */
    public void createChildNode(String nodeName) {
        // Selects the node that later load and save calls read and write.
        newNode = addPreferenceNode(logins,nodeName);
    }
    /**
     * <b><p>Returns the string names of all preference nodes under the log-in node.</b>
     * @return Returns an array consisting of strings, where strings equal the names
     * of all children of Log-In type preference nodes.
     */
    public String[] getLoginChildren() {
        String children[] = null;
        try {
            // children stays null when the names cannot be listed, and null is returned.
            children = logins.childrenNames();
        } catch (Exception e) {
            logger.debug("Could not get children names of node: "+logins.name());
        }
        return children;
    }
    /**
     * <b><p>Gets the number of log-in preference nodes associated with the object.</b>
     * @return Returns an integer value equal to the number of saved log-ins
     * in the preference list.
     */
    public int getLoginCount() {
        String children[] = null;
        try {
            children = logins.childrenNames();
        } catch (Exception e) {
            logger.debug("Could not get children names of node: "+logins.name());
        }
        return children.length;
    }
    /**
     * <b><p>Gets the node that the system tags as a login node.
     * @return Returns a Preferences object, which is tagged as
     * a "Log-in" type node.
     */
    public Preferences getLoginNode() {
        return logins;
    }

    /**
     * <b><p>Removes a log-in node from the Preferences tree.</b>
     */
    public void removeLoginNode() {
        // Passes the logins node itself, not a single saved login.
        removeNode(logins);
    }

    /**
     * <b><p>Removes all "Log-in" type preference nodes associated with the application.</b>
     * The described method retrieves the string names of all
     * children of the application's log-ins node, then retrieves each specific
     * node and removes each one.
     */
    public void removeLoginNodes() {
        String children[] = null;

        try {
            children = logins.childrenNames();
        } catch (Exception e) {
            logger.debug("Could not get children names of node: "+logins.name());
        }

        for(int i=0; i < children.length; i++)
            removeNode(addNode(getLoginNode(),children[i]));
    }
    /**
     * <b><p>Exports a user's log-ins from the preferences tree.</b>
     * @param filePath The file path for where the system write,
     * a user's saved Log-In information.
     */
    public void exportLogins(String filePath){
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // Writes the whole logins subtree in the Preferences XML format.
            logins.exportSubtree(fos);
        } catch (Exception e) {
            logger.debug("Could not export subtree: "+logins.name());
        }
    }

    /**
     * <b><p>Imports a user's log-ins to the preferences tree.</b>
     * @param filePath The file path from where the system reads
     * a user's saved Log-In information.
     */
    public void importLogins(String filePath) {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            // importPreferences is static and writes into the node paths named in the file, not
            // necessarily under this logins node.
            Preferences.importPreferences(fis);
        } catch (Exception e) {
            logger.debug("Could not import file: "+filePath);
        }
    }
}
