package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.CaxDotCSV;
import com.torlelor.datalic.util.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class stores data sent down from the customizing DPL's
 * to the Transformers about which fields are on/off and in what
 * order.
 *
 */
public class FieldOrderingData implements Persistable {

	/**
	 * Element.prepareFields and externalLoadingComplete look this name up. The constructor and
	 * load overwrite it.
	 */
	String programName = "getdata";

	/**
	 * This class represents one element.
	 *
	 */
	class Element {
		// the fields (default to on)
		List fields = new ArrayList();

		// the filter fields (default to off)
		// we're using the map as a Set, but we still need the map functionality
		Map filter = new HashMap();

		// the order
		List reorder = new LinkedList();

		// used for setting up lists
		List fakeFields = new ArrayList();

		public boolean addField(String field) {

			// Returns true only for a new field, which goes to the end of both fields and the
			// order. A duplicate is still struck from fakeFields so that it counts as found.
			if (!fields.contains(field)) {
				fields.add(field);
				// but still on order, sans filter
				reorder.add(field);
				fakeFields.remove(field);
				return true;
			} else {
				fakeFields.remove(field);
			}
			return false;
		}

		/**
		 * Removes the field from all four collections so none keeps a stale entry.
		 */
		public void removeField(String field) {
			fields.remove(field);
			filter.remove(field);
			reorder.remove(field);
			fakeFields.remove(field);
		}

		// must be called before fields are reset
		public void prepareFields() {
			if (DataLicenseProgramValues.getByProgName(programName).hasFields()) {
				// The snapshot starts as every current field. Each addField during reloading
				// strikes its field off, so what remains are fields the file did not contain.
				fakeFields = new ArrayList(fields);
			}
		}

		/**
		 * The filter and fakeFields are kept, so a cleared field stays filtered if it is added
		 * again.
		 */
		public void clearFields() {
			fields.clear();
			reorder.clear();
		}

		/**
		 * Also empties fakeFields, so afterwards every field counts as found in file.
		 */
		public void clearFilter() {
			filter.clear();
			fakeFields.clear();
		}

		public void clear() {
			clearFields();
			clearFilter();
		}

		/**
		 * Leftover fakeFields are appended to the order and filtered out, so they stay listed but
		 * turned off. fakeFields is not emptied, so isFoundInFile keeps reporting them as not
		 * found.
		 */
		public void externalLoadingComplete() {
			if (DataLicenseProgramValues.getByProgName(programName).hasFields()) {
				// turn off whatever fields are left in fakeFields,
				// adding them to the ordering if they are missing
				String ff = null;
				Iterator it = fakeFields.iterator();
				while (it.hasNext()) {
					ff = (String) it.next();
					if (!fields.contains(ff)) {
						reorder.add(ff);
						fields.add(ff);
					}
					filter.put(ff, "Y");
				}
			}
		}

		public List getFieldList() {
			// A read-only view that follows later changes to fields.
			return Collections.unmodifiableList(fields);
		}

		/**
		 * Indexes fields in the order they were added, while getFieldAt indexes the user order.
		 */
		public String getBBFieldAt(int index) {
			return (String) fields.get(index);
		}

		/**
		 * Returns null only for an empty order; an out-of-range index otherwise throws.
		 */
		public String getFieldAt(int index) {
			if (reorder.isEmpty())
				return null;
			return (String) reorder.get(index);
		}

		public int getBBFieldIndex(String field) {
			return fields.indexOf(field);
		}

		public Iterator getFieldIterator() {
			return fields.iterator();
		}

		public int getFieldCount() {
			return fields.size();
		}

		/**
		 * Filters a field only if it is already in fields; other names are ignored.
		 */
		void checkAndAddFilterField(String field) {
			if (fields.indexOf(field) != -1 && !filter.containsKey(field)) {
				filter.put(field, "Y");
			}
		}

		/**
		 * Unlike checkAndAddFilterField, this also adds a missing field, appending it to the
		 * order.
		 */
		void addFilterField(String field) {
			if (!filter.containsKey(field)) {
				filter.put(field, "Y");
			}
			addField(field);
		}

		/**
		 * Turns every field back on and takes the enclosing object out of legacy mode.
		 */
		void flipFilterField() {
			filter.clear();
			isLegacy = false;
		}

		public void setFilterField(String field, boolean checked) {
			if (checked)
				filter.remove(field);
			else
				filter.put(field, "Y");
		}

		public void setFilterField(int index, boolean checked) {
			setFilterField(getFieldAt(index), checked);
		}

		public boolean isKeptField(int index) {
			if (reorder.isEmpty())
				return false;
			return isKeptField((String) reorder.get(index));
		}

		/**
		 * The filter holds the fields that are off, so any field not in it counts as kept,
		 * including unknown names.
		 */
		public boolean isKeptField(String field) {
			return filter.get(field) == null;
		}

		public boolean isFoundInFile(String field) {
			return !fakeFields.contains(field);
		}

		/**
		 * Compares counts only, so two empty collections also count as true.
		 */
		public boolean filterSettingsOnly() {
			return reorder.size() == filter.size();
		}

		private boolean getFilterField(int index) {
			String field = (String) fields.get(index);
			return filter.containsKey(field);
		}

		/**
		 * Swaps two positions in the order.
		 * @param x - first index to swap
		 * @param y - second index to swap
		 *
		 */
		public void swapFieldOrder(int x, int y) {
			int tempx = Math.min(x, y);
			int tempy = Math.max(x, y);

			// Removing the higher index first keeps the lower index valid. The item that was at x
			// then sits at x+1 and goes to y. Example: [A,B,C,D] with (1,3) becomes [A,D,B,C],
			// then [A,D,C,B]. Only the order changes, never fields.
			Object temp = reorder.remove(tempy);
			reorder.add(tempx, temp);
			temp = reorder.remove(tempx + 1);
			reorder.add(tempy, temp);
		}

		/**
		 * Moves a field to another position in the order.
		 * @param x - the index to move
		 * @param y - the position to move it to
		 *
		 */
		public void moveFieldOrder(int x, int y) {
			Object temp;
			// y counts positions after x is removed, so [A,B,C,D] with (0,2) gives [B,C,A,D].
			temp = reorder.remove(x);
			reorder.add(y, temp);
		}

		public Iterator getOrderedFieldIterator(boolean shavedOff) {
			return new OrderedIterator(this, shavedOff);
		}

		public String toString() {
			StringBuffer sb = new StringBuffer("FieldOrderingData.Element:\n");
			sb.append("  Fields:\n");
			Iterator j = fields.iterator();
			while (j.hasNext()) {
				sb.append("    " + j.next() + "\n");
			}
			sb.append("  Filter:\n");
			j = filter.keySet().iterator();
			while (j.hasNext()) {
				sb.append("    " + j.next() + "\n");
			}
			sb.append("  Reorder:\n");
			j = reorder.iterator();
			while (j.hasNext()) {
				sb.append("    " + j.next() + "\n");
			}
			sb.append("  Fake:\n");
			j = fakeFields.iterator();
			while (j.hasNext()) {
				sb.append("    " + j.next() + "\n");
			}

			return sb.toString();
		}

		class OrderedIterator implements Iterator {
			private int counter = 0;
			private int maxSize = 0;
			private boolean shavedOff = false;
			private Element t = null;

			public OrderedIterator(Element t, boolean shavedOff) {
				// maxSize is fixed here, so this iterator does not see fields added to or removed
				// from the order later.
				this.maxSize = t.reorder.size();
				this.shavedOff = shavedOff;
				this.t = t;
				// if every ordered field is filtered out, return a blank set
				if (shavedOff && doSanityCheck()) {
					// Without this, hasNext would report true while next found nothing and threw.
					counter = maxSize;
				}
			}

			// true if every field in the order is also in the filter
			private boolean doSanityCheck() {
				Iterator it = reorder.iterator();
				while (it.hasNext()) {
					Object cand = it.next();
					if (t.filter.get(cand) == null) {
						return false;
					}
				}
				return true;
			}

			/**
			 * Calls are ignored and nothing is removed.
			 */
			public void remove() {
				// no-op
			}

			public Object next() throws NoSuchElementException {
				// After a field is picked, the filtered fields that follow it are skipped, so
				// hasNext stays accurate once a kept field has been returned.
				while (counter < maxSize) {
					Object cand = t.reorder.get(counter++);
					// if the next one is also in the filter, keep going
					while (counter < maxSize
							&& (shavedOff && t.filter.containsKey(t.reorder.get(counter)))) {
						counter++;
					}
					if (!shavedOff || !t.filter.containsKey(cand)) {
						return cand;
					}
				}
				throw new NoSuchElementException();
			}

			public boolean hasNext() {
				if (counter < maxSize) {
					return true;
				}
				return false;
			}
		}
	}

	// just all the elements
	Map elems = new HashMap();

	// whether or not this is the "legacy" mode
	boolean isLegacy = true;

	public boolean isLegacy() {
		return isLegacy;
	}

	public void setLegacy(boolean legacy) {
		isLegacy = legacy;
	}

        /**
         * This is a map of the categories that are not kept (filtered out).
         * Categories are kept by default, so only the ones that
         * differ are listed.
         */
        Map elemf = new HashMap();

	public FieldOrderingData(String programName) {
		this.programName = programName;
		// clear() must come before init() so the default null element exists for the one-argument
		// addField calls.
		clear();
		init();
	}

    /**
     * Fills in the default fields for getticks and getallticks,
     * and the fields and categories for getactions from
     * data/fullcax.csv.
     *
     */
	public void init() {

		if (programName.equals("getticks")) {
			for (int i = 0; i < GetTicksTransformer.fieldstrs.length; i++) {
				addField(GetTicksTransformer.fieldstrs[i]);
			}
		} else if (programName.equals("getallticks")) {
			for (int i = 0; i < GetAllTicksTransformer.fullfieldstrs.length; i++) {
				addField(GetAllTicksTransformer.fullfieldstrs[i]);
			}
		} else if (programName.equals("getactions")) {
			CaxDotCSV cax = CaxDotCSV.getInstance();
			try {
				// The file is read only once per shared CaxDotCSV instance.
				if (!cax.isLoaded()) {
					cax.loadFile("data/fullcax.csv");
				}
				// The default element gets SECURITY_DESCRIPTION and at most the first three key
				// fields.
				CaxDotCSV.CaxEntry key = cax.getKeyFieldEntry();

				// add the top ones
				addField("SECURITY_DESCRIPTION");
				Iterator i = key.getFields();
				int j = 0;
				while (i.hasNext() && j < 3) {
					addField((String) i.next());
					j++;
				}

				String cur = null;
				Iterator k = null;
				CaxDotCSV.CaxEntry[] allentries = cax.getAllEntries();
				// Each entry that is not action-plus becomes a category named by its mnemonic. It
				// holds SECURITY_DESCRIPTION, all key fields and its own non-action-plus fields;
				// addField drops repeats.
				for (int l = 0; l < allentries.length; l++) {
					if (!allentries[l].isActionPlus()) {
						cur = allentries[l].getMnemonic();
						addCategory(cur);
						addField(cur, "SECURITY_DESCRIPTION");
						for (k = key.getFields(); k.hasNext();)
							addField(cur, (String) k.next());
						for (i = allentries[l].getFields(); i.hasNext();) {
							String field = (String) i.next();
							if (!allentries[l].isActionPlusField(field)) {
								addField( allentries[l].getMnemonic(), field);
							}
						}
					}
				}

			} catch (Exception e) {
				// Failures are only logged, and elements added before the failure are kept.
				AppLogger.getInstance().fatal("customizer", "Can't load fullcax.csv");
			}
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(programName + "::FieldOrderingData:\n");
		String key = null;
		for (Iterator i = elems.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			sb.append(key + "::" + ((Element) elems.get(key)).toString());
		}
		return sb.toString();
	}

	/**
	 * Changes may require looking at the legacy! 
	 */
	public int getVersion() {
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.torlelor.datalic.util.Persistable#save(java.io.DataOutputStream)
	 */
	public void save(DataOutputStream ostream) throws IOException {

		//write out the version in case we need to look for legacy version
		ostream.writeInt(getVersion());

		// Layout: version, program name, element count, the elements, then the category filters.
		// load reads it back in exactly this order.
		ostream.writeUTF(programName);

		//write out the number of elements
		ostream.writeInt(elems.size());

		String key = null;
		Element val = null;
		Iterator i = null;
		Iterator j = null;
		List templist = null;
		// Each element is written as its key, then a count followed by that many strings for
		// fields, filter keys and order. fakeFields is not written, so it is empty after a load. A
		// key spelled "null" reads back as the null key.
		for (i = elems.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			val = (Element) elems.get(key);

			// write out the key; use String "null" for null to avoid issues
			ostream.writeUTF(key == null ? "null" : key);

			// write out the fields
			templist = val.fields;
			ostream.writeInt(templist.size());
			for (j = templist.iterator(); j.hasNext();)
				ostream.writeUTF((String) j.next());

			// write out the filter
			Map filter = val.filter;
			ostream.writeInt(filter.size());
			for (j = filter.keySet().iterator(); j.hasNext();)
				ostream.writeUTF((String) j.next());

			// write out the order
			templist = val.reorder;
			ostream.writeInt(templist.size());
			for (j = templist.iterator(); j.hasNext();)
				ostream.writeUTF((String) j.next());
		}

		// write out the category filters
		ostream.writeInt(elemf.size());
		for (i = elemf.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			ostream.writeUTF(key == null ? "null" : key);
		}

	}

	/* (non-Javadoc)
	 * @see com.torlelor.datalic.util.Persistable#load(java.io.DataInputStream)
	 */
	public void load(DataInputStream istream) throws IOException {

		//never legacy when we load
		isLegacy = false;

		int version = istream.readInt();

		// A version of 0 or less leaves the current data untouched, though isLegacy is already
		// false. Any positive version is read with this layout.
		if (version > 0) {

			// clear() adds the default null element, and a saved null key replaces it. init() is
			// not rerun.
			clear();

			//get the program name
			programName = istream.readUTF();

			//read the number of elements
			int totalsize = istream.readInt();

			String key = null;
			Element val = null;
			int size = 0;
			for (int i = 0; i < totalsize; i++) {
				// get the key
				key = istream.readUTF();

				// "null" stands for the null key
				key = key.equals("null") ? null : key;

				val = new Element();

				// handle the field
				size = istream.readInt();
				for (int j = 0; j < size; j++)
					val.fields.add(istream.readUTF());

				// handle the filter
				size = istream.readInt();
				for (int j = 0; j < size; j++)
					val.filter.put(istream.readUTF(), "Y");

				// handle the order
				size = istream.readInt();
				for (int j = 0; j < size; j++)
					val.reorder.add(istream.readUTF());

				// put it into the map
				elems.put(key, val);
			}

			// get the category filter
			int totals = istream.readInt();
			for (int i = 0; i < totals; i++) {
				key = istream.readUTF();
				// "null" stands for the null key
				key = key.equals("null") ? null : key;
				elemf.put(key, "Y");
			}
		}
	}

	/**
	 * Returns the read-only mapping of ids to Elements.
	 * 
	 * @return the elems map
	 */
	public Map getElements() {
		// Only the map is read-only; the Elements in it can still be changed.
		return Collections.unmodifiableMap(elems);
	}

	/**
	 * Replaces any element already stored under this id, including the default null one.
	 */
	public void addCategory(String id) {
		elems.put(id, new Element());
	}

    /**
     * Categories are kept unless listed, so unchecking adds the id.
     */
    public void keepCategory(String id, boolean isChecked) {
        if(isChecked) elemf.remove(id);
        else elemf.put(id,"Y");
    }

    public boolean isKeptCategory(String id) {
        return !elemf.containsKey(id);
    }

    /**
     * The one-argument forms act on the default null element. For an id with no element, the
     * two-argument forms throw NullPointerException. Only getOrderedFieldIterator returns null
     * instead.
     */
    public void removeField(String field) {
    	removeField(null,field);
    }

    public void removeField(String id,String field) {
    	((Element) elems.get(id)).removeField(field);
    }

    public void addField(String field) {
    	addField(null,field);
    }
    
    public void addField(String id,String field) {
    	((Element) elems.get(id)).addField(field);
    }

    public void swapFieldOrder(int x, int y) {
    	swapFieldOrder(null,x,y);
    }
    
	/**
	 * Swaps two positions in the order of the given element.
	 * @param x - first index to swap
	 * @param y - second index to swap
	 *
	 */
	public void swapFieldOrder(String id,int x, int y) {
    	((Element) elems.get(id)).swapFieldOrder(x, y);
	}

	public boolean filterSettingsOnly() {
		return filterSettingsOnly((String)null);
	}

	public boolean filterSettingsOnly(String id) {
		return ((Element) elems.get(id)).filterSettingsOnly();
	}
 
	public void setFilterField(String field, boolean checked) {
		setFilterField(null,field,checked);
    }

    public void setFilterField(String id, String field, boolean checked) {
    	((Element) elems.get(id)).setFilterField(field,checked);
    }

    public Iterator getOrderedFieldIterator(boolean shavedOff) {
    	return getOrderedFieldIterator(null,shavedOff);
    }
    
    public Iterator getOrderedFieldIterator(String id, boolean shavedOff) {
    	Element elem = (Element)elems.get(id);
    	// no iterator if there is no element for this id
    	if (null != elem) return elem.getOrderedFieldIterator(shavedOff);
		return null;
    }
    
    public void clear() {
    	Element elem;
    	for(Iterator i = elems.values().iterator(); i.hasNext();) {
    		elem = (Element)i.next();
    		elem.clear();
    	}
    	elems.clear();
    	elemf.clear();
    	// add one empty element in here as a default for legacy program loading
    	elems.put(null,new Element());
    }

    public void checkAndAddFilterField(String field) {
    	checkAndAddFilterField(null,field);
    }
    
    public void checkAndAddFilterField(String id, String field) {
    	((Element) elems.get(id)).checkAndAddFilterField(field);
    }
   
	public void addFilterField(String field) {
    	addFilterField(null, field);
    }
    
    public void addFilterField(String id, String field) {
    	((Element) elems.get(id)).addFilterField(field);
    }

	void flipFilterField(String id) {
		((Element) elems.get(id)).flipFilterField();
	}

    public int getBBFieldIndex(String field) {
    	return getBBFieldIndex(null,field);
    }
    
    public int getBBFieldIndex(String id, String field) {
    	return ((Element) elems.get(id)).getBBFieldIndex(field);
    }

    public String getBBFieldAt(int index) {
    	return getBBFieldAt(null,index);
    }
    
    public String getBBFieldAt(String id, int index) {
    	return ((Element) elems.get(id)).getBBFieldAt(index);
    }

    public List getFieldList() {
    	return getFieldList((String)null);
    }
    
    public List getFieldList(String id) {
    	return ((Element) elems.get(id)).getFieldList();
    }

    public int getFieldCount() {
    	return getFieldCount(null);
    }
    
    public int getFieldCount(String id) {
    	return ((Element) elems.get(id)).getFieldCount();
    }

    public void prepareFields() {
    	prepareFields(null);
    }
    
    public void prepareFields(String id) {
    	((Element) elems.get(id)).prepareFields();
    }

    public void clearFields() {
    	clearFields((String)null);
    }
    
    public void clearFields(String id) {
    	((Element) elems.get(id)).clearFields();
    }

    public void externalLoadingComplete() {
    	externalLoadingComplete(null);
    }
    
    public void externalLoadingComplete(String id) {
    	((Element) elems.get(id)).externalLoadingComplete();
    }

    public void clearFilter() {
    	clearFilter((String)null);
	}
	
    public void clearFilter(String id) {
    	((Element) elems.get(id)).clearFilter();
	}
	
    public boolean isFoundInFile(String field) {
    	return isFoundInFile(null, field);
    }
    
    public boolean isFoundInFile(String id, String field) {
    	return ((Element) elems.get(id)).isFoundInFile(field);
    }

    public String getFieldAt(int index) {
    	return getFieldAt((String)null,index);
    }
    
    public String getFieldAt(String id, int index) {
    	return ((Element) elems.get(id)).getFieldAt(index);
    }

    public boolean isKeptField(int index) {
    	return isKeptField((String)null,index);
    }
    
    public boolean isKeptField(String id, int index) {
    	return ((Element) elems.get(id)).isKeptField(index);
    }

    public void setFilterField(int index, boolean checked) {
    	setFilterField((String)null,index,checked);
    }
    
    public void setFilterField(String id, int index, boolean checked) {
    	((Element) elems.get(id)).setFilterField(index,checked);
    }

    public void moveFieldOrder(int x, int y) {	
		moveFieldOrder((String)null,x,y);
    }

    public void moveFieldOrder(String id, int x, int y) {	
    	((Element) elems.get(id)).moveFieldOrder(x,y);
    }
    
    public boolean isKeptField(String field) {
    	return isKeptField((String)null,field);
    }
    
    public boolean isKeptField(String id,String field) {
    	return ((Element) elems.get(id)).isKeptField(field);
    }

    public static void main(String[] args) {
		FieldOrderingData fod = new FieldOrderingData("getdata");
		fod.addField("NAME");
		fod.addField("TICKER");
		fod.addField("PX_BID");
		fod.addField("PX_ASK");
		fod.addField("LAST_UPDATE_DT");
		fod.swapFieldOrder(0,1);
		fod.swapFieldOrder(1,2);
		fod.setFilterField("LAST_UPDATE_DT",false);
		fod.setFilterField("PX_ASK",false);
		System.out.println(fod);
		// After the swaps the order is TICKER, PX_BID, NAME, PX_ASK, LAST_UPDATE_DT. The last two
		// are filtered, so this prints TICKER, PX_BID, NAME.
		Iterator i = fod.getOrderedFieldIterator(true);
		while(i.hasNext()) {
			System.out.println(i.next());
		}
	}

}
