/*
 * Binds a list of mapping-config child objects to XML and back. Serialization writes one
 * "mapping-config" element in the customizer namespace for each list entry, letting each child
 * contribute its namespace URIs, attributes and body in that order. Unmarshalling runs an inner
 * state machine: it matches the element, waits for its "dbconfig" attribute, creates a
 * MappingConfigImpl child for it, and returns to the parent when the element closes. The child
 * list is created lazily, so serialization reads the field directly and treats null as an empty
 * list.
 */
package com.torlelor.datalic.util.db.impl;

import com.torlelor.datalic.util.db.MappingConfigs;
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

public class MappingConfigsImpl implements MappingConfigs, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Backing list for the children; it stays null until first accessed through _getMappingConfig.
     */
    protected ListImpl _MappingConfig;
    public final static Class version = (com.torlelor.datalic.util.db.impl.JAXBVersion.class);
    /**
     * Shared by all instances and filled on the first createRawValidator call.
     */
    private static Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return MappingConfigs.class;
    }

    /**
     * Creates the list on first use so getMappingConfig never returns null, and the unmarshaller
     * can append to it.
     */
    protected ListImpl _getMappingConfig() {
        if (_MappingConfig == null) {
            _MappingConfig = new ListImpl(new ArrayList());
        }
        return _MappingConfig;
    }

    public List getMappingConfig() {
        return this._getMappingConfig();
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new MappingConfigsImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // idx1 is the only cursor that moves between iterations; with two entries the loop runs
        // for idx1 = 0 and 1 and stops at 2.
        int idx1 = 0;
        int len1;
        if (_MappingConfig == null) {
            len1 = 0;
        } else {
            len1 = _MappingConfig.size();
        }
        // Each pass emits one complete element: namespace declarations, then attributes, then
        // body, matching the order the serializer's end calls require.
        while (idx1 != len1) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "mapping-config");
            // idx_0 and idx_1 copy idx1 so the first two passes read the same entry; only the
            // increment in the body pass advances idx1.
            int idx_0 = idx1;
            context.childAsURIs(((JAXBObject) _MappingConfig.get((idx_0++))), "MappingConfig");
            context.endNamespaceDecls();
            int idx_1 = idx1;
            context.childAsAttributes(((JAXBObject) _MappingConfig.get((idx_1++))), "MappingConfig");
            context.endAttributes();
            context.childAsBody(((JAXBObject) _MappingConfig.get((idx1++))), "MappingConfig");
            context.endElement();
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int len2;
        if (_MappingConfig == null) {
            len2 = 0;
        } else {
            len2 = _MappingConfig.size();
        }
        for (int i = 0; (i!= len2); ++ i) {
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int len2;
        if (_MappingConfig == null) {
            len2 = 0;
        } else {
            len2 = _MappingConfig.size();
        }
        for (int i = 0; (i!= len2); ++ i) {
        }
    }

    public Class getPrimaryInterface() {
        return MappingConfigs.class;
    }

    /**
     * Deserializes the grammar once and caches it in the static field; each call still wraps it in
     * a new declaration object.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("" +
                "");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * State 0 is the start, 1 means inside mapping-config before its dbconfig attribute is
     * handled, 2 means the child has been spawned and the end tag is awaited, and 3 means this
     * object is finished and events go back to the parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller resume the machine at a given state instead of 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return MappingConfigsImpl.this;
        }

        /**
         * The while loop lets a case change state and re-dispatch the same event with continue; a
         * break falls through to the superclass handling of an unexpected event.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    // After one element has finished, another mapping-config element starts a new
                    // entry; anything else returns control to the parent.
                    case  3 :
                        if ((("mapping-config" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri))) {
                            context.pushAttributes(__atts, false);
                            state = 1;
                            return ;
                        } else {
                            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                    // A pending dbconfig attribute is consumed first, then this same event is
                    // passed to whatever handler the context now reports as current.
                    case  1 :
                        attIdx = context.getAttribute("", "dbconfig");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // At the start a non-matching element is not an error here: moving to state 3
                    // and looping hands it to the parent.
                    case  0 :
                        if ((("mapping-config" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri))) {
                            context.pushAttributes(__atts, false);
                            state = 1;
                            return ;
                        } else {
                            state = 3;
                            continue;
                        }
                }
                break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * A start state that sees an end tag moves to state 3 and defers to the parent, so an
         * empty list can be unmarshalled.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  1 :
                        attIdx = context.getAttribute("", "dbconfig");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  0 :
                        state = 3;
                        continue;
                    case  3 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    // Only the matching end tag pops the attributes pushed in enterElement and
                    // closes the entry; any other end tag falls to the superclass.
                    case  2 :
                        if ((("mapping-config" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri))) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * In state 1 only an unqualified dbconfig attribute is accepted; other attributes reach
         * the superclass.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case  3 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  1 :
                        if ((("dbconfig" == ___local)&&("" == ___uri))) {
                            // The spawned child is appended to the list and is given state 2 as
                            // the state to continue in once it has finished.
                            _getMappingConfig().add(((MappingConfigImpl) spawnChildFromEnterAttribute((MappingConfigImpl.class), 2, ___uri, ___local, ___qname)));
                            return ;
                        }
                        break;
                    case  0 :
                        state = 3;
                        continue;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  3 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  1 :
                        attIdx = context.getAttribute("", "dbconfig");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  0 :
                        state = 3;
                        continue;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text follows the same routing as the other events: in state 1 it first triggers
         * consumption of dbconfig, and in states 0 and 3 it goes to the parent.
         */
        public void handleText(String value) throws SAXException{
            int attIdx;
            try {
                while (true) {
                    switch (state) {
                        case  3 :
                            revertToParentFromText(value);
                            return ;
                        case  0 :
                            state = 3;
                            continue;
                        case  1 :
                            attIdx = context.getAttribute("", "dbconfig");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            break;
                    }
                    break;
                }
            } catch (RuntimeException e) {
                // Runtime exceptions raised while routing the text are passed on with the
                // offending value rather than escaping unwrapped.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
