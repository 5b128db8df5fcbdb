package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.transformer.FieldOrderingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

/**
 * This is a DefaultTreeModel for this application which uses the implementation
 * of the JTree component's TreeModel interface. It allows us to keep the JTree
 * data structure separate from the JTree GUI. This handles adding, moving &
 * removing fields from the reorder panel.
 */
public class TransformerReorderTreeModel extends DefaultTreeModel {
	private String programName = null;
	private TransformerReorderFieldsPanel view = null;
	private FieldOrderingData fmap = null;

	/**
	 * Makes a new TransformerReordeTreeModel for the specified view
	 * 
	 * @param view
	 * @param programName
	 * @param fmap
	 */
	public TransformerReorderTreeModel(TransformerReorderFieldsPanel view,
		String programName, FieldOrderingData fmap) {
		// The root comes from the view. With asksAllowsChildren set to true, a node counts as a
		// leaf when it does not allow children, not when it has none.
		super(view.getRoot(), true);
		this.programName = programName;
		this.view = view;
		this.fmap = fmap;
		// The check runs after the fields are assigned, but a null FieldOrderingData still makes
		// construction fail.
		if (fmap == null)
			throw new NullPointerException("FieldOrderingData is null!");
	}

	// no other methods should need to alter the data structures
	// of the underlying model

	/**
	 * Add the field to the map
	 * 
	 * @param code
	 */
	public void addMapping(String code) {
		fmap.addField(code);
	}

	/**
	 * Remove the field from the map
	 * 
	 * @param code
	 */
	public void removeMapping(String code) {
		fmap.removeField(code);
	}

	/**
	 * Prepare for adding mapping
	 */
	public void prepareMappings() {
		// Call this before a run of addMapping calls and completeMappings after it; all existing
		// fields are cleared first.
		fmap.prepareFields();
		fmap.clearFields();
	}

	/**
	 * Finish adding mapping
	 */
	public void completeMappings() {
		fmap.externalLoadingComplete();
	}

	/**
	 * Gets the FieldOrderingData that this page is editing
	 * 
	 * @return the FieldOrderingData that this page is editing
	 * @see FieldOrderingData
	 */
	public FieldOrderingData getFieldOrderingData() {
		return fmap;
	}

	/**
	 * Clears all the data of the model and reinitializes it
	 */
	public void clear() {
		if (fmap != null) {
			// The data is emptied first and then set up again by init.
			fmap.clear();
			fmap.init();
		}
	}

	public void clearFields() {
		if (fmap != null) {
			fmap.clearFields();
		}
	}

	public void clearFilter() {
		if (fmap != null) {
			fmap.clearFilter();
		}
	}

	public boolean isFake(String value) {
		// Any value the data does not report as found in the file counts as fake; the renderer
		// shows such values in italics.
		return !fmap.isFoundInFile(value);
	}

	/**
	 * Moves the field at oldIndex to newIndex
	 * 
	 * @param oldIndex
	 * @param newIndex
	 * @return success
	 */
	public boolean move(int oldIndex, int newIndex) {
		if (fmap == null)
			return false;
		// Both indices must be in 0..count-1, or nothing moves and false is returned. With 5
		// fields, move(4, 0) works and move(5, 0) returns false.
		if (oldIndex < 0 || newIndex < 0 || oldIndex >= fmap.getFieldCount()
			|| newIndex >= fmap.getFieldCount()) {
			return false;
		}
		fmap.moveFieldOrder(oldIndex, newIndex);
		return true;
	}

	/**
	 * Moves the field at oldIndex to newIndex
	 * 
	 * @param category
	 * @param oldIndex
	 * @param newIndex
	 * @return success
	 */
	public boolean move(String category, int oldIndex, int newIndex) {
		if (fmap == null)
			return false;
		if (oldIndex < 0 || newIndex < 0
			|| oldIndex >= fmap.getFieldCount(category)
			|| newIndex >= fmap.getFieldCount(category)) {
			return false;
		}
		fmap.moveFieldOrder(category, oldIndex, newIndex);
		return true;
	}

	/**
	 * Constructs the nodes for the view that is using this model
	 */
	public void buildView() {
		// Expanded paths are cached before the nodes are cleared and restored at the end, so a
		// rebuild keeps the user's expansion.
		view.cacheExpandedPaths();
		view.clearMappingNodes();

		// The null category holds the fields placed directly under the root; its kept state drives
		// the root checkbox.
		if (fmap.isKeptCategory(null)) {
			view.setRootSelected(true);
		} else {
			view.setRootSelected(false);
		}

		// Root-level fields are added first, in stored order, before any category.
		Iterator iter = fmap.getOrderedFieldIterator(false);
		while (iter.hasNext()) {
			String code = (String) iter.next();
			view.addMappingNode(code, fmap.isKeptField(code));
		}

		Map map = fmap.getElements();
		ArrayList list = new ArrayList();
		iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String category = (String) iter.next();
			// The null key was handled above and is left out here; Collections.sort would throw on
			// a null String.
			if (category != null)
				list.add(category);
		}
		// Categories are added in natural String order, which is case-sensitive.
		Collections.sort(list);
		iter = list.iterator();
		while (iter.hasNext()) {
			String category = (String) iter.next();
			view.addCategoryNode(category, fmap.isKeptCategory(category));
			Iterator iter2 = fmap.getOrderedFieldIterator(category, false);
			while (iter2.hasNext()) {
				String code = (String) iter2.next();
				view.addMappingNode(category, code, fmap.isKeptField(category,
					code));
			}
		}
		view.useExpandedCache();
	}
}
