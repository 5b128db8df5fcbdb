/*
 * A single-column layout manager: layoutSize walks the visible children once for both the
 * preferred and minimum size queries, and layoutContainer walks them again in container order,
 * placing each below the one before, starting at the top inset.
 */
package com.torlelor.datalic.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components of a container from top to bottom, each at
 * its preferred height and as wide as the container.
 */
public class VerticalLayout implements LayoutManager {

	public VerticalLayout() {
	}

	/**
	 * Nothing to record, since each pass reads the children straight from the container and no
	 * constraints are used.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		// Holds the AWT tree lock so the child list cannot change during the count.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = 0;
			int height = 0;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				width = Math.max(width, d.width);
				height += d.height;
			}
			// Children of 80x20 and 120x30 with 5 px insets all round give 130x60.
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int y = insets.top;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				// The container's own height is not consulted, so children that do not fit extend
				// past its bottom edge.
				int h = c.getPreferredSize().height;
				c.setBounds(insets.left, y, width, h);
				y += h;
			}
		}
	}
}
