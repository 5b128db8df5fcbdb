/*
 * Holds a database configuration made of two optional child blocks, mapping configs and db
 * configs, and converts it to and from XML in the customizer namespace. Writing runs through
 * serializeBody, which emits each non-null child inside a wrapper element and lets the child
 * supply that wrapper's namespace declarations, attributes and body. Reading is driven by the
 * inner Unmarshaller, a state machine fed SAX-style events. It pushes each wrapper's attributes,
 * hands the wrapped content to a newly spawned child handler, and returns control to its parent
 * handler once both optional blocks are behind it. Validation wraps a schema fragment that is
 * cached in a static field shared by every instance.
 */
package com.torlelor.datalic.util.db.impl;

/**
 * Each child field is either null, meaning its element is absent and skipped on output, or set
 * through a setter or by the Unmarshaller.
 */
public class DatabaseImpl implements com.torlelor.datalic.util.db.Database, com.sun.xml.bind.JAXBObject, com.torlelor.datalic.util.db.impl.runtime.UnmarshallableObject, com.torlelor.datalic.util.db.impl.runtime.XMLSerializable, com.torlelor.datalic.util.db.impl.runtime.ValidatableObject
{

    protected com.torlelor.datalic.util.db.MappingConfigs _MappingConfigs;
    protected com.torlelor.datalic.util.db.DbConfigs _DbConfigs;
    public final static java.lang.Class version = (com.torlelor.datalic.util.db.impl.JAXBVersion.class);

    // Deserialized lazily on the first call to createRawValidator()
    private static com.sun.msv.grammar.Grammar schemaFragment;

    /**
     * Returns the same interface as getPrimaryInterface.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.torlelor.datalic.util.db.Database.class;
    }

    /** 
     * element mapping-configs
     * 
     */
    public com.torlelor.datalic.util.db.MappingConfigs getMappingConfigs() {
        return _MappingConfigs;
    }

    /** 
     * element mapping-configs
     * 
     * @param value allowed object is
     * {@link com.torlelor.datalic.util.db.MappingConfigs}
     */
    public void setMappingConfigs(com.torlelor.datalic.util.db.MappingConfigs value) {
        // Passing null removes the mapping-configs element from serialized output.
        _MappingConfigs = ((com.torlelor.datalic.util.db.MappingConfigs) value);
    }

    /** 
     * element db-configs
     * 
     */
    public com.torlelor.datalic.util.db.DbConfigs getDbConfigs() {
        return _DbConfigs;
    }

    /** 
     * element db-configs
     * 
     * @param value allowed object is
     * {@link com.torlelor.datalic.util.db.DbConfigs}
     */
    public void setDbConfigs(com.torlelor.datalic.util.db.DbConfigs value) {
        // Passing null removes the db-configs element from serialized output.
        _DbConfigs = ((com.torlelor.datalic.util.db.DbConfigs) value);
    }

    /**
     * Each call returns a fresh handler bound to this instance, so children parsed by it are
     * stored in this object's fields.
     */
    public com.torlelor.datalic.util.db.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.torlelor.datalic.util.db.impl.runtime.UnmarshallingContext context) {
        return new DatabaseImpl.Unmarshaller(context);
    }

    /**
     * Inside each wrapper the calls must run in this order: namespace URIs are closed before
     * attributes, and attributes before the body. Mapping-configs is written before db-configs,
     * which is the only order the Unmarshaller accepts, because its states move from the mapping
     * section to the db section and never back.
     */
    public void serializeBody(com.torlelor.datalic.util.db.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        if (_MappingConfigs!= null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "mapping-configs");
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _MappingConfigs), "MappingConfigs");
            context.endNamespaceDecls();
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _MappingConfigs), "MappingConfigs");
            context.endAttributes();
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _MappingConfigs), "MappingConfigs");
            context.endElement();
        }
        if (_DbConfigs!= null) {
            context.startElement("http://services.torlelor.com/datalic/customizer", "db-configs");
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _DbConfigs), "DbConfigs");
            context.endNamespaceDecls();
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _DbConfigs), "DbConfigs");
            context.endAttributes();
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _DbConfigs), "DbConfigs");
            context.endElement();
        }
    }

    /**
     * The root carries no attributes of its own; all content lives in the two child elements.
     */
    public void serializeAttributes(com.torlelor.datalic.util.db.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    /**
     * No namespace declarations are contributed here; child objects supply theirs in
     * serializeBody.
     */
    public void serializeURIs(com.torlelor.datalic.util.db.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.torlelor.datalic.util.db.Database.class);
    }

    /**
     * The fragment is deserialized on the first call and then reused, but each call still returns
     * a new REDocumentDeclaration around it.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 expects an opening mapping-configs, 1 is inside it awaiting content, 2 expects its
     * closing tag, 3 expects an opening db-configs, 4 is inside it, 5 expects its closing tag, and
     * 6 means both sections are done and events go back to the parent.
     */
    public class Unmarshaller
        extends com.torlelor.datalic.util.db.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.torlelor.datalic.util.db.impl.runtime.UnmarshallingContext context) {
            super(context, "-------");
        }

        /**
         * Lets a handler resume partway through, for example startState 3 skips the
         * mapping-configs section entirely.
         */
        protected Unmarshaller(com.torlelor.datalic.util.db.impl.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Identifies the DatabaseImpl that receives the children this handler creates.
         */
        public java.lang.Object owner() {
            return DatabaseImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            // The loop lets a state that does not match move on to the next optional section and
            // re-examine the same event. For example, an opening db-configs in state 0 moves to 3,
            // loops, matches there, pushes attributes and ends in state 4.
            do {
                switch (state) {
                    case  0 :
                        // Names are compared by identity, so a match requires the parser to pass
                        // interned uri and local-name strings.
                        if (("mapping-configs" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            // The wrapper's attributes stay on the context until the matching
                            // close in state 2 pops them.
                            context.pushAttributes(__atts, false);
                            state = 1;
                            return ;
                        }
                        // Mapping-configs is optional, so any other element is retried against the
                        // db-configs check.
                        state = 3;
                        continue;
                    case  1 :
                        if (("mapping-config" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            // The new MappingConfigsImpl handler takes over this event. The 2
                            // names the state in which this handler later expects the closing
                            // mapping-configs tag.
                            DatabaseImpl.this._MappingConfigs = ((com.torlelor.datalic.util.db.impl.MappingConfigsImpl) spawnChildFromEnterElement((classForName("com.torlelor.datalic.util.db.impl.MappingConfigsImpl")), 2 , ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        DatabaseImpl.this._MappingConfigs = ((com.torlelor.datalic.util.db.impl.MappingConfigsImpl) spawnChildFromEnterElement((classForName("com.torlelor.datalic.util.db.impl.MappingConfigsImpl")), 2 , ___uri, ___local, ___qname, __atts));
                        return ;
                    case  3 :
                        // Same identity comparison as above; db-configs may be reached directly
                        // when mapping-configs was absent.
                        if (("db-configs" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        // Db-configs is absent as well, so the element is retried in state 6.
                        state = 6;
                        continue;
                    case  4 :
                        if (("db-config" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            // The 5 is the state in which the closing db-configs tag is expected
                            // after the DbConfigsImpl child finishes.
                            DatabaseImpl.this._DbConfigs = ((com.torlelor.datalic.util.db.impl.DbConfigsImpl) spawnChildFromEnterElement((classForName("com.torlelor.datalic.util.db.impl.DbConfigsImpl")), 5 , ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        DatabaseImpl.this._DbConfigs = ((com.torlelor.datalic.util.db.impl.DbConfigsImpl) spawnChildFromEnterElement((classForName("com.torlelor.datalic.util.db.impl.DbConfigsImpl")), 5 , ___uri, ___local, ___qname, __atts));
                        return ;
                    case  6 :
                        // Any element after both sections belongs to the enclosing content, so the
                        // parent handler receives it.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    default:
                        // Reached in states 2 and 5, where an opening tag arrives while a closing
                        // wrapper tag is expected.
                        super.enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
            } while (true);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            // States 0 and 3 skip absent sections, just as in enterElement, so a close seen there
            // is retried further along.
            do {
                switch (state) {
                    case  0 :
                        state = 3;
                        continue;
                    case  1 :
                        // An empty mapping-configs wrapper still gets a MappingConfigsImpl, so the
                        // field becomes non-null even with no content.
                        DatabaseImpl.this._MappingConfigs = ((com.torlelor.datalic.util.db.impl.MappingConfigsImpl) spawnChildFromLeaveElement((classForName("com.torlelor.datalic.util.db.impl.MappingConfigsImpl")), 2 , ___uri, ___local, ___qname));
                        return ;
                    case  2 :
                        // Only the matching wrapper close pops the attributes pushed in
                        // enterElement and advances to the db-configs section.
                        if (("mapping-configs" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        // A non-matching close falls out of the switch to the superclass call
                        // below.
                        break;
                    case  3 :
                        state = 6;
                        continue;
                    case  4 :
                        // An empty db-configs wrapper likewise still yields a DbConfigsImpl child.
                        DatabaseImpl.this._DbConfigs = ((com.torlelor.datalic.util.db.impl.DbConfigsImpl) spawnChildFromLeaveElement((classForName("com.torlelor.datalic.util.db.impl.DbConfigsImpl")), 5 , ___uri, ___local, ___qname));
                        return ;
                    case  5 :
                        if (("db-configs" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  6 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    default:
                        break;
                }
                // Handles unmatched closes in states 2 and 5 and any state outside 0 to 6.
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            } while (true);
        }

        /**
         * Attributes seen in states 1 and 4 belong to the child, which is spawned on the spot so
         * that it receives them.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            do {
                switch (state) {
                    case  0 :
                        state = 3;
                        continue;
                    case  1 :
                        DatabaseImpl.this._MappingConfigs = ((com.torlelor.datalic.util.db.impl.MappingConfigsImpl) spawnChildFromEnterAttribute((classForName("com.torlelor.datalic.util.db.impl.MappingConfigsImpl")), 2 , ___uri, ___local, ___qname));
                        return ;
                    case  3 :
                        state = 6;
                        continue;
                    case  4 :
                        DatabaseImpl.this._DbConfigs = ((com.torlelor.datalic.util.db.impl.DbConfigsImpl) spawnChildFromEnterAttribute((classForName("com.torlelor.datalic.util.db.impl.DbConfigsImpl")), 5 , ___uri, ___local, ___qname));
                        return ;
                    case  6 :
                        // Attributes after both sections belong to the parent.
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        super.enterAttribute(___uri, ___local, ___qname);
                        return ;
                }
            } while (true);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            do {
                switch (state) {
                    case  0 :
                        state = 3;
                        continue;
                    case  1 :
                        // Mirrors enterAttribute: the close of an attribute inside a wrapper also
                        // spawns the child with resume state 2.
                        DatabaseImpl.this._MappingConfigs = ((com.torlelor.datalic.util.db.impl.MappingConfigsImpl) spawnChildFromLeaveAttribute((classForName("com.torlelor.datalic.util.db.impl.MappingConfigsImpl")), 2 , ___uri, ___local, ___qname));
                        return ;
                    case  3 :
                        state = 6;
                        continue;
                    case  4 :
                        DatabaseImpl.this._DbConfigs = ((com.torlelor.datalic.util.db.impl.DbConfigsImpl) spawnChildFromLeaveAttribute((classForName("com.torlelor.datalic.util.db.impl.DbConfigsImpl")), 5 , ___uri, ___local, ___qname));
                        return ;
                    case  6 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    default:
                        super.leaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
            } while (true);
        }

        /**
         * Text in states 1 and 4 starts the corresponding child. Text in states 2 and 5, or in any
         * state outside 0 to 6, is dropped by the default branch.
         */
        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                do {
                    switch (state) {
                        case  0 :
                            state = 3;
                            continue;
                        case  1 :
                            DatabaseImpl.this._MappingConfigs = ((com.torlelor.datalic.util.db.impl.MappingConfigsImpl) spawnChildFromText((classForName("com.torlelor.datalic.util.db.impl.MappingConfigsImpl")), 2 , value));
                            return ;
                        case  3 :
                            state = 6;
                            continue;
                        case  4 :
                            DatabaseImpl.this._DbConfigs = ((com.torlelor.datalic.util.db.impl.DbConfigsImpl) spawnChildFromText((classForName("com.torlelor.datalic.util.db.impl.DbConfigsImpl")), 5 , value));
                            return ;
                        case  6 :
                            revertToParentFromText(value);
                            return ;
                        default:
                            return ;
                    }
                } while (true);
            } catch (java.lang.RuntimeException e) {
                // A RuntimeException raised while routing the text, including one from the child,
                // is passed to the shared handler together with the offending value instead of
                // propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    /**
     * Resolves a child class at parse time by name.
     */
    static java.lang.Class classForName(java.lang.String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            // Rethrows as an unchecked NoClassDefFoundError that keeps the original exception as
            // its cause, so the event handlers need no checked-exception handling.
            throw ((java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e));
        }
    }

}
