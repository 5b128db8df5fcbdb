package com.torlelor.datalic.customizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class is a renderer for a JTree, made to include a checkbox on each
 * node in the tree
 */
public class TransformerReorderTreeCellRenderer extends JPanel implements
		TreeCellRenderer {
	/**
	 * The checkbox
	 */
	protected JCheckBox check;

	/**
	 * The label
	 */
	protected TreeLabel label;

	/**
	 * Makes a new renderer with a white checkbox and label
	 */
	public TransformerReorderTreeCellRenderer() {
		// With no layout manager, doLayout places the checkbox and label by hand, and
		// getPreferredSize works out the cell size from their preferred sizes.
		setLayout(null);
		add(check = new JCheckBox());
		add(label = new TreeLabel());
		check.setBackground(Color.white);
		label.setBackground(Color.white);
	}

	/**
	 * Change the current renderer
	 * 
	 * @param tree
	 *            the current tree
	 * @param value
	 *            the value of the node
	 * @param isSelected
	 *            if this node is selected
	 * @param isExpanded
	 *            if this node is expanded
	 * @param isLeaf
	 *            if this node is a leaf
	 * @param row
	 *            the row in the tree this node lies in
	 * @param hasFocus
	 *            if this node currently has focus
	 * @return the component renderer to draw
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean isExpanded, boolean isLeaf, int row,
			boolean hasFocus) {
		// The same text is shown and used as the key for isFake, so both follow the tree's
		// convertValueToText.
		String stringValue = tree.convertValueToText(value, isSelected,
				isExpanded, isLeaf, row, hasFocus);
		this.setEnabled(tree.isEnabled());
		check.setSelected(((TransformerReorderTreeNode) value).isSelected());
		// Checked nodes are black, or white when the row is selected under the look and feel named
		// "Windows". Unchecked nodes are always gray, whether or not the row is selected.
		if (((TransformerReorderTreeNode) value).isSelected()) {
			if (isSelected
					&& UIManager.getLookAndFeel().getName().equals("Windows"))
				label.setForeground(Color.white);
			else
				label.setForeground(Color.black);
		} else {
			label.setForeground(Color.gray);
		}
		// Names that the model reports as not found in the file are drawn in italics.
		if (((TransformerReorderTreeModel) tree.getModel()).isFake(stringValue))
			label.setFont(tree.getFont().deriveFont(Font.ITALIC));
		else
			label.setFont(tree.getFont());
		label.setText(stringValue);
		label.setSelected(isSelected);
		label.setFocus(hasFocus);

		// One instance renders every row, so each branch sets both the icon and the tooltip. This
		// stops a leaf's tooltip from staying on a folder row drawn after it.
		if (isLeaf) {
			label.setIcon(UIManager.getIcon("Tree.leafIcon"));
			setToolTipText(((TransformerReorderTreeNode) value).getToolTipText());
		}
		else if (isExpanded) {
			label.setIcon(UIManager.getIcon("Tree.openIcon"));
			setToolTipText(null);
		}
		else {
			label.setIcon(UIManager.getIcon("Tree.closedIcon"));
			setToolTipText(null);
		}
		// The same panel is returned for every row; only the state set above tells rows apart.
		return this;
	}

	/**
	 * Returns the preferred size of the TreeCellRenderer
	 * 
	 * @return the preferred size of the TreeCellRenderer
	 */
	public Dimension getPreferredSize() {
		Dimension cSize = check.getPreferredSize();
		Dimension lSize = label.getPreferredSize();
		// The width is the checkbox plus the label plus 1. For a 20x18 checkbox and a 60x16 label,
		// the size is 81x19; with a 60x22 label it is 81x22.
		return new Dimension(cSize.width + lSize.width + 1,
				(cSize.height < lSize.height) ? lSize.height
						: cSize.height + 1);
	}

	/**
	 * Performs the layout of the renderer
	 */
	public void doLayout() {
		Dimension cSize = check.getPreferredSize();
		Dimension lSize = label.getPreferredSize();
		int yCheck = 0;
		int yLabel = 0;

		// Vertically center the shorter of the checkbox and the label
		if (cSize.height < lSize.height) {
			// With an 18 px checkbox and a 22 px label, the checkbox starts at y = 2.
			yCheck = (lSize.height - cSize.height) / 2;
		} else {
			yLabel = (cSize.height - lSize.height) / 2;
		}
		check.setBounds(0, yCheck, cSize.width, cSize.height);
		// The label starts where the checkbox ends, 1 px higher and 1 px wider than its preferred
		// size, which uses the extra width added in getPreferredSize.
		label.setBounds(cSize.width, yLabel - 1, lSize.width + 1, lSize.height);
	}

	/**
	 * Sets the background of the renderer
	 * 
	 * @param color
	 *            the color to set; a ColorUIResource is replaced by null
	 */
	public void setBackground(Color color) {
		// Look-and-feel defaults (ColorUIResource) become null, so the background comes from the
		// parent. Explicit colors such as the white set in the constructor are kept.
		if (color instanceof ColorUIResource)
			color = null;
		super.setBackground(color);
	}

	// --- TreeLabel class
	// -------------------------------------------------------------

	/**
	 * Represents a JLabel that is just for this TreeCellRenderer
	 */
	private static class TreeLabel extends JLabel {
		/**
		 * The renderer sets these for each row before painting; they decide the fill and the focus
		 * border.
		 */
		boolean isSelected;

		boolean hasFocus;

		/**
		 * Makes a new, empty TreeLabel
		 */
		public TreeLabel() {
		}

		/**
		 * Sets the background color of the TreeLabel
		 * 
		 * @param color
		 *            the color to set
		 */
		public void setBackground(Color color) {
			if (color instanceof ColorUIResource)
				color = null;
			super.setBackground(color);
		}

		/**
		 * Paints the TreeLabel
		 */
		public void paint(Graphics g) {
			String str;
			// Null or empty text paints no fill or border, only what JLabel itself draws.
			if ((str = getText()) != null) {
				if (0 < str.length()) {
					if (isSelected) {
						g.setColor(UIManager
								.getColor("Tree.selectionBackground"));
					} else {
						g.setColor(Color.white);
					}
					Dimension d = getPreferredSize();
					int imageOffset = 0;
					Icon currentI = getIcon();
					if (currentI != null) {
						// The fill starts after the icon. For a 16 px icon and a gap of 4, the
						// offset is 16 + 3 = 19.
						imageOffset = currentI.getIconWidth()
								+ Math.max(0, getIconTextGap() - 1);
					}
					g.fillRect(imageOffset, 2, d.width - imageOffset,
							d.height - 1);
					if (hasFocus) {
						g.setColor(UIManager
								.getColor("Tree.selectionBorderColor"));
						g.drawRect(imageOffset, 2, d.width - imageOffset,
								d.height - 3);
					}
				}
			}
			// This runs after the fill so the icon and text are drawn on top of it.
			super.paint(g);
		}

		/**
		 * Returns the preferred size of the TreeLabel
		 * 
		 * @return the preferred size of the TreeLabel
		 */
		public Dimension getPreferredSize() {
			// A new Dimension with the same size is returned; a null result is passed through.
			Dimension retDimension = super.getPreferredSize();
			if (retDimension != null)
				retDimension = new Dimension(retDimension.width,
						retDimension.height);
			return retDimension;
		}

		/**
		 * Sets the to this object as being selected
		 * 
		 * @param select
		 *            true if this object is selected, or false otherwise
		 */
		public void setSelected(boolean select) {
			this.isSelected = select;
		}

		/**
		 * Sets this TreeLabel to have focus
		 * 
		 * @param hasFocus
		 *            true if this object has focus, or false otherwise
		 */
		public void setFocus(boolean hasFocus) {
			this.hasFocus = hasFocus;
		}
	}
}
