/*
 * Dialog that shows a login-list panel supplied by the caller, with a Close button. The
 * constructor only stores the panel and the mouse listener in static fields. createWindow must be
 * called to build the content, set the size and show the dialog, and Close hides the dialog
 * without disposing it.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SavedConnectionsWindow extends JDialog implements ActionListener
{
    private JButton closeButton;
    
    private static JPanel loginListPanel;

    //Static initializers
    private static final GridBagLayout gbl = new GridBagLayout();
    private static final GridBagConstraints gbc = new GridBagConstraints();
    private static final  ResourceBundle msgs = GUIResourceBundle.getInstance();
    private static MouseListener ml;
  
    public SavedConnectionsWindow(JPanel loginListPanel, MouseListener ml)
    {
        // This writes a static field, so the most recently constructed window's panel is the one
        // any window adds.
        this.loginListPanel = loginListPanel;
        this.ml = ml;
    }

    /**
     * Each call builds a new button panel and adds it to the content pane.
     */
    public void createWindow()
    {
        
        JPanel buttonPanel = new JPanel(gbl);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        
        createButtonPanel(buttonPanel);
        
        createLoginListPanel(buttonPanel);
        
        getContentPane().add(buttonPanel);

        setTitle("Saved Connections");
        
        // setSize below fixes the dialog at 500 by 250 after this placement call.
        Components.setwindowposition(this ,"25,25,500,250");
        setSize(500,250);
        
        addMouseListener(ml);
        
        show();
    }

    private void createButtonPanel(JPanel buttonPanel)
    {
        
        closeButton = new JButton(msgs.getString("close"));        
        closeButton.addActionListener(this);
        
        PanelDialog.addtopanel(buttonPanel, closeButton, gbc, 0, 0, 0, 1, 1, 1);
        
    }

    private void createLoginListPanel(JPanel buttonPanel)
    {
        
        PanelDialog.addtopanel(buttonPanel, loginListPanel, gbc, 0, 0, 0, 0, 1, 1);
        
    }
    
    public void actionPerformed(ActionEvent e) {
        
        // The check is against closeButton, the only component this listener is registered on.
        if (e.getSource() == closeButton){
            // hide keeps the dialog, so it can be shown again.
            hide();
        }
        
    }

}
