package com.torlelor.datalic.customizer;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The tree of the Reorder fields tab. When reordering is enabled a field is
 * moved by dragging it onto another field of the same branch; the move goes
 * through TransformerReorderTreeModel.move and the view is rebuilt from it.
 */
public class TransformerReorderTree extends JTree {

	private boolean reorderingEnabled = false;
	private TreePath dragPath = null;

	public TransformerReorderTree(TransformerReorderTreeNode root) {
		super(root);
		TransformerReorderTree_this_mouseAdapter adapter = new TransformerReorderTree_this_mouseAdapter(this);
		this.addMouseListener(adapter);
		this.addMouseMotionListener(adapter);
	}

	public void setReorderingEnabled(boolean reorderingEnabled) {
		this.reorderingEnabled = reorderingEnabled;
	}

	void this_mousePressed(MouseEvent e) {
		// Cleared first, so a press on a branch, on empty space or while reordering is off starts
		// no drag.
		dragPath = null;
		if (reorderingEnabled && !e.isPopupTrigger()) {
			TreePath path = getPathForLocation(e.getX(), e.getY());
			// Only leaves can be dragged.
			if (path != null && ((TransformerReorderTreeNode) path.getLastPathComponent()).isLeaf())
				dragPath = path;
		}
	}

	void this_mouseDragged(MouseEvent e) {
		if (dragPath != null)
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	void this_mouseReleased(MouseEvent e) {
		TreePath from = dragPath;
		// Cleared before any early return, so a later release never reuses an old drag.
		dragPath = null;
		setCursor(Cursor.getDefaultCursor());
		if (from == null)
			return;
		TreePath to = getPathForLocation(e.getX(), e.getY());
		// Drops outside any row, onto the field itself or under another parent are ignored, so
		// fields only move within their own branch.
		if (to == null || to.equals(from) || !to.getParentPath().equals(from.getParentPath()))
			return;
		moveNode(from, to);
	}

	/**
	 * Moves the field at path from to the place of the field at path to (both
	 * under the same parent).
	 */
	boolean moveNode(TreePath from, TreePath to) {
		TransformerReorderTreeModel model = (TransformerReorderTreeModel) getModel();
		TransformerReorderTreeNode parent = (TransformerReorderTreeNode) from.getParentPath().getLastPathComponent();
		int oldIndex = parent.getIndex((TransformerReorderTreeNode) from.getLastPathComponent());
		int newIndex = parent.getIndex((TransformerReorderTreeNode) to.getLastPathComponent());
		boolean moved;
		// Fields directly under the root move by index alone; deeper ones also name their branch
		// by its toString.
		if (parent == model.getRoot())
			moved = model.move(oldIndex, newIndex);
		else
			moved = model.move(parent.toString(), oldIndex, newIndex);
		// The view is rebuilt only when the model reports a move.
		if (moved)
			model.buildView();
		return moved;
	}
}
