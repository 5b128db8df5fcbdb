/*
 * Makes a combo box editable and lets its text editor display a Document supplied from outside.
 * setDocument stores that Document and installs it in the editor, and updateUI installs it again
 * after the look and feel rebuilds the editor. Gaining focus in the editor selects all of its
 * text.
 */
package com.torlelor.datalic.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A class that provides access to the underlying editor component.
 */
public class DocumentJComboBox extends JComboBox
{
    protected Document document = null;
    FocusAdapter focusAdapter = null;



    public DocumentJComboBox()
    {
        super();
        init();
    }

    public DocumentJComboBox( Object[] items )
    {
        super( items );
        init();
    }

    public DocumentJComboBox( Vector items )
    {
        super( items );
        init();
    }

    public DocumentJComboBox( ComboBoxModel aModel )
    {
        super( aModel );
        init();
    }

    /**
     * Called from each constructor after super; calling getEditorComponent here attaches the
     * select-all focus listener.
     */
    protected void init()
    {
        this.setEditable( true );
        this.focusAdapter = new DocumentJComboBox_component_focusAdapter( this );
        this.getEditorComponent();
    }

    public JTextComponent getEditorComponent()
    {
        JTextComponent tc = (JTextComponent)this.getEditor().getEditorComponent();
        tc.addFocusListener( focusAdapter );
        return tc;
    }

    public Document getDocument()
    {
        return this.document;
    }

    public void setDocument( Document doc )
    {
        this.document = doc;
        this.getEditorComponent().setDocument( this.document );
    }

    /**
     * The JComboBox constructor calls updateUI while document is still null, so this check skips
     * the reinstall during construction.
     */
    public void updateUI()
    {
        super.updateUI();
        if ( this.document != null )
        {
            this.getEditorComponent().setDocument( this.document );
        }
    }

    public void component_focusGained( FocusEvent e )
    {
        this.getEditor().selectAll();
    }

    static class DocumentJComboBox_component_focusAdapter extends java.awt.event.FocusAdapter
    {
        DocumentJComboBox adaptee;

        DocumentJComboBox_component_focusAdapter( DocumentJComboBox adaptee )
        {
            this.adaptee = adaptee;
        }

        public void focusGained( FocusEvent e )
        {
            adaptee.component_focusGained( e );
        }
    }

}
