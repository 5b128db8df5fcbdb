/*
 * Holds twelve configuration values, eleven strings and one int port, and converts them to and
 * from a fixed sequence of child elements in the customizer namespace. serializeBody writes the
 * elements in one fixed order. The inner Unmarshaller reads that same order through a numbered
 * state machine and calls one eat method per element to store its text in the enclosing object's
 * fields. The has_Port flag is shared by setPort, serializeBody and eatPort, and records whether a
 * port exists at all. createRawValidator builds a validation grammar once, keeps it in a static
 * cache, and wraps it for each caller.
 */
package com.torlelor.datalic.util.db.impl;

import com.torlelor.datalic.util.db.DbConfig;
import com.torlelor.datalic.util.db.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallableObject;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallingContext;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallingEventHandler;
import com.torlelor.datalic.util.db.impl.runtime.Util;
import com.torlelor.datalic.util.db.impl.runtime.ValidatableObject;
import com.torlelor.datalic.util.db.impl.runtime.XMLSerializable;
import com.torlelor.datalic.util.db.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The same instance is filled by its nested Unmarshaller and read back by serializeBody, so the
 * field order in both must stay aligned for a written object to read back in.
 */
public class DbConfigImpl implements DbConfig, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Text fields keep exactly the string handed to their eat method; only the port is parsed or
     * whitespace-collapsed.
     */
    protected String _Service;
    protected String _Db;
    protected String _Password;
    protected String _EmailFrom;
    protected String _EmailBody;
    protected String _User;
    protected String _Url;
    protected String _EmailSubject;
    protected String _Driver;
    /**
     * An int cannot be null, so this flag separates "no port" from a port of 0; it gates the port
     * element in serializeBody.
     */
    protected boolean has_Port;
    /**
     * Stays 0 until setPort or eatPort stores a value.
     */
    protected int _Port;
    protected String _Name;
    protected String _Smtp;
    public final static Class version = (JAXBVersion.class);
    /**
     * Filled on the first createRawValidator call and reused by every later call and every
     * instance.
     */
    private static Grammar schemaFragment;
    /**
     * Shared lazy cache for the DbConfig class object, used by both getPrimaryInterface and
     * PRIMARY_INTERFACE_CLASS.
     */
    static Class dbConfigClass;

    public String getService() {
        return _Service;
    }

    public void setService(String value) {
        _Service = value;
    }

    public String getDb() {
        return _Db;
    }

    public void setDb(String value) {
        _Db = value;
    }

    public String getPassword() {
        return _Password;
    }

    public void setPassword(String value) {
        _Password = value;
    }

    public String getEmailFrom() {
        return _EmailFrom;
    }

    public void setEmailFrom(String value) {
        _EmailFrom = value;
    }

    public String getEmailBody() {
        return _EmailBody;
    }

    public void setEmailBody(String value) {
        _EmailBody = value;
    }

    public String getUser() {
        return _User;
    }

    public void setUser(String value) {
        _User = value;
    }

    public String getUrl() {
        return _Url;
    }

    public void setUrl(String value) {
        _Url = value;
    }

    public String getEmailSubject() {
        return _EmailSubject;
    }

    public void setEmailSubject(String value) {
        _EmailSubject = value;
    }

    public String getDriver() {
        return _Driver;
    }

    public void setDriver(String value) {
        _Driver = value;
    }

    /**
     * Returns 0 when no port was ever set or parsed; only has_Port tells that apart from a real
     * port 0.
     */
    public int getPort() {
        return _Port;
    }

    /**
     * Also marks the port as present; no member clears has_Port again, so from here on
     * serializeBody always writes a port element.
     */
    public void setPort(int value) {
        _Port = value;
        has_Port = true;
    }

    public String getName() {
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    public String getSmtp() {
        return _Smtp;
    }

    public void setSmtp(String value) {
        _Smtp = value;
    }

    /**
     * Each call returns a fresh handler bound to this instance, so the values it parses overwrite
     * this object's fields rather than filling a new object.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * Writes the elements in the order name, driver, url, db, port, service, user, password, smtp,
     * emailFrom, emailSubject, emailBody. This is the same order the Unmarshaller states expect.
     * name, driver, user and password are always written; the rest only when present.
     */
    public void serializeBody(XMLSerializer context)
            throws SAXException {
        // Each element follows the same steps: open it, end namespace declarations and attributes
        // (it has none), write its text, close it.
        context.startElement("http://services.torlelor.com/datalic/customizer", "name");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Name, "Name");
        } catch (Exception e) {
            // A print conversion failure goes to Util.handlePrintConversionException together with
            // this object; if that call returns, endElement below still runs, so the element is
            // closed.
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("http://services.torlelor.com/datalic/customizer", "driver");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Driver, "Driver");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        // A null url leaves the element out entirely, which the Unmarshaller accepts by skipping
        // from state 6 to state 9.
        if (_Url != null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "url");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_Url, "Url");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_Db != null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "db");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_Db, "Db");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        // Presence is decided by has_Port, not by the value. After setPort(0), "0" is still
        // written; on a fresh object no port element appears.
        if (has_Port) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "port");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                // printInt gives the lexical int form, for example 5432 becomes "5432"; eatPort
                // reverses this with parseInt.
                context.text(DatatypeConverter.printInt(_Port), "Port");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_Service != null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "service");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_Service, "Service");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        // Like name and driver, user and password are written whatever their fields hold, because
        // the Unmarshaller treats them as required.
        context.startElement("http://services.torlelor.com/datalic/customizer", "user");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_User, "User");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("http://services.torlelor.com/datalic/customizer", "password");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Password, "Password");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        // The last four elements are each optional and null-checked, in the order the Unmarshaller
        // walks states 24, 27, 30 and 33.
        if (_Smtp != null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "smtp");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_Smtp, "Smtp");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_EmailFrom != null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "emailFrom");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_EmailFrom, "EmailFrom");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_EmailSubject != null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "emailSubject");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_EmailSubject, "EmailSubject");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_EmailBody != null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "emailBody");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_EmailBody, "EmailBody");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
    }

    /**
     * This object carries no attributes of its own, so nothing is written here.
     */
    public void serializeAttributes(XMLSerializer context)
            throws SAXException {
    }

    /**
     * No namespace URIs are declared from this object.
     */
    public void serializeURIs(XMLSerializer context)
            throws SAXException {
    }

    public Class getPrimaryInterface() {
        // The assignment inside the conditional both fills the cache and returns the value, so the
        // class is looked up by name only on the first call.
        return (dbConfigClass == null) ? (dbConfigClass = loadClass("com.torlelor.datalic.util.db.DbConfig")) : dbConfigClass;
    }

    /**
     * Every call gets a new REDocumentDeclaration, but they all share the one grammar deserialized
     * on the first call.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize(
                    ""
            );
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the original exception as
     * its cause. Being an Error, it lets the lookup methods avoid declaring a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Same lazy lookup as getPrimaryInterface, sharing the dbConfigClass cache.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        return (dbConfigClass == null) ? (dbConfigClass = loadClass("com.torlelor.datalic.util.db.DbConfig")) : dbConfigClass;
    }

    // Reads the child elements in schema order; when an optional element is absent,
    // the state advances to the next element and the event is handled again.
    public class Unmarshaller
            extends AbstractUnmarshallingEventHandlerImpl {

        /**
         * Used by createUnmarshaller; enterElement accepts the first element, name, only in state
         * 0.
         */
        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------------------------------------");
        }

        /**
         * Starts the handler at a given state, so reading can resume partway through the element
         * sequence; this(context) runs first so the base class is set up before state is
         * overwritten.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing DbConfigImpl, the object whose fields the eat methods fill.
         */
        public Object owner() {
            return DbConfigImpl.this;
        }

        /**
         * Each element uses three states: its start state (waiting for the start tag), start+1
         * (waiting for text) and start+2 (waiting for the end tag). The next element starts at
         * start+3. For example, name uses 0 to 2 and driver 3 to 5, and state 36 means all twelve
         * elements are done.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
                                    throws SAXException {
            while (true) {
                switch (state) {
                    case (0):
                        // Names are compared with ==, so a match depends on the caller passing the
                        // same String instances as these literals; Java interns string literals,
                        // but other strings are not interned automatically.
                        if (("name" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            // Attributes pushed here are popped when the matching end tag arrives
                            // in leaveElement, so pushes and pops stay paired per element.
                            context.pushAttributes(__atts, true);
                            state = 1;
                            return ;
                        }
                        // name is required, so any other element in state 0 falls through to the
                        // base class handler instead of skipping ahead.
                        break;
                    case (3):
                        if (("driver" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 4;
                            return ;
                        }
                        break;
                    case (6):
                        if (("url" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 7;
                            return ;
                        }
                        // url is optional: a non-matching element advances to db's start state and
                        // the loop re-examines it. For example, after driver, a user element walks
                        // 6, 9, 12, 15 to 18 and matches there.
                        state = 9;
                        continue;
                    case (9):
                        if (("db" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return ;
                        }
                        state = 12;
                        continue;
                    case (12):
                        if (("port" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return ;
                        }
                        state = 15;
                        continue;
                    case (15):
                        if (("service" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 16;
                            return ;
                        }
                        state = 18;
                        continue;
                    // user and password are required again, so a mismatch at 18 or 21 goes to the
                    // base class rather than skipping.
                    case (18):
                        if (("user" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 19;
                            return ;
                        }
                        break;
                    case (21):
                        if (("password" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 22;
                            return ;
                        }
                        break;
                    case (24):
                        if (("smtp" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 25;
                            return ;
                        }
                        state = 27;
                        continue;
                    case (27):
                        if (("emailFrom" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 28;
                            return ;
                        }
                        state = 30;
                        continue;
                    case (30):
                        if (("emailSubject" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 31;
                            return ;
                        }
                        state = 33;
                        continue;
                    case (33):
                        if (("emailBody" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 34;
                            return ;
                        }
                        state = 36;
                        continue;
                    // Every child element has been read, so this event belongs to whatever follows
                    // this object, and it is passed back to the parent handler.
                    case (36):
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
                // Reached only through a break, meaning an element that is wrong for a required
                // position.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        /**
         * End tags are accepted in each element's start+2 state and move to the next element's
         * start state. In an optional start state, an end tag means the remaining optional
         * elements are absent, so the state skips forward.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
                                    throws SAXException {
            while (true) {
                switch (state) {
                    case (2):
                        if (("name" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                    case (5):
                        if (("driver" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    // A closing tag here means url and any later optional elements before user are
                    // missing. For example, an end tag at state 6 steps 6, 9, 12, 15 to 18, and 18
                    // has no case, so the base class gets it.
                    case (6):
                        state = 9;
                        continue;
                    case (8):
                        if (("url" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case (9):
                        state = 12;
                        continue;
                    case (11):
                        if (("db" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case (12):
                        state = 15;
                        continue;
                    case (14):
                        if (("port" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                    case (15):
                        state = 18;
                        continue;
                    case (17):
                        if (("service" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 18;
                            return ;
                        }
                        break;
                    case (20):
                        if (("user" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 21;
                            return ;
                        }
                        break;
                    case (23):
                        if (("password" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 24;
                            return ;
                        }
                        break;
                    // After password, a closing tag steps 24, 27, 30, 33 to 36 and is then handed
                    // to the parent: the enclosing element ended with no mail elements.
                    case (24):
                        state = 27;
                        continue;
                    case (26):
                        if (("smtp" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 27;
                            return ;
                        }
                        break;
                    case (27):
                        state = 30;
                        continue;
                    case (29):
                        if (("emailFrom" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 30;
                            return ;
                        }
                        break;
                    case (30):
                        state = 33;
                        continue;
                    case (32):
                        if (("emailSubject" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 33;
                            return ;
                        }
                        break;
                    case (33):
                        state = 36;
                        continue;
                    case (35):
                        if (("emailBody" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 36;
                            return ;
                        }
                        break;
                    // Passes the end tag of the enclosing element back to the parent handler.
                    case (36):
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                // An end tag that matches no expected element goes to the base class.
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Attributes never match an element here. They only push optional start states forward, in
         * the same chain as enterElement, until a required state or 36 is reached.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
                                    throws SAXException {
            while (true) {
                switch (state) {
                    case (6):
                        state = 9;
                        continue;
                    case (9):
                        state = 12;
                        continue;
                    case (12):
                        state = 15;
                        continue;
                    case (15):
                        state = 18;
                        continue;
                    case (24):
                        state = 27;
                        continue;
                    case (27):
                        state = 30;
                        continue;
                    case (30):
                        state = 33;
                        continue;
                    case (33):
                        state = 36;
                        continue;
                    case (36):
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    // In required or mid-element states, the attribute goes to the base class.
                    default:
                        super.enterAttribute(___uri, ___local, ___qname);
                        return ;
                }
            }
        }

        /**
         * Same forward-skipping chain as enterAttribute, for the end of an attribute.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
                                    throws SAXException {
            while (true) {
                switch (state) {
                    case (6):
                        state = 9;
                        continue;
                    case (9):
                        state = 12;
                        continue;
                    case (12):
                        state = 15;
                        continue;
                    case (15):
                        state = 18;
                        continue;
                    case (24):
                        state = 27;
                        continue;
                    case (27):
                        state = 30;
                        continue;
                    case (30):
                        state = 33;
                        continue;
                    case (33):
                        state = 36;
                        continue;
                    case (36):
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    // Outside the optional start states, attribute ends are left to the base
                    // class.
                    default:
                        super.leaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
            }
        }

        /**
         * Text is stored only in each element's start+1 state, which then moves to start+2 to wait
         * for the end tag. Optional start states skip forward, and 36 hands the text to the
         * parent.
         */
        public void handleText(String value)
                                    throws SAXException {
            try {
                while (true) {
                    switch (state) {
                        // Text inside name is stored, then state 2 waits for the name end tag; a
                        // second text chunk in state 2 hits the default case and is dropped.
                        case (1):
                            eatName(value);
                            state = 2;
                            return ;
                        case (4):
                            eatDriver(value);
                            state = 5;
                            return ;
                        case (6):
                            state = 9;
                            continue;
                        case (7):
                            eatUrl(value);
                            state = 8;
                            return ;
                        case (9):
                            state = 12;
                            continue;
                        case (10):
                            eatDb(value);
                            state = 11;
                            return ;
                        case (12):
                            state = 15;
                            continue;
                        case (13):
                            // eatPort parses the text; a parse failure is reported there, and the
                            // state still moves to 14.
                            eatPort(value);
                            state = 14;
                            return ;
                        case (15):
                            state = 18;
                            continue;
                        case (16):
                            eatService(value);
                            state = 17;
                            return ;
                        case (19):
                            eatUser(value);
                            state = 20;
                            return ;
                        case (22):
                            eatPassword(value);
                            state = 23;
                            return ;
                        case (24):
                            state = 27;
                            continue;
                        case (25):
                            eatSmtp(value);
                            state = 26;
                            return ;
                        case (27):
                            state = 30;
                            continue;
                        case (28):
                            eatEmailFrom(value);
                            state = 29;
                            return ;
                        case (30):
                            state = 33;
                            continue;
                        case (31):
                            eatEmailSubject(value);
                            state = 32;
                            return ;
                        case (33):
                            state = 36;
                            continue;
                        case (34):
                            eatEmailBody(value);
                            state = 35;
                            return ;
                        // Text after the last element belongs to the parent and is handed back.
                        case (36):
                            revertToParentFromText(value);
                            return ;
                        // Text in any state without a case, such as 0, 2 or 18, is ignored without
                        // error.
                        default:
                            return ;
                    }
                }
            } catch (RuntimeException e) {
                // Runtime failures from the eat methods or the state steps are reported through
                // the base class with the offending text.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Collapses whitespace before parsing, so " 5432 " gives 5432. has_Port becomes true only
         * if parseInt succeeds; on failure, both _Port and has_Port keep their previous values.
         */
        private void eatPort(String value)
                                    throws SAXException {
            try {
                _Port = DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(value));
                has_Port = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores the text unchanged, with no whitespace collapsing, unlike eatPort.
         */
        private void eatService(String value)
                                    throws SAXException {
            try {
                _Service = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Called in state 7, right after a url start tag; the caller then moves to state 8 to
         * await the url end tag.
         */
        private void eatUrl(String value)
                                    throws SAXException {
            try {
                _Url = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatSmtp(String value)
                                    throws SAXException {
            try {
                _Smtp = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * The password text is stored exactly as received and written back unchanged by
         * serializeBody.
         */
        private void eatPassword(String value)
                                    throws SAXException {
            try {
                _Password = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Called in state 1; name is the first element, so this is the first field the
         * Unmarshaller fills.
         */
        private void eatName(String value)
                                    throws SAXException {
            try {
                _Name = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatEmailFrom(String value)
                                    throws SAXException {
            try {
                _EmailFrom = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Called in state 19, which is reachable only after state 18 matched a user start tag.
         */
        private void eatUser(String value)
                                    throws SAXException {
            try {
                _User = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatEmailSubject(String value)
                                    throws SAXException {
            try {
                _EmailSubject = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Called in state 4, after the required driver start tag.
         */
        private void eatDriver(String value)
                                    throws SAXException {
            try {
                _Driver = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Called in state 34, for the last element; its end tag moves the state to 36, where later
         * events go to the parent.
         */
        private void eatEmailBody(String value)
                                    throws SAXException {
            try {
                _EmailBody = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Called in state 10, after db matched in its optional start state 9.
         */
        private void eatDb(String value)
                                    throws SAXException {
            try {
                _Db = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
