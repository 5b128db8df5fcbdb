/*
 * Forwards mouse presses, drags and releases to TransformerReorderTree's own handlers; the tree
 * registers one instance of this class as both its mouse listener and its mouse motion listener.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TransformerReorderTree_this_mouseAdapter extends MouseAdapter {
	TransformerReorderTree adaptee;

	TransformerReorderTree_this_mouseAdapter(TransformerReorderTree adaptee) {
		this.adaptee = adaptee;
	}
	public void mousePressed(MouseEvent e) {
		adaptee.this_mousePressed(e);
	}
	public void mouseDragged(MouseEvent e) {
		adaptee.this_mouseDragged(e);
	}
	public void mouseReleased(MouseEvent e) {
		adaptee.this_mouseReleased(e);
	}
}
