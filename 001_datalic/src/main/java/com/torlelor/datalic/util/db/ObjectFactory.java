/*
 * Serves as the JAXB factory for this package: it creates the impl object behind each config
 * interface and, as a DefaultJAXBContextImpl, carries a grammar naming the impl class for each
 * interface and the interface for the root element. A static initializer fills two maps, interface
 * to impl class name and db root element to Db, and wraps them in a GrammarInfoImpl that every
 * constructor hands to the superclass. DBConfigManager builds its JAXB context from this package
 * and calls the create methods to assemble the tree it marshals.
 */
package com.torlelor.datalic.util.db;

import com.torlelor.datalic.util.db.impl.AssociationImpl;
import com.torlelor.datalic.util.db.impl.DatabaseImpl;
import com.torlelor.datalic.util.db.impl.DbConfigImpl;
import com.torlelor.datalic.util.db.impl.DbConfigsImpl;
import com.torlelor.datalic.util.db.impl.DbImpl;
import com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl;
import com.torlelor.datalic.util.db.impl.MappingConfigImpl;
import com.torlelor.datalic.util.db.impl.MappingConfigsImpl;
import com.torlelor.datalic.util.db.impl.runtime.DefaultJAXBContextImpl;
import com.torlelor.datalic.util.db.impl.runtime.GrammarInfo;
import com.torlelor.datalic.util.db.impl.runtime.GrammarInfoImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

public class ObjectFactory
    extends DefaultJAXBContextImpl
{

    /**
     * Maps each config interface to the fully qualified name of its impl class; the static
     * initializer puts eight entries.
     */
    private static HashMap defaultImplementations = new HashMap(16, 0.75F);
    /**
     * Maps an XML element name to its bound interface; its single entry is the db element in the
     * customizer namespace.
     */
    private static HashMap rootTagMap = new HashMap();
    /**
     * Built once in the static initializer and given to every ObjectFactory instance.
     */
    public static final GrammarInfo grammarInfo;
    public static final Class version;
    /**
     * Cache fields for the loadClass calls in the static initializer; they start null there, so
     * each class is loaded once and dbClass is reused for the root tag.
     */
    static Class objectFactoryClass;
    static Class jaxbVersionClass;
    static Class databaseClass;
    static Class mappingConfigErrorHandlerClass;
    static Class dbConfigClass;
    static Class mappingConfigClass;
    static Class associationClass;
    static Class dbConfigsClass;
    static Class dbClass;
    static Class mappingConfigsClass;

    /**
     * Plain delegation to DefaultJAXBContextImpl, as are getProperty and setProperty.
     */
    public Object newInstance(Class class1)
        throws JAXBException
    {
        return super.newInstance(class1);
    }

    public Object getProperty(String s)
        throws PropertyException
    {
        return super.getProperty(s);
    }

    public void setProperty(String s, Object obj)
        throws PropertyException
    {
        super.setProperty(s, obj);
    }

    public ObjectFactory()
    {
        super(grammarInfo);
    }

    /**
     * Each create method returns a new impl instance per call, the same impl classes listed in
     * defaultImplementations.
     */
    public Database createDatabase()
        throws JAXBException
    {
        return new DatabaseImpl();
    }

    public MappingConfigErrorHandler createMappingConfigErrorHandler()
        throws JAXBException
    {
        return new MappingConfigErrorHandlerImpl();
    }

    public DbConfig createDbConfig()
        throws JAXBException
    {
        return new DbConfigImpl();
    }

    public MappingConfig createMappingConfig()
        throws JAXBException
    {
        return new MappingConfigImpl();
    }

    public Association createAssociation()
        throws JAXBException
    {
        return new AssociationImpl();
    }

    public DbConfigs createDbConfigs()
        throws JAXBException
    {
        return new DbConfigsImpl();
    }

    public Db createDb()
        throws JAXBException
    {
        return new DbImpl();
    }

    public MappingConfigs createMappingConfigs()
        throws JAXBException
    {
        return new MappingConfigsImpl();
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
     * cause, so class setup fails with an Error rather than a checked exception.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

    /**
     * grammarInfo receives both map references before they are filled; then version, the eight
     * interface-to-impl entries and finally the root tag entry are set.
     */
    static 
    {
        grammarInfo = new GrammarInfoImpl(rootTagMap, defaultImplementations, objectFactoryClass == null ? (objectFactoryClass = loadClass("com.torlelor.datalic.util.db.ObjectFactory")) : objectFactoryClass);
        // version holds the JAXBVersion class object loaded here.
        version = jaxbVersionClass == null ? (jaxbVersionClass = loadClass("com.torlelor.datalic.util.db.impl.JAXBVersion")) : jaxbVersionClass;
        defaultImplementations.put(databaseClass == null ? (databaseClass = loadClass("com.torlelor.datalic.util.db.Database")) : databaseClass, "com.torlelor.datalic.util.db.impl.DatabaseImpl");
        defaultImplementations.put(mappingConfigErrorHandlerClass == null ? (mappingConfigErrorHandlerClass = loadClass("com.torlelor.datalic.util.db.MappingConfigErrorHandler")) : mappingConfigErrorHandlerClass, "com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl");
        defaultImplementations.put(dbConfigClass == null ? (dbConfigClass = loadClass("com.torlelor.datalic.util.db.DbConfig")) : dbConfigClass, "com.torlelor.datalic.util.db.impl.DbConfigImpl");
        defaultImplementations.put(mappingConfigClass == null ? (mappingConfigClass = loadClass("com.torlelor.datalic.util.db.MappingConfig")) : mappingConfigClass, "com.torlelor.datalic.util.db.impl.MappingConfigImpl");
        defaultImplementations.put(associationClass == null ? (associationClass = loadClass("com.torlelor.datalic.util.db.Association")) : associationClass, "com.torlelor.datalic.util.db.impl.AssociationImpl");
        defaultImplementations.put(dbConfigsClass == null ? (dbConfigsClass = loadClass("com.torlelor.datalic.util.db.DbConfigs")) : dbConfigsClass, "com.torlelor.datalic.util.db.impl.DbConfigsImpl");
        defaultImplementations.put(dbClass == null ? (dbClass = loadClass("com.torlelor.datalic.util.db.Db")) : dbClass, "com.torlelor.datalic.util.db.impl.DbImpl");
        defaultImplementations.put(mappingConfigsClass == null ? (mappingConfigsClass = loadClass("com.torlelor.datalic.util.db.MappingConfigs")) : mappingConfigsClass, "com.torlelor.datalic.util.db.impl.MappingConfigsImpl");
        // Binds the element named db in the customizer namespace to Db, which is why
        // DBConfigManager can cast an unmarshalled root to Database.
        rootTagMap.put(new QName("http://services.torlelor.com/datalic/customizer", "db"), dbClass == null ? (dbClass = loadClass("com.torlelor.datalic.util.db.Db")) : dbClass);
    }
}
