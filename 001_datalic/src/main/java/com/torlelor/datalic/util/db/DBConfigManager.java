/*
 * Keeps one shared in-memory copy of database connection configs and data mapping configs, plus a
 * driver catalogue read from a pipe-separated text file. The configs are loaded from and saved to
 * an XML file through JAXB. getInstance builds the JAXB context and driver lists once.
 * loadMappings replaces both name-keyed maps from a file, the add, remove and get methods edit or
 * read them, and storeMappings writes them back after copying the old file to a .bak file.
 * getConnection reloads a file, finds the named DbConfig, matches its driver short name to the
 * catalogue and opens a JDBC connection.
 */
package com.torlelor.datalic.util.db;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class DBConfigManager {
	Logger logger = AppLogger.getInstance().getLogger("customizer");
	
	private static final String DRIVER_LIST_FILE = "driverlist.dta";
    /**
     * Path of the file last passed to loadMappings, getConnection or storeMappings(String); the
     * no-argument storeMappings and the backup both act on it.
     */
    private String mappingConfigFile;
    /**
     * DbConfig entries keyed by name, filled by loadMappings and addDbConfig.
     */
    private HashMap dbMap = null;
    /**
     * MappingConfig entries keyed by name; getMappings filters them by their dbconfig field.
     */
    private HashMap mappingsMap = null;
    /**
     * The three driver vectors are static and index-aligned: entry i of each comes from the same
     * line of the driver list file.
     */
    private static Vector driverShortNameList = null;
    private static Vector driverNameList = null;
    private static Vector driverPathList = null;
    
    private static ObjectFactory jaxbFactory = null;
    private static JAXBContext jaxContext = null;
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static DBConfigManager manager = null;
    
    private DBConfigManager() throws JAXBException
    {
        // The JAXB context and factory are static and built once; getObjectFactory returns null
        // until this has run.
        if(jaxbFactory == null || jaxContext == null)
        {
            jaxContext = JAXBContext.newInstance("com.torlelor.datalic.util.db");
            jaxbFactory = new ObjectFactory();
        }
        // loadDriverList assigns empty vectors before reading, so a failed read leaves them empty
        // rather than null.
        if(driverNameList == null || driverPathList == null || driverShortNameList == null)
        {
            loadDriverList();
        }
        if(dbMap == null)
        {
            dbMap = new HashMap();
        }
        if(mappingsMap == null)
        {
            mappingsMap = new HashMap();
        }
    }
    
    public static ObjectFactory getObjectFactory()
    {
        return jaxbFactory;
    }

    public static DBConfigManager getInstance()
    {
        try
        {
            if(manager == null)
            {
                manager = new DBConfigManager();
            }
            return manager;
        }
        catch (JAXBException e)
        {
            // A JAXBException from building the context is rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException("Exception while creating new DB Manager",e);
        }
    }

    /**
     * Replaces rather than merges the in-memory configs; if unmarshalling fails after clearAll,
     * both maps are left empty.
     */
    public void loadMappings(String mappingConfigFile) throws JAXBException
    {
        clearAll();
        
        this.mappingConfigFile = mappingConfigFile;
        if(mappingsMap == null)mappingsMap = new HashMap();
        if(dbMap == null)dbMap = new HashMap();
        
        Unmarshaller unmarshaller = jaxContext.createUnmarshaller();
        // The cast relies on the root element being db, which ObjectFactory binds to Db, a subtype
        // of Database.
        Database db = (Database)unmarshaller.unmarshal( new File(mappingConfigFile) );        
        for(int i = 0; i < db.getMappingConfigs().getMappingConfig().size();i++)
        {
            MappingConfig mc =
                (MappingConfig)db.getMappingConfigs().getMappingConfig().get(i);
            // Entries are keyed by their own name, so a later entry with a repeated name
            // overwrites an earlier one.
            mappingsMap.put(mc.getName(),mc);
        }
        for(int i = 0; i < db.getDbConfigs().getDbConfig().size();i++)
        {
            DbConfig dc =
                (DbConfig)db.getDbConfigs().getDbConfig().get(i);
            dbMap.put(dc.getName(),dc);
        }
    }

    
    public void clearAll() 
    {
        if(dbMap != null)dbMap.clear();
        if(mappingsMap != null)mappingsMap.clear();
    }

    /**
     * Also changes the remembered file, so later no-argument stores go to this path.
     */
    public void storeMappings( String mappingConfigFile) {
        this.mappingConfigFile = mappingConfigFile;
        storeMappings();
    }
    
	public void storeMappings() {
		try
        {
            // Copies the current file before it is overwritten; a failed copy is only logged and
            // the store still goes ahead.
            backupMappingConfigFile();
            Db db = jaxbFactory.createDb();
            MappingConfigs mappingConfigs = jaxbFactory.createMappingConfigs();
            DbConfigs dbConfigs = jaxbFactory.createDbConfigs();
            // Only map values are written, in HashMap iteration order, so the saved order need not
            // match the load order and a key that differs from the object's name is not kept.
            for(Iterator iter =  mappingsMap.keySet().iterator();iter.hasNext();)
            {
                String key = (String) iter.next();
                mappingConfigs.getMappingConfig().add((MappingConfig)mappingsMap.get(key));
            }
            for(Iterator iter =  dbMap.keySet().iterator();iter.hasNext();)
            {
                String key = (String) iter.next();
                dbConfigs.getDbConfig().add((DbConfig)dbMap.get(key));
            }
            db.setDbConfigs(dbConfigs);
            db.setMappingConfigs(mappingConfigs);
            
            
            Marshaller marshaller = jaxContext.createMarshaller();
            marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true) );
            marshaller.marshal(db,new FileOutputStream(mappingConfigFile));
           
        }
        catch(Exception e)
        {
        	// The underlying exception appears only in this log entry, because the
        	// RuntimeException thrown next does not carry it.
        	logger.error("Exception while saving mappings",e);
            throw new RuntimeException("Error while saving mapping");
        }
	}
	
	 
    
    /**
     * Writes a byte-for-byte copy to the absolute path plus .bak, so conf/map.xml becomes
     * <absolute dir>/conf/map.xml.bak, replacing any older backup.
     */
    private void backupMappingConfigFile() {
        File bakFile = new File(new File(mappingConfigFile).getAbsolutePath()+".bak");
        
        
        try
        {
            InputStream is = new FileInputStream(mappingConfigFile);
            OutputStream os = new FileOutputStream(bakFile);
            byte buffer[] = new byte[1024];
            
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while((read = is.read(buffer)) > 0)
            {
                os.write(buffer, 0, read);
            }
            is.close();
            os.close();
        }
        catch(Exception e)
        {
            logger.error("Error while taking backup of mapping config file",e);
        }
    }

    private void loadDriverList() {
        try
        {
            driverShortNameList = new Vector();
            driverNameList = new Vector();
            driverPathList = new Vector();
            boolean offline = GlobalProperties.getInstance().getBoolean("offline.mode", false);
            String dataSource = "data" + File.separator + DRIVER_LIST_FILE;
            // In offline mode the path is resolved from the parent of the working directory, so
            // working directory /app/bin gives /app/data/driverlist.dta.
            if (offline) 
             dataSource = new File("..").getCanonicalPath() + File.separator + dataSource;
            BufferedReader fileIn = new BufferedReader(new FileReader(dataSource));
            String line;
            int driverID = -1;
            while((line = fileIn.readLine()) != null)
            {
                // Each line holds id, short name, driver class and URL template separated by '|';
                // the last three are appended in file order, which fixes the index getConnection
                // uses.
                String flds[] = DLString.parse(line,'|');
                String id = flds[0];
                String shortName = flds[1];
                String name = flds[2];
                String path = flds[3];
                driverShortNameList.add(shortName);
                driverNameList.add(name);
                driverPathList.add(path);
            }
            fileIn.close();
        }
        catch(Exception e)
        {
            // Any failure ends reading; drivers from earlier lines remain in the vectors.
            logger.error(e,e);
        }

        
    }

    /**
     * Returns mapping names, not MappingConfig objects, whose dbconfig equals the given DbConfig
     * name; the Vector is empty when none match.
     */
    public Vector getMappings(String dbConfigName)
    {
        Vector rval = new Vector();
        
        for(Iterator iter = mappingsMap.keySet().iterator();iter.hasNext();)
        {
            String key = (String)iter.next();
           
            if(((MappingConfig)mappingsMap.get(key)).getDbconfig().equals(dbConfigName))
            {
                rval.add(key);
            }
        }
        
        return rval;
    }
    
    public MappingConfig getMappingConfig(String mappingName)
    {
        return (MappingConfig)mappingsMap.get(mappingName);
    }
    
    /**
     * Returns a new Vector holding the stored MappingConfig objects themselves, so editing an
     * element changes the managed config while adding to the Vector does not.
     */
    public Vector getMappingConfigs()
    {
        Vector rval = new Vector();
        
        for(Iterator iter = mappingsMap.keySet().iterator();iter.hasNext();)
        {
            String key = (String)iter.next();
            rval.add(mappingsMap.get(key));
        }
        
        return rval;
    }
    
    /**
     * The key is used as given, but storeMappings saves only the value and a reload keys it by its
     * own getName.
     */
    public void addMappingConfig(String mappingName,MappingConfig mappingConfig)
    {
        mappingsMap.put(mappingName,mappingConfig);
    }
    
    
    public DbConfig getDbConfig( String dbConfigName)
    {
        return (DbConfig)dbMap.get(dbConfigName);
    }
    
    public void addDbConfig(String dbConfigName,DbConfig dbConfig)
    {
        dbMap.put(dbConfigName,dbConfig);
    }
    
    /**
     * Mappings whose dbconfig names the removed entry are left in place.
     */
    public void removeDbConfig(String dbConfigName)
    {
        dbMap.remove(dbConfigName);
    }

    /**
     * Like getMappingConfigs, a fresh Vector over the stored DbConfig objects.
     */
    public Vector getDbConfigs()
    {
        Vector rval = new Vector();
        
        for(Iterator iter = dbMap.keySet().iterator();iter.hasNext();)
        {
            String key = (String)iter.next();
            rval.add(dbMap.get(key));
        }
        
        return rval;
    }
    
    /**
     * These getters return the shared static vectors, not copies; any change must keep the three
     * vectors index-aligned.
     */
    public Vector getDriverShortNameList()
    {
        return driverShortNameList;        
    }

    public Vector getDriverNameList()
    {
        return driverNameList;        
    }

    public Vector getDriverPathList()
    {
        return driverPathList;        
    }
    /**
     * Returns null after logging when the file is missing, the named config is absent or its
     * driver short name is not in the catalogue; driver loading and connection errors propagate.
     */
    public  Connection getConnection(String mappingFile,String configName) throws JAXBException, ClassNotFoundException, SQLException
    {
        Connection con = null;
        if(!new File(mappingFile).exists())
        {
            logger.error("Cannot finf mapping file " + mappingFile);
            return con;
        }
        
        // Reloading discards unsaved in-memory edits and makes this file the target of later
        // no-argument storeMappings calls.
        this.loadMappings(mappingFile);
                
        DbConfig dbc = this.getDbConfig(configName);
        if(dbc == null)
        {
            logger.error("Cannot locate the config "+configName+" in file " + mappingFile);
            return con;            
        }
        
        int index = -1;
        // The first catalogue entry whose short name equals the config's driver gives the index
        // used for both the class name and the URL template.
        for(int i = 0; i < driverShortNameList.size(); i++)
        {
            if(dbc.getDriver().equals(driverShortNameList.get(i).toString()))
            {
                index = i;
                break;                
            }                           
        }           
        if(index == -1)
        {
            logger.error("Cannot identify the driver class for driver " + dbc.getDriver());
            return con;     
        }
        
        // Loading the driver class lets it register with DriverManager before the connection is
        // requested.
        Class.forName((String)this.getDriverNameList().get(index));
        
        con = DriverManager.getConnection(getDBURL(index,dbc),dbc.getUser(),dbc.getPassword());
        
        return con;        
    }
    /**
     * A non-null url in the config is used as is; otherwise the driver's template at dbID is
     * filled from service, port and db.
     */
    private  String getDBURL(int dbID,DbConfig dbc) 
    {
        if(dbc.getUrl() != null)
        {
            return dbc.getUrl();
        }
        
        String url = null;
        String  driverPath = (String)getDriverPathList().get(dbID);
        
        DLString ds = new DLString(driverPath);
        // Each replaceall result is wrapped in a new DLString, so the next token is replaced in
        // the text already substituted.
        ds = new DLString(ds.replaceall("$SERVER",dbc.getService()));
        // The int port becomes text through +"", so 1521 becomes "1521".
        ds = new DLString(ds.replaceall("$PORT",dbc.getPort()+""));
        url = ds.replaceall("$DATABASE",dbc.getDb());
        
        return url;
    }

    
}
