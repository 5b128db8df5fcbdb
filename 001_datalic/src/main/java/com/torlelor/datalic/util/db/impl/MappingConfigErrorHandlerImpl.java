/*
 * Holds an error-handling configuration made of three optional boolean flags (skip, stop with
 * rollback, stop without rollback) and three optional strings (file, emailTo, emailBcc), and
 * converts it to and from XML child elements in one namespace. The flag setters also record that a
 * flag is present, and serializeBody writes only present flags and non-null strings, always in the
 * order skip, stopRollback, stopNoRollback, file, emailTo, emailBcc. The nested Unmarshaller reads
 * elements in that same order from parse events through an integer state machine, treats each
 * element as optional, and stores the values straight into the enclosing object's fields.
 * createRawValidator builds a validator from a grammar cached in a static field that all instances
 * share.
 */
package com.torlelor.datalic.util.db.impl;

import com.torlelor.datalic.util.db.MappingConfigErrorHandler;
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

public class MappingConfigErrorHandlerImpl implements MappingConfigErrorHandler, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Becomes true once skip is set or parsed, and stays true. A primitive boolean cannot be null,
     * so serializeBody checks this flag to tell an explicit false apart from a value that was
     * never given.
     */
    protected boolean has_Skip;
    protected boolean _Skip;
    protected boolean has_StopNoRollback;
    protected boolean _StopNoRollback;
    /**
     * Null means absent, and serializeBody then writes no emailBcc element. The same rule holds
     * for _EmailTo and _File, which have no separate presence flag.
     */
    protected String _EmailBcc;
    protected boolean has_StopRollback;
    protected boolean _StopRollback;
    protected String _EmailTo;
    protected String _File;
    public final static Class version = (com.torlelor.datalic.util.db.impl.JAXBVersion.class);

    public boolean isSkip() {
        return _Skip;
    }

    /**
     * Setting has_Skip here means that even setSkip(false) produces a skip element on output.
     * Without it, false could not be told apart from unset.
     */
    public void setSkip(boolean value) {
        _Skip = value;
        has_Skip = true;
    }

    public boolean isStopNoRollback() {
        return _StopNoRollback;
    }

    /**
     * Like setSkip, this marks the flag present, so an explicit false is written out.
     */
    public void setStopNoRollback(boolean value) {
        _StopNoRollback = value;
        has_StopNoRollback = true;
    }

    public String getEmailBcc() {
        return _EmailBcc;
    }

    /**
     * There is no presence flag for this field, so passing null removes the element from later
     * output.
     */
    public void setEmailBcc(String value) {
        _EmailBcc = value;
    }

    public boolean isStopRollback() {
        return _StopRollback;
    }

    /**
     * Marks stopRollback present, so serializeBody writes it whatever its value.
     */
    public void setStopRollback(boolean value) {
        _StopRollback = value;
        has_StopRollback = true;
    }

    public String getEmailTo() {
        return _EmailTo;
    }

    public void setEmailTo(String value) {
        _EmailTo = value;
    }

    public String getFile() {
        return _File;
    }

    public void setFile(String value) {
        _File = value;
    }

    /**
     * Each call returns a new handler bound to this instance, so text parsed through it is written
     * into this object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new Unmarshaller(context);
    }

    /**
     * Every element is written with the same call sequence: startElement, endNamespaceDecls,
     * endAttributes, text, endElement. For example, after setSkip(false) and setFile("x") on a
     * fresh object, the output is a skip element containing "false" followed by a file element
     * containing "x". The other four elements are left out because their flags are false or their
     * strings are null.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        if (has_Skip) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "skip");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                // printBoolean turns the flag into its lexical form. Any failure is passed to
                // Util.handlePrintConversionException instead of propagating, and endElement still
                // runs afterwards, so the element is always closed.
                context.text(DatatypeConverter.printBoolean(_Skip), "Skip");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (has_StopRollback) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "stopRollback");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(DatatypeConverter.printBoolean(_StopRollback), "StopRollback");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (has_StopNoRollback) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "stopNoRollback");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(DatatypeConverter.printBoolean(_StopNoRollback), "StopNoRollback");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_File!= null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "file");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                // String fields are written as given, with no conversion. The second argument
                // names the field for the serializer.
                context.text(_File, "File");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_EmailTo!= null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "emailTo");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_EmailTo, "EmailTo");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_EmailBcc!= null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "emailBcc");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_EmailBcc, "EmailBcc");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
    }

    /**
     * This is left empty because every value is written as a child element and none as an
     * attribute.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Has no body, so this class declares no namespace URIs of its own.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Reports the MappingConfigErrorHandler interface rather than this implementation class,
     * through the private static helper below.
     */
    public Class getPrimaryInterface() {
        return PRIMARY_INTERFACE_CLASS();
    }

    private static final java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.torlelor.datalic.util.db.MappingConfigErrorHandler.class);
    }

    /**
     * The grammar is deserialized only on the first call and kept in the static schemaFragment.
     * Each call then wraps that shared grammar in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Each of the six fields uses three states, taken in order: waiting for its start tag (0, 3,
     * 6, 9, 12, 15), waiting for its text (1, 4, 7, 10, 13, 16), and waiting for its end tag (2,
     * 5, 8, 11, 14, 17). State 18 means every field has been passed, and from there events are
     * handed back to the parent handler.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------------------");
        }

        /**
         * Runs the normal constructor first and then overrides the state, so parsing can resume
         * partway through the field sequence instead of at 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Gives the enclosing instance, which receives every value this handler parses.
         */
        public Object owner() {
            return MappingConfigErrorHandlerImpl.this;
        }

        /**
         * In a waiting state, a matching element pushes its attributes and moves to that field's
         * text state. Any other element moves the state to the next field's waiting state and
         * retries the same event, which is how a missing element is skipped. For example, at state
         * 0 a file element passes through 0, 3, 6 and 9, matches there, and leaves the state at
         * 10. An element that matches none of them reaches 18 and goes to the parent.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        if (("skip" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            // This push is balanced by the popAttributes call in leaveElement when
                            // the matching end tag arrives.
                            context.pushAttributes(__atts, true);
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue outer;
                    case  3 :
                        if (("stopRollback" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue outer;
                    case  6 :
                        if (("stopNoRollback" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 7;
                            return ;
                        }
                        state = 9;
                        continue outer;
                    case  9 :
                        if (("file" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return ;
                        }
                        state = 12;
                        continue outer;
                    case  12 :
                        if (("emailTo" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return ;
                        }
                        state = 15;
                        continue outer;
                    case  15 :
                        if (("emailBcc" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 16;
                            return ;
                        }
                        state = 18;
                        continue outer;
                    case  18 :
                        // All fields are done, so the element belongs to the parent, which takes
                        // over handling from here.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
                // This is reached only from states with no case here, the text and end-tag states,
                // where a new start tag is not expected. The base class decides how to handle it.
                super.enterElement(___uri, ___local, ___qname, __atts);
                break;
            }
        }

        /**
         * In an end-tag state, the matching end tag pops the attributes pushed in enterElement and
         * moves to the next field's waiting state. Waiting states skip forward as in enterElement,
         * so the parent's closing tag, arriving after the last child, runs on to 18 and is passed
         * back. A non-matching end tag in an end-tag state breaks out of the switch to the base
         * class.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    case  2 :
                        if (("skip" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            // Undoes the pushAttributes from enterElement. Leaving it out would
                            // let the attribute stack drift out of step with element nesting.
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                    case  0 :
                        state = 3;
                        continue outer;
                    case  3 :
                        state = 6;
                        continue outer;
                    case  6 :
                        state = 9;
                        continue outer;
                    case  9 :
                        state = 12;
                        continue outer;
                    case  12 :
                        state = 15;
                        continue outer;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  5 :
                        if (("stopRollback" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  8 :
                        if (("stopNoRollback" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case  11 :
                        if (("file" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case  14 :
                        if (("emailTo" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                    case  17 :
                        if (("emailBcc" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 18;
                            return ;
                        }
                        break;
                    case  18 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveElement(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * No attributes are defined for this content, so the waiting states only skip forward
         * until state 18 hands the attribute to the parent. Any other state goes to the base
         * class.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        state = 3;
                        continue outer;
                    case  3 :
                        state = 6;
                        continue outer;
                    case  6 :
                        state = 9;
                        continue outer;
                    case  9 :
                        state = 12;
                        continue outer;
                    case  12 :
                        state = 15;
                        continue outer;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  18 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * Follows the same skip-forward path as enterAttribute, so the leave event reaches the
         * same handler that received the matching enter.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        state = 3;
                        continue outer;
                    case  3 :
                        state = 6;
                        continue outer;
                    case  6 :
                        state = 9;
                        continue outer;
                    case  9 :
                        state = 12;
                        continue outer;
                    case  12 :
                        state = 15;
                        continue outer;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  18 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                break;
            }
        }

        /**
         * In a text state, the value goes to that field's eat method and the state moves to the
         * matching end-tag state. Waiting states skip forward, so text that arrives at state 0
         * ends up at 18 and goes to the parent. Text arriving in an end-tag state matches no case
         * and is dropped without any call. A RuntimeException is passed to
         * handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                outer:
                while (true) {
                    switch (state) {
                        case  1 :
                            eatSkip(value);
                            state = 2;
                            return ;
                        case  0 :
                            state = 3;
                            continue outer;
                        case  3 :
                            state = 6;
                            continue outer;
                        case  6 :
                            state = 9;
                            continue outer;
                        case  9 :
                            state = 12;
                            continue outer;
                        case  12 :
                            state = 15;
                            continue outer;
                        case  15 :
                            state = 18;
                            continue outer;
                        case  4 :
                            eatStopRollback(value);
                            state = 5;
                            return ;
                        case  7 :
                            eatStopNoRollback(value);
                            state = 8;
                            return ;
                        case  10 :
                            eatFile(value);
                            state = 11;
                            return ;
                        case  13 :
                            eatEmailTo(value);
                            state = 14;
                            return ;
                        case  16 :
                            eatEmailBcc(value);
                            state = 17;
                            return ;
                        case  18 :
                            revertToParentFromText(value);
                            return ;
                    }
                    break;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the text exactly as received, with no whitespace processing, unlike the boolean
         * fields. Both email fields do the same.
         */
        private void eatFile(String value)
            throws SAXException
        {
            try {
                _File = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatEmailBcc(String value)
            throws SAXException
        {
            try {
                _EmailBcc = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatEmailTo(String value)
            throws SAXException
        {
            try {
                _EmailTo = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatStopNoRollback(String value)
            throws SAXException
        {
            try {
                // collapse removes leading and trailing whitespace and reduces inner runs to
                // single spaces before parsing. So text that has newlines around "true" still
                // parses as true.
                _StopNoRollback = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                // The presence flag is set only after the parse line finishes. If it throws, the
                // handler is called and the flag keeps its earlier value.
                has_StopNoRollback = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatSkip(String value)
            throws SAXException
        {
            try {
                // Collapses whitespace before parsing, the same as the other boolean fields.
                _Skip = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                // Marks the flag present so that serializing this object again writes skip back
                // out.
                has_Skip = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatStopRollback(String value)
            throws SAXException
        {
            try {
                // If parsing throws, this line is skipped and has_StopRollback keeps its earlier
                // value.
                _StopRollback = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                has_StopRollback = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

    /**
     * Null until the first createRawValidator call. It is static, so every instance uses the same
     * grammar once it has been loaded.
     */
    private static Grammar schemaFragment;

}
