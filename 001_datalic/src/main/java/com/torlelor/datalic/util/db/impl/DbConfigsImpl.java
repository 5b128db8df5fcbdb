/*
 * Holds a lazily created list of db-config entries and moves it to and from XML in the customizer
 * namespace. serializeBody writes one db-config element per list entry and lets each entry, as a
 * JAXBObject, supply its own namespace declarations, attributes and content. The inner
 * Unmarshaller is a state machine driven by element, attribute and text events. It opens each
 * db-config element, spawns a DbConfigImpl child for that element's content and appends the child
 * to the same list that getDbConfig returns. Class objects and the validation grammar are cached
 * in static fields on first use.
 */
package com.torlelor.datalic.util.db.impl;

import com.torlelor.datalic.util.db.DbConfigs;
import com.torlelor.datalic.util.db.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallableObject;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallingContext;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallingEventHandler;
import com.torlelor.datalic.util.db.impl.runtime.ValidatableObject;
import com.torlelor.datalic.util.db.impl.runtime.XMLSerializable;
import com.torlelor.datalic.util.db.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DbConfigsImpl implements DbConfigs, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Stays null until the first call to _getDbConfig; the serialize methods treat null as an
     * empty list.
     */
    protected ListImpl _DbConfig;
    public final static java.lang.Class version = (com.torlelor.datalic.util.db.impl.JAXBVersion.class);

    /**
     * Returns the cached DbConfigs class, loading it on the first call; getPrimaryInterface uses
     * the same cache field.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return DbConfigsImpl.dbConfigsClass==null?(DbConfigsImpl.dbConfigsClass = DbConfigsImpl.loadClass("com.torlelor.datalic.util.db.DbConfigs")):DbConfigsImpl.dbConfigsClass;
    }

    /**
     * Creates the backing list on first use, so getDbConfig never returns null and changes made
     * through the returned list are kept in this field.
     */
    protected ListImpl _getDbConfig() {
        if (_DbConfig == null) {
            this._DbConfig = new ListImpl(new ArrayList());
        }
        return this._DbConfig;
    }

    public List getDbConfig() {
        return this._getDbConfig();
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new DbConfigsImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // Each pass writes one db-config element for the entry at idx. With two entries, the loop
        // runs for idx 0 and 1 and stops once idx equals 2.
        int idx = 0;
        int len = 0;
        len = ((this._DbConfig == null)?0:this._DbConfig.size());
        while (idx!= len) {
            {
                context.startElement("http://services.torlelor.com/datalic/customizer", "db-config");
                // idx2 is reset to idx before each delegate call, so all three calls address the
                // same entry; only the childAsBody call advances idx.
                int idx2 = idx;
                context.childAsURIs(((JAXBObject)this._DbConfig.get(idx2)), "DbConfig");
                context.endNamespaceDecls();
                idx2 = idx;
                context.childAsAttributes(((JAXBObject)this._DbConfig.get(idx2++)), "DbConfig");
                context.endAttributes();
                context.childAsBody(((JAXBObject)this._DbConfig.get(idx++)), "DbConfig");
                context.endElement();
            }
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = 0;
        len = ((this._DbConfig == null)?0:this._DbConfig.size());
        while (idx!= len) {
            idx += 1;
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = 0;
        len = ((this._DbConfig == null)?0:this._DbConfig.size());
        while (idx!= len) {
            idx += 1;
        }
    }

    public java.lang.Class getPrimaryInterface() {
        return DbConfigsImpl.dbConfigsClass==null?(DbConfigsImpl.dbConfigsClass = DbConfigsImpl.loadClass("com.torlelor.datalic.util.db.DbConfigs")):DbConfigsImpl.dbConfigsClass;
    }

    private static Grammar schemaFragment;

    /**
     * The grammar is built once and kept in a static field, while each call wraps it in a new
     * REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (DbConfigsImpl.schemaFragment == null) {
            DbConfigsImpl.schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(DbConfigsImpl.schemaFragment);
    }

    // State machine that reads the db-config elements into the list.
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume the machine at a given state instead of the start state.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return DbConfigsImpl.this;
        }

        /**
         * Names are compared with ==, so a branch matches only when the passed string is the same
         * instance as the literal.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    default:
                        break;
                    case  0 :
                        if (("db-config" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 1;
                            return ;
                        }
                        // In state 0 any other element moves the machine to state 3, and the loop
                        // re-examines the same event there.
                        state = 3;
                        continue;
                    case  1 :
                        if (("name" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            // A name element hands control to a new DbConfigImpl handler, which is
                            // added to the list at once. When that child hands control back, this
                            // handler continues in state 2.
                            DbConfigsImpl.this._getDbConfig().add(((DbConfigImpl) spawnChildFromEnterElement((DbConfigsImpl.dbConfigImplClass==null?(DbConfigsImpl.dbConfigImplClass = DbConfigsImpl.loadClass("com.torlelor.datalic.util.db.impl.DbConfigImpl")):DbConfigsImpl.dbConfigImplClass), 2, ___uri, ___local, ___qname, attrs)));
                            return ;
                        }
                        // Any other element inside db-config falls through to the base class
                        // handler.
                        break;
                    case  3 :
                        if (("db-config" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 1;
                            return ;
                        }
                        // Any element other than db-config ends this list, so zero or more
                        // db-config elements are accepted before control goes back to the
                        // enclosing handler.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                        return ;
                }
                // Reached only when the current state has no matching case.
                super.enterElement(___uri, ___local, ___qname, attrs);
                break;
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    default:
                        break;
                    case  2 :
                        // Closing db-config after its child finished pops the attributes pushed
                        // when the element opened, and state 3 allows another db-config to follow.
                        if (("db-config" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                    // An end tag in state 0 means no db-config was seen; the machine shifts to
                    // state 3 and retries, which returns control to the parent.
                    case  0 :
                        state = 3;
                        continue;
                    case  3 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveElement(___uri, ___local, ___qname);
                break;
            }
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // This handler consumes no attributes itself. In states 0 and 3 it passes them back to
            // the parent handler, and any other state goes to the base class.
            while (true) {
                switch (state) {
                    default:
                        break;
                    case  0 :
                        state = 3;
                        continue;
                    case  3 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                break;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    default:
                        break;
                    case  0 :
                        state = 3;
                        continue;
                    case  3 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                break;
            }
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                // Text is never consumed here either. States 0 and 3 pass it to the parent, and
                // other states leave it unhandled.
                while (true) {
                    switch (state) {
                        default:
                            break;
                        case  0 :
                            state = 3;
                            continue;
                        case  3 :
                            revertToParentFromText(value);
                            return ;
                    }
                    break;
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised while passing on the text is reported through
                // handleUnexpectedTextException instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * Lazily filled caches shared by all instances and by the Unmarshaller.
     */
    static java.lang.Class dbConfigsClass;
    static java.lang.Class dbConfigImplClass;

    /**
     * Loads by fully qualified name and turns a missing class into an Error.
     */
    static java.lang.Class loadClass(String className) {
        try {
            return  Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // initCause keeps the original ClassNotFoundException attached, since
            // NoClassDefFoundError has no constructor that takes a cause.
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

}
