/*
 * Draws the icons for the actions tree. The default renderer first sets up the label, and then
 * action and field mnemonic nodes get their own icon in place of the default one; categories and
 * classes keep the default folder or leaf icon.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.gui.DLImageLibrary;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
* 
* <p> Renders ActionsNode entries, giving action and field mnemonics their own icons
*/
public final class ActionsJTreeRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, 
		Object value, 
		boolean sel, 
		boolean expanded, 
		boolean leaf, 
		int row, 
		boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Casts without checking, so every value in the tree must be an ActionsNode, or rendering
		// throws ClassCastException. This must come after the super call so that it replaces the
		// icon super just set.
		if((((ActionsNode) value).gettype() == ActionsNodeType.ACTIONMNEMONIC)
			  || (((ActionsNode) value).gettype() == ActionsNodeType.FIELDMNEMONIC))
			setIcon(geticon(value));

		return this;
   }

	protected ImageIcon geticon(Object value) {
		// Only the two mnemonic types reach this from the renderer, so the final else, which falls
		// back to the field icon, is not hit there.
		if(((ActionsNode) value).gettype() == ActionsNodeType.ACTIONMNEMONIC)
			return actionmnemonicicon;
		else if(((ActionsNode) value).gettype() == ActionsNodeType.FIELDMNEMONIC)
			return fieldmnemonicicon; 
		else
			return fieldmnemonicicon;
	}

	private ImageIcon actionmnemonicicon = DLImageLibrary.dlIcon2;
	private ImageIcon fieldmnemonicicon = DLImageLibrary.dlIcon;
}
