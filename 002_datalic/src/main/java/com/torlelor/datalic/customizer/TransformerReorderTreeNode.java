package com.torlelor.datalic.customizer;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * TransformerReorderTreeNode implements the methods that need to be added to a
 * DefaultMutableTreeNode in order to place a checkbox on each node in the tree
 * (selection). This object is useful when a TreeModel holds nodes which need to
 * be changed in value ata given time (property).
 */
public class TransformerReorderTreeNode extends DefaultMutableTreeNode {

	/**
	 * a constant which indicates that a selected node should select only itself
	 */
	public static final int SINGLE_NODE_SELECTION = 0;

	/**
	 * a constant which indicates that a selected node should recursively select
	 * its children
	 */
	public static final int RECURSIVE_NODE_SELECTION = 1;

	/**
	 * Represents how selection will modify the tree
	 */
	protected int selectionMode;

	/**
	 * Represents this object's selection property
	 */
	protected boolean isSelected;

	/**
	 * Makes a new, empty TransformerReorderTreeNode with default values
	 */
	public TransformerReorderTreeNode() {
		this(null);
	}

	/**
	 * Makes a new TransformerReorderTreeNode with the property userObject
	 * 
	 * @param userObject
	 *            the property to use with this object
	 */
	public TransformerReorderTreeNode(Object userObject) {
		this(userObject, true, false);
	}

	/**
	 * Makes a new TransformerReorderTreeNode with the specified values
	 * 
	 * @param userObject
	 *            the property to use with this object
	 * @param allowsChildren
	 *            true if this object allows child nodes to be attached to it, or
	 *            false otherwise
	 * @param isSelected
	 *            the selected property of this object
	 */
	public TransformerReorderTreeNode(Object userObject, boolean allowsChildren,
		boolean isSelected) {
		super(userObject, allowsChildren);

		this.isSelected = isSelected; // set isSelected field
		// New nodes default to recursive selection.
		setSelectionMode(RECURSIVE_NODE_SELECTION); // set default selection mode
	}

	/**
	 * Sets the selection mode for this TreeNode (single, recursive)
	 * 
	 * @param selectionMode
	 *            the mode to use for selection
	 * @see #getSelectionMode
	 */
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	/**
	 * Returns the current selection mode of this TreeNode
	 * 
	 * @return the current selection mode
	 * @see #setSelectionMode
	 */
	public int getSelectionMode() {
		return selectionMode;
	}

	/**
	 * Selects or deselects this TreeNode based on the passed in arguement
	 * 
	 * @param isSelected
	 *            true if this object is to be selected, or false if this object
	 *            is to be deselected
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected; // set isSelected

		// In recursive mode, checking a node also checks ancestors up to the first one already
		// checked. The ancestors' fields are set directly, so their other children are left alone.
		// Unchecking never changes ancestors.
		if (selectionMode == RECURSIVE_NODE_SELECTION) { // recursive operation
			if (isSelected) {
				TransformerReorderTreeNode parent = (TransformerReorderTreeNode) this.parent;
				while (parent != null && !parent.isSelected()) {
					parent.isSelected = true; // set isSelected
					parent = (TransformerReorderTreeNode) parent.parent;
				}
			}

			// Each child gets the same value through its own setSelected, so the change goes down
			// using each child's own mode. All children must be TransformerReorderTreeNodes.
			if (children != null) {
				Enumeration enumeration = children.elements();
				while (enumeration.hasMoreElements()) {
					TransformerReorderTreeNode node = (TransformerReorderTreeNode) enumeration
						.nextElement();
					node.setSelected(isSelected); // set isSelected property
				}
			}
		}
	}

	/**
	 * Determines if this object is currently selected
	 * 
	 * @return true if this object is selected, or false otherwise
	 */
	public boolean isSelected() {
		return this.isSelected;
	}

	/**
	 * Returns a string that will represent the position of this field in the
	 * list
	 * 
	 * @return a string which can be used as a tooltip
	 */
	public String getToolTipText() {
		// Gives a 1-based position among checked siblings. With siblings [A checked, B unchecked,
		// C checked], C gives "2". Unchecked nodes and the root give null.
		if (!isSelected()) {
			return null;
		}

		if (getParent() == null) {
			return null;
		}

		int count = 0;
		Enumeration enumeration = getParent().children();
		while (enumeration.hasMoreElements()) {
			TransformerReorderTreeNode child = (TransformerReorderTreeNode) enumeration
				.nextElement();
			if (child.isSelected()) {
				count++;
			}
			if (this == child) {
				break;
			}
		}

		return "" + count;
	}

}
