/*
 * Holds one mapping configuration: two attributes (dbconfig, name), an optional error handler
 * child, a list of association children, an optional integer batch, and eight optional SQL or
 * script text values. The inner Unmarshaller is a state machine fed by element, attribute and text
 * events from an UnmarshallingContext; it walks the parts in one fixed order, fills the fields,
 * and hands nested elements to child handlers through the spawnChild calls. serializeURIs,
 * serializeAttributes and serializeBody write the same parts back through an XMLSerializer in that
 * same order. Implementation classes are looked up by name on first use and kept in static fields.
 */
package com.torlelor.datalic.util.db.impl;

import com.torlelor.datalic.util.db.MappingConfig;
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
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Acts as the data object, its own unmarshaller factory, its own serializer and its own validator
 * source, so one instance both holds the values and knows how to read and write them.
 */
public class MappingConfigImpl implements JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject, MappingConfig
{
	public static final Class version = JAXBVersion.class;

// Fields
	protected String _Dbconfig;
	protected String _Name;
	/**
	 * An int cannot be null, so has_Batch records whether a batch value exists; serializeBody
	 * writes the batch element only when that flag is true.
	 */
	protected int _Batch; public int getBatch() { return _Batch; }
	public void setBatch(int value) { _Batch = value; has_Batch=true; }
	/**
	 * False by default; setBatch and a successful batch parse set it, and nothing shown here
	 * clears it.
	 */
	protected boolean has_Batch;
	/**
	 * For this field and the other script and SQL strings, null means absent: serializeBody skips
	 * the element when the value is null.
	 */
	protected String _PreDataSql; public String getPreDataSql() { return _PreDataSql; }
	public void setPreDataSql(String value) { _PreDataSql = value; }
	protected String _PostTransformScript; public String getPostTransformScript() { return _PostTransformScript; }
	public void setPostTransformScript(String value) { _PostTransformScript = value; }
	protected String _PostDataSql; public String getPostDataSql() { return _PostDataSql; }
	public void setPostDataSql(String value) { _PostDataSql = value; }
	protected String _PostTransformSql; public String getPostTransformSql() { return _PostTransformSql; }
	public void setPostTransformSql(String value) { _PostTransformSql = value; }
	protected String _PreTransformScript; public String getPreTransformScript() { return _PreTransformScript; }
	public void setPreTransformScript(String value) { _PreTransformScript = value; }
	protected String _PreTransformSql;

// Children
	protected MappingConfigErrorHandler _ErrorHandler;
	/**
	 * Created lazily, so it stays null until a getter or the unmarshaller needs it; the
	 * serializers treat null as an empty list.
	 */
	protected ListImpl _Association; protected ListImpl _getAssociation() { if(_Association==null) { _Association = new ListImpl(new ArrayList()); } return _Association; }
	/**
	 * Returns the field's own list object, so a caller's additions are what serializeBody later
	 * writes; calling it also makes _Association non-null.
	 */
	public List getAssociation() { return _getAssociation(); }
	protected String _PostDataScript;
	protected String _PreDataScript;

// Constructors
	public MappingConfigImpl() { super(); }

// Getter/Setter Methods
	public String getDbconfig() { return _Dbconfig; }
	/**
	 * serializeAttributes writes dbconfig with no null check, unlike the optional element fields,
	 * so a null value still reaches context.text.
	 */
	public void setDbconfig(String value) { _Dbconfig = value; }
	
	public String getPreTransformSql() { return _PreTransformSql; }
	public void setPreTransformSql(String value) { _PreTransformSql = value; }
	
	public String getPostDataScript() { return _PostDataScript; }
	public void setPostDataScript(String value) { _PostDataScript = value; }
	
	public String getPreDataScript() { return _PreDataScript; }
	public void setPreDataScript(String value) { _PreDataScript = value; }
	
	/**
	 * serializeBody casts this value to JAXBObject, so an implementation that is not a JAXBObject
	 * fails with ClassCastException at write time, not here.
	 */
	public MappingConfigErrorHandler getErrorHandler() { return _ErrorHandler; }
	public void setErrorHandler(MappingConfigErrorHandler value) { _ErrorHandler = value; }
	
	public String getName() { return _Name; }
	public void setName(String value) { _Name = value; }

// Methods
	public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) { return new Unmarshaller(context); }
	/**
	 * State numbers come in groups of three per part: the first waits for the start, the second
	 * waits for content, the third waits for the end. 0-2 is dbconfig, 3-5 is name, 6-8 is
	 * errorHandler, 9-11 is association, 12-14 is batch, then 15-38 covers the eight text
	 * elements, and 39 means everything is done.
	 */
	public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
	{
		public Unmarshaller(UnmarshallingContext context) { super(context, "----------------------------------------"); }
		/**
		 * Sets state after the base constructor, so the machine starts at startState and not at
		 * whatever value the base class leaves.
		 */
		protected Unmarshaller(UnmarshallingContext context, int startState) { this(context); state = startState; }
		/**
		 * Ties events to the enclosing instance, so the values parsed by this handler land in that
		 * MappingConfigImpl.
		 */
		public Object owner() { return MappingConfigImpl.this; }
		/**
		 * Each event loops through the switch. A continue looks at the same event again after a
		 * state change, a return means the event was used, and a break passes it to super. For
		 * example, if <batch> comes first, state 6 moves to 9, then 9 moves to 12, and at 12 the
		 * batch branch pushes attributes and moves to 13.
		 */
		public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts) throws SAXException 
		{
			int attIdx;
			while(true) {
			switch(state) {
			case 0:
// Dbconfig
				attIdx = context.getAttribute("", "dbconfig");
				if (attIdx >= 0) {
				eatText1(context.eatAttribute(attIdx));
				state = 3;
				continue;
				}
				break;
			case 3:
// Name
				attIdx = context.getAttribute("", "name");
				if (attIdx >= 0) {
				eatText2(context.eatAttribute(attIdx));
				state = 6;
				continue;
				}
				break;
			case 6:
				// Names are compared with ==, by reference, so a match needs the context to supply
				// the same interned String instances as these literals.
				if( ("errorHandler" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, false);
					state = 7;
					// Returns without moving on: the errorHandler content arrives as later events,
					// handled in state 7.
					return;					
				} else
				state = 9;
				continue;
			case 7:
				if( ("skip" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					// Inside errorHandler, each listed child name and any other name starts a
					// MappingConfigErrorHandlerImpl child. The child gets return state 8, so
					// control comes back here expecting the errorHandler end tag.
					_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromEnterElement((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname, __atts);
					return;
				}
				if( ("stopRollback" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromEnterElement((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname, __atts);
					return;
				}
				if( ("stopNoRollback" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromEnterElement((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname, __atts);
					return;
				}
				if( ("file" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromEnterElement((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname, __atts);
					return;
				}
				if( ("emailTo" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromEnterElement((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname, __atts);
					return;
				}
				if( ("emailBcc" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromEnterElement((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname, __atts);
					return;
				}
				_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromEnterElement((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname, __atts);
				return;
			case 9:
				// Also matches at state 12, which lets association repeat: each closing tag
				// returns to 12, and the next association goes back to 10.
				if( ("association" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, false);
					state = 10;
					return;					
				} else
				state = 12;
				continue;
			case 10:
				// Only bbfield starts an association child, which is appended to the list. Any
				// other name breaks to super.
				if( ("bbfield" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					_getAssociation().add((AssociationImpl) spawnChildFromEnterElement((associationImplClass==null? (associationImplClass = loadClass ("com.torlelor.datalic.util.db.impl.AssociationImpl")) : associationImplClass),11,___uri, ___local, ___qname, __atts));
					return;
				}
				break;
			case 12:
				if( ("association" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, false);
					state = 10;
					return;					
				} else
				if( ("batch" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					// Batch and the text-only elements below push attributes with true, while the
					// errorHandler and association elements that have children push with false.
					context.pushAttributes(__atts, true);
					state = 13;
					return;					
				} else
				state = 15;
				continue;
			case 15:
				if( ("preTransformSql" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, true);
					state = 16;
					return;					
				} else
				state = 18;
				continue;
			case 18:
				if( ("preTransformScript" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, true);
					state = 19;
					return;					
				} else
				state = 21;
				continue;
			case 21:
				if( ("postTransformSql" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, true);
					state = 22;
					return;					
				} else
				state = 24;
				continue;
			case 24:
				if( ("postTransformScript" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, true);
					state = 25;
					return;					
				} else
				state = 27;
				continue;
			case 27:
				if( ("preDataSql" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, true);
					state = 28;
					return;					
				} else
				state = 30;
				continue;
			case 30:
				if( ("preDataScript" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, true);
					state = 31;
					return;					
				} else
				state = 33;
				continue;
			case 33:
				if( ("postDataSql" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, true);
					state = 34;
					return;					
				} else
				state = 36;
				continue;
			case 36:
				if( ("postDataScript" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.pushAttributes(__atts, true);
					state = 37;
					return;					
				} else
				state = 39;
				continue;
			case 39:
				// An element reaching state 39 is not part of this object, so control returns to
				// the parent handler with the same event.
				revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
				return;
			default:
				break;
			}
			// Reached only by a break, when no case accepted the event in the current state.
			super.enterElement(___uri, ___local, ___qname, __atts);
			break;
			}
		}
		/**
		 * Stores the dbconfig attribute text as given. Any exception is routed to
		 * handleParseConversionException so every eatText reports failures the same way.
		 */
		private void eatText1(final String value) throws SAXException
		{
			try {
				_Dbconfig = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText2(final String value) throws SAXException
		{
			try {
				_Name = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		/**
		 * A closing tag in a skip state falls through to the next group. For example, an element
		 * with only attributes, closed at once: state 0 reads dbconfig and moves to 3, which reads
		 * name and moves to 6, then 6, 9, 12 and on to 39, where control reverts to the parent.
		 */
		public void leaveElement(String ___uri, String ___local, String ___qname) throws SAXException
		{
			int attIdx;
			while(true) {
			switch(state) {
			case 0:
// Dbconfig
				attIdx = context.getAttribute("", "dbconfig");
				if (attIdx >= 0) {
				eatText1(context.eatAttribute(attIdx));
				state = 3;
				continue;
				}
				break;
			case 3:
// Name
				attIdx = context.getAttribute("", "name");
				if (attIdx >= 0) {
				eatText2(context.eatAttribute(attIdx));
				state = 6;
				continue;
				}
				break;
			case 6:
				state = 9;
				continue;
			// Closing errorHandler pops the attributes pushed when it opened in state 6.
			case 8:
				if( ("errorHandler" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 9;
					return;					
				}
				break;
			case 7:
				// An errorHandler with no child elements still creates its child object, from the
				// end-tag event.
				_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromLeaveElement((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname);
				return;
			case 9:
				state = 12;
				continue;
			// Closing one association returns to 12, where a further association or the next part
			// may follow.
			case 11:
				if( ("association" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 12;
					return;					
				}
				break;
			case 12:
				state = 15;
				continue;
			case 14:
				// The matching end tag for batch after its text. An end tag of another name here
				// breaks to super.
				if( ("batch" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 15;
					return;					
				}
				break;
			case 15:
				state = 18;
				continue;
			case 17:
				if( ("preTransformSql" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 18;
					return;					
				}
				break;
			case 18:
				state = 21;
				continue;
			case 20:
				if( ("preTransformScript" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 21;
					return;					
				}
				break;
			case 21:
				state = 24;
				continue;
			case 23:
				if( ("postTransformSql" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 24;
					return;					
				}
				break;
			case 24:
				state = 27;
				continue;
			case 26:
				if( ("postTransformScript" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 27;
					return;					
				}
				break;
			case 27:
				state = 30;
				continue;
			case 29:
				if( ("preDataSql" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 30;
					return;					
				}
				break;
			case 30:
				state = 33;
				continue;
			case 32:
				if( ("preDataScript" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 33;
					return;					
				}
				break;
			case 33:
				state = 36;
				continue;
			case 35:
				if( ("postDataSql" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 36;
					return;					
				}
				break;
			case 36:
				state = 39;
				continue;
			case 38:
				if( ("postDataScript" == ___local)&&("http://services.torlelor.com/datalic/customizer" == ___uri) ) 
				{
					context.popAttributes();
					state = 39;
					return;					
				}
				break;
			case 39:
				revertToParentFromLeaveElement(___uri, ___local, ___qname);
				return;
			default:
				break;
			}
			super.leaveElement(___uri, ___local, ___qname);
			break;
			}
		}
		/**
		 * Handles attributes sent as events rather than read from the stack: dbconfig moves 0 to
		 * 1, its text moves 1 to 2, and the leave event moves 2 to 3; name follows the same steps
		 * through 3, 4, 5 and 6.
		 */
		public void enterAttribute(String ___uri, String ___local, String ___qname) throws SAXException
		{
			while(true) {
			switch(state) {
			case 0:
				if( ("dbconfig" == ___local)&&("" == ___uri) ) 
				{
					state = 1;
					return;
				}
				break;
			case 3:
				if( ("name" == ___local)&&("" == ___uri) ) 
				{
					state = 4;
					return;
				}
				break;
			case 6:
				state = 9;
				continue;
			case 7:
				// An attribute event that arrives while inside errorHandler also creates the error
				// handler child.
				_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromEnterAttribute((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname);
				return;
			case 9:
				state = 12;
				continue;
			case 12:
				state = 15;
				continue;
			case 15:
				state = 18;
				continue;
			case 18:
				state = 21;
				continue;
			case 21:
				state = 24;
				continue;
			case 24:
				state = 27;
				continue;
			case 27:
				state = 30;
				continue;
			case 30:
				state = 33;
				continue;
			case 33:
				state = 36;
				continue;
			case 36:
				state = 39;
				continue;
			case 39:
				revertToParentFromEnterAttribute(___uri, ___local, ___qname);
				return;
			default:
				break;
			}
			super.enterAttribute(___uri, ___local, ___qname);
			break;
			}
		}
		/**
		 * States 0 and 3 still try the stacked attributes first, so both ways of delivering an
		 * attribute end in the same state.
		 */
		public void leaveAttribute(String ___uri, String ___local, String ___qname) throws SAXException
		{
			int attIdx;
			while(true) {
			switch(state) {
			case 0:
// Dbconfig
				attIdx = context.getAttribute("", "dbconfig");
				if (attIdx >= 0) {
				eatText1(context.eatAttribute(attIdx));
				state = 3;
				continue;
				}
				break;
			// Closes the dbconfig attribute event after its text was stored in state 1.
			case 2:
				if( ("dbconfig" == ___local)&&("" == ___uri) ) 
				{
					state = 3;
					return;					
				}
				break;
			case 3:
// Name
				attIdx = context.getAttribute("", "name");
				if (attIdx >= 0) {
				eatText2(context.eatAttribute(attIdx));
				state = 6;
				continue;
				}
				break;
			case 5:
				if( ("name" == ___local)&&("" == ___uri) ) 
				{
					state = 6;
					return;					
				}
				break;
			case 6:
				state = 9;
				continue;
			case 7:
				_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromLeaveAttribute((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,___uri, ___local, ___qname);
				return;
			case 9:
				state = 12;
				continue;
			case 12:
				state = 15;
				continue;
			case 15:
				state = 18;
				continue;
			case 18:
				state = 21;
				continue;
			case 21:
				state = 24;
				continue;
			case 24:
				state = 27;
				continue;
			case 27:
				state = 30;
				continue;
			case 30:
				state = 33;
				continue;
			case 33:
				state = 36;
				continue;
			case 36:
				state = 39;
				continue;
			case 39:
				revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
				return;
			default:
				break;
			}
			super.leaveAttribute(___uri, ___local, ___qname);
			break;
			}
		}
		/**
		 * A RuntimeException raised while storing or converting text is caught and passed to
		 * handleUnexpectedTextException with the text that caused it.
		 */
		public void handleText(final String value) throws SAXException
		{
			try {
			while(true) {
			switch(state) {
			case 0:
// Dbconfig
				{
				int attIdx = context.getAttribute("", "dbconfig");
				if (attIdx >= 0) {
				eatText1(context.eatAttribute(attIdx));
				state = 3;
				continue;
				}
				// If the attribute is absent, the text is dropped and the state stays at 0.
				return;
				}
			case 1:
				// Text received while inside the dbconfig attribute event becomes its value.
				eatText1(value);
				state = 2;
				return;
			case 3:
// Name
				{
				int attIdx = context.getAttribute("", "name");
				if (attIdx >= 0) {
				eatText2(context.eatAttribute(attIdx));
				state = 6;
				continue;
				}
				return;
				}
			case 4:
				eatText2(value);
				state = 5;
				return;
			case 6:
				state = 9;
				continue;
			case 7:
				// Text directly inside errorHandler also creates the error handler child, which
				// then receives that text.
				_ErrorHandler = (MappingConfigErrorHandlerImpl) spawnChildFromText((errorHandlerImplClass==null? (errorHandlerImplClass = loadClass ("com.torlelor.datalic.util.db.impl.MappingConfigErrorHandlerImpl")) : errorHandlerImplClass),8,value);
				return;
			case 9:
				state = 12;
				continue;
			case 12:
				state = 15;
				continue;
			case 13:
				// Batch text goes to eatText11, the only field here converted from text to a
				// number.
				eatText11(value);
				state = 14;
				return;
			case 15:
				state = 18;
				continue;
			case 16:
				eatText3(value);
				state = 17;
				return;
			case 18:
				state = 21;
				continue;
			case 19:
				eatText7(value);
				state = 20;
				return;
			case 21:
				state = 24;
				continue;
			case 22:
				eatText5(value);
				state = 23;
				return;
			case 24:
				state = 27;
				continue;
			case 25:
				eatText9(value);
				state = 26;
				return;
			case 27:
				state = 30;
				continue;
			case 28:
				eatText8(value);
				state = 29;
				return;
			case 30:
				state = 33;
				continue;
			case 31:
				eatText10(value);
				state = 32;
				return;
			case 33:
				state = 36;
				continue;
			case 34:
				eatText4(value);
				state = 35;
				return;
			case 36:
				state = 39;
				continue;
			case 37:
				eatText6(value);
				state = 38;
				return;
			case 39:
				revertToParentFromText(value);
				return;
			default:
				break;
			}
			// States with no case here, such as 8, 11 or 14, drop the text without changing state.
			return;
			}
			} catch (RuntimeException e) {
				handleUnexpectedTextException(value, e);
			}

		}
		/**
		 * The eatText numbers do not follow element order: 3 is preTransformSql, 4 postDataSql, 5
		 * postTransformSql, 6 postDataScript, 7 preTransformScript, 8 preDataSql, 9
		 * postTransformScript, 10 preDataScript, 11 batch.
		 */
		private void eatText3(final String value) throws SAXException
		{
			try {
				_PreTransformSql = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText4(final String value) throws SAXException
		{
			try {
				_PostDataSql = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText5(final String value) throws SAXException
		{
			try {
				_PostTransformSql = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText6(final String value) throws SAXException
		{
			try {
				_PostDataScript = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText7(final String value) throws SAXException
		{
			try {
				_PreTransformScript = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText8(final String value) throws SAXException
		{
			try {
				_PreDataSql = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText9(final String value) throws SAXException
		{
			try {
				_PostTransformScript = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText10(final String value) throws SAXException
		{
			try {
				_PreDataScript = value;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
		private void eatText11(final String value) throws SAXException
		{
			try {
				// The whitespace is collapsed before parsing, so " 42 " becomes "42" and then 42.
				// Text that does not parse as an int throws, and the catch reports it.
				_Batch = DatatypeConverter.parseInt( WhiteSpaceProcessor.collapse(value));
				// Set only after the parse succeeds, so a failed parse leaves has_Batch and _Batch
				// as they were.
				has_Batch = true;
			} catch(Exception e) {
				handleParseConversionException(e);
			}
		}
	}

// Serialization Methods
	public void serializeBody(XMLSerializer context) throws SAXException
	{
		// Writes the children in the same order the Unmarshaller walks them: errorHandler,
		// associations, batch, then the eight text elements. Changing this order would write
		// documents that this class's own state machine cannot read back.
		int idx;
		int len;
		
		len = (_Association == null? 0 : _Association.size());
		if (_ErrorHandler != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "errorHandler");
			// Each child is written in three passes (namespace URIs, then attributes, then body),
			// matching this class's own serializeURIs, serializeAttributes and serializeBody.
			context.childAsURIs((JAXBObject) _ErrorHandler, "ErrorHandler");
			context.endNamespaceDecls();
			context.childAsAttributes((JAXBObject) _ErrorHandler, "ErrorHandler");
			context.endAttributes();
			context.childAsBody((JAXBObject) _ErrorHandler, "ErrorHandler");
			context.endElement();
		}
		idx = 0;
		while (idx != len) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "association");
			context.childAsURIs((JAXBObject) _Association.get(idx), "Association");
			context.endNamespaceDecls();
			context.childAsAttributes((JAXBObject) _Association.get(idx), "Association");
			context.endAttributes();
			// The index moves forward only here, on the last get of each pass, so each association
			// is written once.
			context.childAsBody((JAXBObject) _Association.get(idx++), "Association");
			context.endElement();
		}
		if (has_Batch) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "batch");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				// The int is always written as text. has_Batch, not the value, decides whether the
				// element appears, so 0 is written when set.
				context.text(DatatypeConverter.printInt( _Batch), "Batch");
			} catch (Exception e) {
				// A conversion failure is reported through Util with this object and the
				// serializer, and the element is still closed afterwards.
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
		// This null check, and each one below, drops the element completely rather than writing an
		// empty one.
		if (_PreTransformSql != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "preTransformSql");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				context.text(_PreTransformSql, "PreTransformSql");
			} catch (Exception e) {
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
		if (_PreTransformScript != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "preTransformScript");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				context.text(_PreTransformScript, "PreTransformScript");
			} catch (Exception e) {
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
		if (_PostTransformSql != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "postTransformSql");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				context.text(_PostTransformSql, "PostTransformSql");
			} catch (Exception e) {
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
		if (_PostTransformScript != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "postTransformScript");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				context.text(_PostTransformScript, "PostTransformScript");
			} catch (Exception e) {
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
		if (_PreDataSql != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "preDataSql");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				context.text(_PreDataSql, "PreDataSql");
			} catch (Exception e) {
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
		if (_PreDataScript != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "preDataScript");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				context.text(_PreDataScript, "PreDataScript");
			} catch (Exception e) {
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
		if (_PostDataSql != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "postDataSql");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				context.text(_PostDataSql, "PostDataSql");
			} catch (Exception e) {
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
		if (_PostDataScript != null) {
			context.startElement("http://services.torlelor.com/datalic/customizer", "postDataScript");
			context.endNamespaceDecls();
			context.endAttributes();
			try {
				context.text(_PostDataScript, "PostDataScript");
			} catch (Exception e) {
				Util.handlePrintConversionException(this,e,context);
			}
			context.endElement();
		}
	}
	/**
	 * dbconfig and name are always written, in that order, which is also the order the
	 * Unmarshaller reads them.
	 */
	public void serializeAttributes(XMLSerializer context) throws SAXException
	{
		int idx;
		int len;
		
		len = (_Association == null? 0 : _Association.size());
		context.startAttribute("", "dbconfig");
		try {
			context.text( _Dbconfig, "Dbconfig");
		} catch (Exception e) {
			Util.handlePrintConversionException(this,e,context);
		}
		context.endAttribute();
		context.startAttribute("", "name");
		try {
			context.text( _Name, "Name");
		} catch (Exception e) {
			Util.handlePrintConversionException(this,e,context);
		}
		context.endAttribute();
		idx = 0;
		while (idx != len) {
			idx++;
		}
	}
	/**
	 * Declares no namespace URIs of its own at this level.
	 */
	public void serializeURIs(XMLSerializer context) throws SAXException
	{
		int idx;
		int len;
		
		len = (_Association == null? 0 : _Association.size());
		idx = 0;
		while (idx != len) {
			idx++;
		}
	}
	/**
	 * Looks the interface up by name on the first call and reuses the cached Class on later calls.
	 */
	public Class getPrimaryInterface() { return (mappingConfigClass==null? (mappingConfigClass = loadClass ("com.torlelor.datalic.util.db.MappingConfig")) : mappingConfigClass); }
	/**
	 * The grammar is deserialized once and kept in a static field. Each call wraps that shared
	 * grammar in a new REDocumentDeclaration.
	 */
	public DocumentDeclaration createRawValidator()
	{ if(schemaFragment==null) { schemaFragment = SchemaDeserializer.deserialize(""); }  return new REDocumentDeclaration(schemaFragment); }

// Class variables
	private static Grammar schemaFragment;

// Implementation only variables
	private static Class mappingConfigClass;
	/**
	 * Package-visible caches filled on first use by the unmarshaller, so the class lookup by name
	 * runs at most once per class in the usual case.
	 */
	static Class errorHandlerImplClass;
	static Class associationImplClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * as its cause, so the event methods need no extra throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
