/*
 * Holds one association record (bbfield, table, column, cast and key flags, and an optional time)
 * and converts it to and from XML elements in a single namespace. Setters and the nested
 * Unmarshaller fill the same protected fields. has_Key and has_Cast record whether the two
 * booleans were ever assigned, since a default false cannot show that. serializeBody writes the
 * elements in the fixed order that the Unmarshaller's state machine reads them back in, so the two
 * must change together. createRawValidator supplies a schema-backed declaration whose grammar is
 * built lazily and shared by all instances.
 */
package com.torlelor.datalic.util.db.impl;

import com.torlelor.datalic.util.db.Association;
import com.torlelor.datalic.util.db.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallableObject;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallingContext;
import com.torlelor.datalic.util.db.impl.runtime.UnmarshallingEventHandler;
import com.torlelor.datalic.util.db.impl.runtime.ValidatableObject;
import com.torlelor.datalic.util.db.impl.runtime.XMLSerializable;
import com.torlelor.datalic.util.db.impl.runtime.XMLSerializer;
import com.sun.msv.datatype.xsd.TimeType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.serializer.Util;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AssociationImpl implements Association, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Becomes true once setKey or unmarshalled key text assigns _Key; while it is false, every
     * serialize method reports a missing-object error for Key.
     */
    protected boolean has_Key;
    protected boolean _Key;
    protected String _Bbfield;
    /**
     * Optional field: when it is null, no time element is written.
     */
    protected Calendar _Time;
    /**
     * Presence flag for _Cast, following the same rule as has_Key.
     */
    protected boolean has_Cast;
    protected boolean _Cast;
    protected String _Table;
    protected String _Column;
    public final static Class version = (com.torlelor.datalic.util.db.impl.JAXBVersion.class);
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return com.torlelor.datalic.util.db.Association.class;
    }
    /**
     * Shared by all instances and stays null until the first createRawValidator call.
     */
    private static Grammar schemaFragment;

    public boolean isKey() {
        return _Key;
    }

    /**
     * Also marks the key as present, so serialization stops reporting it missing; setting false
     * counts as present too.
     */
    public void setKey(boolean value) {
        _Key = value;
        has_Key = true;
    }

    public String getBbfield() {
        return _Bbfield;
    }

    /**
     * No presence flag is kept for the string fields, so a null value is passed straight to the
     * serializer's text call.
     */
    public void setBbfield(String value) {
        _Bbfield = value;
    }

    public Calendar getTime() {
        return _Time;
    }

    public void setTime(Calendar value) {
        _Time = value;
    }

    public boolean isCast() {
        return _Cast;
    }

    public void setCast(boolean value) {
        _Cast = value;
        has_Cast = true;
    }

    public String getTable() {
        return _Table;
    }

    public void setTable(String value) {
        _Table = value;
    }

    public String getColumn() {
        return _Column;
    }

    public void setColumn(String value) {
        _Column = value;
    }

    /**
     * Each call returns a fresh handler whose owner is this instance, so parsed values land in
     * this object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // A missing flag is reported but does not stop writing here: unless reportError throws,
        // the output continues and prints the default false for the unset boolean.
        if (!has_Key) {
            context.reportError(Util.createMissingObjectError(this, "Key"));
        }
        if (!has_Cast) {
            context.reportError(Util.createMissingObjectError(this, "Cast"));
        }
        // Elements go out as bbfield, table, column, cast, key, time, and the Unmarshaller accepts
        // only this order, so reordering here breaks reading the output back. None of them carries
        // namespace declarations or attributes, so both end calls follow each start call at once.
        context.startElement("http://services.torlelor.com/datalic/customizer", "bbfield");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            // Conversion failures go to the runtime helper rather than propagating, so the
            // matching endElement still runs unless that helper throws.
            context.text(_Bbfield, "Bbfield");
        } catch (Exception e) {
            com.torlelor.datalic.util.db.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("http://services.torlelor.com/datalic/customizer", "table");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Table, "Table");
        } catch (Exception e) {
            com.torlelor.datalic.util.db.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("http://services.torlelor.com/datalic/customizer", "column");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Column, "Column");
        } catch (Exception e) {
            com.torlelor.datalic.util.db.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("http://services.torlelor.com/datalic/customizer", "cast");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            // printBoolean yields the lexical form, for example false becomes "false".
            context.text(DatatypeConverter.printBoolean(_Cast), "Cast");
        } catch (Exception e) {
            com.torlelor.datalic.util.db.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("http://services.torlelor.com/datalic/customizer", "key");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(DatatypeConverter.printBoolean(_Key), "Key");
        } catch (Exception e) {
            com.torlelor.datalic.util.db.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        // Time is the only optional element. Omitting it when null matches state 15 of the
        // Unmarshaller, which accepts its absence.
        if (_Time!= null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "time");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                // TimeType formats the Calendar as an XML Schema time value.
                context.text(TimeType.theInstance.serializeJavaObject(_Time, null), "Time");
            } catch (Exception e) {
                com.torlelor.datalic.util.db.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
    }

    /**
     * This type writes no attributes, so only the presence checks run. The same checks repeat in
     * serializeURIs and serializeBody, so an incomplete object can report the same error more than
     * once if all three are called.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (!has_Key) {
            context.reportError(Util.createMissingObjectError(this, "Key"));
        }
        if (!has_Cast) {
            context.reportError(Util.createMissingObjectError(this, "Cast"));
        }
    }

    /**
     * Declares no namespace URIs of its own; only the presence checks run.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        if (!has_Key) {
            context.reportError(Util.createMissingObjectError(this, "Key"));
        }
        if (!has_Cast) {
            context.reportError(Util.createMissingObjectError(this, "Cast"));
        }
    }

    public Class getPrimaryInterface() {
        return PRIMARY_INTERFACE_CLASS();
    }

    /**
     * The grammar is deserialized once into the static field and reused. Each call wraps it in a
     * new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    // State machine: bbfield, table, column, cast, key, then an optional time element.
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        /**
         * Passes the context and a fixed state-table string to the base handler. State 0 is where
         * the transitions expect the first element, bbfield.
         */
        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------------------");
        }

        /**
         * Lets a caller resume partway through the sequence; for example, startState 15 expects
         * only the optional time element.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The returned enclosing instance is the object whose fields the eatText methods fill.
         */
        public Object owner() {
            return AssociationImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            // The loop lets a state change itself and re-dispatch the same event with continue;
            // every other path returns after one pass.
            do {
                switch (state) {
                    case  15:
                        // Names are compared with ==, which compares references. A match therefore
                        // needs the context to supply the same String instances as these literals;
                        // otherwise the event falls through to super.enterElement.
                        if (("time" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            // Attributes are pushed on entry and popped in leaveElement for the
                            // same element, which keeps the context's attribute stack balanced.
                            context.pushAttributes(__atts, true);
                            state = 16;
                            return ;
                        }
                        // Any element other than time in state 15 means time is absent. The
                        // handler moves to end state 18 and re-dispatches, so that element goes to
                        // the parent handler.
                        state = 18;
                        continue;
                    case  3:
                        if (("table" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 4;
                            return ;
                        }
                        break;
                    case  6:
                        if (("column" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 7;
                            return ;
                        }
                        break;
                    case  9:
                        if (("cast" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return ;
                        }
                        break;
                    case  18:
                        // In the final state, events belong to the enclosing content, so control
                        // returns to the parent handler.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  0:
                        if (("bbfield" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 1;
                            return ;
                        }
                        break;
                    case  12:
                        if (("key" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return ;
                        }
                        break;
                }
                // Reached by break when an element is unexpected in the current state; the base
                // class decides how to treat it.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
            while (true);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // Each closing tag advances to the state that awaits the next opening tag; for
            // example, leaving column in state 8 moves to 9, where cast is expected.
            do {
                switch (state) {
                    case  8:
                        if (("column" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case  14:
                        if (("key" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                    case  5:
                        if (("table" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  18:
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  11:
                        if (("cast" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    // A closing tag in state 15 means no time element followed key. Switching to
                    // 18 and re-dispatching hands the tag to the parent.
                    case  15:
                        state = 18;
                        continue;
                    case  17:
                        if (("time" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 18;
                            return ;
                        }
                        break;
                    case  2:
                        if (("bbfield" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
            while (true);
        }

        /**
         * As with elements, an attribute event in state 15 ends this object and is replayed in
         * state 18 for the parent; other states defer to the base class.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  15:
                        state = 18;
                        continue;
                    case  18:
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
            while (true);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // Mirrors enterAttribute: state 15 finishes into 18, and 18 hands the event to the
            // parent.
            do {
                switch (state) {
                    case  15:
                        state = 18;
                        continue;
                    case  18:
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
            while (true);
        }

        /**
         * Each text-bearing state consumes one text event and moves to the state that awaits the
         * closing tag; for example, state 13 parses key text and moves to 14.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                do {
                    switch (state) {
                        case  15:
                            state = 18;
                            continue;
                        case  7:
                            // An element closed without any text skips this step. The field then
                            // keeps its prior value, and the leave event in state 7 falls through
                            // to super.leaveElement.
                            eatText4(value);
                            state = 8;
                            return ;
                        case  1:
                            eatText5(value);
                            state = 2;
                            return ;
                        case  13:
                            eatText1(value);
                            state = 14;
                            return ;
                        case  4:
                            eatText6(value);
                            state = 5;
                            return ;
                        case  10:
                            eatText2(value);
                            state = 11;
                            return ;
                        case  18:
                            revertToParentFromText(value);
                            return ;
                        case  16:
                            eatText3(value);
                            state = 17;
                            return ;
                    }
                    // Text in any other state, such as between elements, is dropped without
                    // calling the base class.
                    return ;
                }
                while (true);
            } catch (RuntimeException e) {
                // A RuntimeException thrown during dispatch is passed to the base handler together
                // with the offending text.
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(String value)
            throws SAXException
        {
            try {
                // Whitespace is collapsed first, so " true " parses as true. has_Key is set only
                // after parseBoolean returns without throwing, so a failed conversion leaves the
                // key reported as missing.
                _Key = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                has_Key = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText2(String value)
            throws SAXException
        {
            try {
                // Applies the same collapse, parse and flag sequence to the cast flag.
                _Cast = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                has_Cast = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText3(String value)
            throws SAXException
        {
            try {
                // The collapsed text is parsed by TimeType and cast to Calendar; an exception
                // leaves _Time unchanged and goes to handleParseConversionException.
                _Time = ((Calendar) TimeType.theInstance.createJavaObject(WhiteSpaceProcessor.collapse(value), null));
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText4(String value)
            throws SAXException
        {
            try {
                // String fields keep the text verbatim without collapsing whitespace, so " a "
                // stays " a ".
                _Column = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText5(String value)
            throws SAXException
        {
            try {
                // Stores bbfield text as received, like the column handler.
                _Bbfield = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText6(String value)
            throws SAXException
        {
            try {
                // Stores table text as received, like the column handler.
                _Table = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
