/*
 * Reads an XML hierarchy of categories and fields with SAX into a map from mnemonic to tree node,
 * and also keeps a list of top-level categories. newInstance creates the empty map and runs
 * SaxHandler over the stream, and the handler fills the map as elements arrive. Categories nest
 * through parent links: a category start makes it the current parent and its end moves back up one
 * level. Each field is attached to the category it sits in. Mnemonic and title text can arrive in
 * pieces and are joined before the field is stored under its mnemonic.
 */
package com.torlelor.datalic.reqbuilder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FieldsHierarchy extends HashMap {
	private static final long serialVersionUID = 1L;

	private static Logger log = Logger.getLogger(FieldsHierarchy.class);
	
	/**
	 * Shared by every newInstance call. The static block turns off external general and parameter
	 * entities on it; if the parser rejects those features, the error is only logged and parsing
	 * goes on with its default settings.
	 */
	protected static SAXParserFactory parserFactory = SAXParserFactory.newInstance();

	// Do not resolve external entities in the hierarchy file.
	static {
		try {
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(Exception e){
			log.error(e,e);
		}
	}
	
	private Vector topLevelCategories = new Vector();
	private FieldsHierarchy(){
	}
	 
	/**
	 * Returns a map even when the stream is null, giving an empty one, and when parsing throws,
	 * giving whatever was added before the failure, since the exception is logged rather than
	 * rethrown.
	 */
	public static FieldsHierarchy newInstance(InputStream fields){
		FieldsHierarchy hierarchy = new FieldsHierarchy();
		try{
			if(fields == null){
				log.error("Input stream for the FLDS Hierarchy file is null");
				return hierarchy;
			}
			SAXParser parser = parserFactory.newSAXParser();
			DefaultHandler handler = new SaxHandler(hierarchy);
			parser.parse(fields, handler);
		}
		catch(Exception e){
			log.error(e,e);
		}
		return hierarchy;
	}
	public static class SaxHandler extends DefaultHandler{

		private FieldsHierarchy hierarchy ;
		private static String CATEGORY_ELEMENT = "category";
		private static String FIELD_ELEMENT = "field";
		private static String MNEMONIC_ELEMENT = "mnemonic";
		private static String TITLE_ELEMENT = "title";
		private static String CATAGORY_NAME_ATTRIBUTE = "name";
		private static String NUM_OF_FIELDS_ATTRIBUTE = "numOfFields";
		private static String HIERARCHY_ELEMENT = "hierarchy";
		
		/**
		 * parent is the innermost open category: a category start makes the new node the parent,
		 * and a category end steps back to that node's own parent.
		 */
		private FldsHierarchyNode parent; //immediate parent category
		private FldsHierarchyNode field; //current field
		private String currentElement = "";
		
		public SaxHandler(FieldsHierarchy hierarchy){
			this.hierarchy = hierarchy;
		}
		
		public void startElement(String namespaceURI,
                String localName,
                String qName,
                Attributes atts)
         throws SAXException{
			
			// currentElement tells characters which element the arriving text belongs to;
			// endElement clears it so that text between elements is ignored.
			currentElement = qName;
			if(HIERARCHY_ELEMENT.equals(qName)){
				parent = null;
			}
			else if(CATEGORY_ELEMENT.equals(qName)){
				String name = atts.getValue(CATAGORY_NAME_ATTRIBUTE);
				// A category's mnemonic is its name attribute and its title adds the field count,
				// so name A with numOfFields 2 gives title A(2). With no parent it joins the
				// top-level list, otherwise its parent's children. Either way it goes into the map
				// under its name, replacing any earlier entry with that key.
				FldsHierarchyNode aCategory = new FldsHierarchyNode(name, name + "(" + atts.getValue(NUM_OF_FIELDS_ATTRIBUTE)+")", parent, false);
				if(parent == null){
					this.hierarchy.getTopLevelCategories().add(aCategory);
				}
				else{
					parent.getChildren().add(aCategory);
				}
				
				this.hierarchy.put(aCategory.getMnenonic(), aCategory);
				parent = aCategory;				
			}
			else if(FIELD_ELEMENT.equals(qName)){
				
				// Fields use the no-argument node, so mnemonic and title start null and are filled
				// from text later; the field joins the current category's children at once.
				field = new FldsHierarchyNode();
				field.setField(true);
				field.setParent(parent);
				parent.getChildren().add(field);
			}
		}
		
		public void characters(char[] ch,
               int start,
               int length)
        throws SAXException{
			
			// SAX may deliver an element's text in several pieces, so each piece is appended to
			// what the node already holds, with null meaning this is the first piece.
			if(currentElement.equals(MNEMONIC_ELEMENT) && field != null){
				String text = new String(ch, start, length);
				field.setMnenonic(field.getMnenonic() == null ? text : field.getMnenonic() + text);
			}
			else if(currentElement.equals(TITLE_ELEMENT) && field != null){
				String text = new String(ch, start, length);
				field.setTitle(field.getTitle() == null ? text : field.getTitle() + text);
			}
		}

		public void endElement(String namespaceURI,
                String localName,
                String qName)
         throws SAXException{
			currentElement = "";
			// A field is put in the map only once its mnemonic is complete, at the mnemonic end
			// tag; a field with no mnemonic text stays among its parent's children but is missing
			// from the map.
			if(MNEMONIC_ELEMENT.equals(qName) && field != null && field.getMnenonic() != null){
				hierarchy.put(field.getMnenonic(), field);
			}
			if(CATEGORY_ELEMENT.equals(qName)){
				if(parent != null){
					parent = parent.getParent();
				}
			}
		
		}		
	}

	public Vector getTopLevelCategories() {
		return topLevelCategories;
	}
	
	/**
	 * One tree node used for both categories and fields; isField tells them apart, and the handler
	 * only adds children to category nodes.
	 */
	public static class FldsHierarchyNode{
		private String mnenonic;
		private String title;
		private FldsHierarchyNode parent;
		private boolean field;
		private Vector children = new Vector();
		
		public FldsHierarchyNode(){}
		public FldsHierarchyNode(String mnenonic, String title, FldsHierarchyNode parent, boolean field){
			super();
			this.mnenonic = mnenonic;
			this.title = title;
			this.parent = parent;
			this.field = field;
		}
		
		public String getMnenonic() {
			return mnenonic;
		}
		
		public String getTitle() {
			return title;
		}
		public boolean isField() {
			return field;
		}
		public void setMnenonic(String mnenonic) {
			this.mnenonic = mnenonic;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setField(boolean field) {
			this.field = field;
		}
		public FldsHierarchyNode getParent() {
			return parent;
		}
		public void setParent(FldsHierarchyNode parent) {
			this.parent = parent;
		}
		public Vector getChildren() {
			return children;
		}
		public void setChildren(Vector children) {
			this.children = children;
		}
	}
	

}
