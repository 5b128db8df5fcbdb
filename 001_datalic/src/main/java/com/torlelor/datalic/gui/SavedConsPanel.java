/*
 * Lists saved connection accounts and provides find, delete and add. Each row is an ArrayList
 * whose element 15 is displayed and searched together with element 0. When a row is selected, by a
 * click or by find, the row is copied into the Account singleton and a synthetic mouse-release
 * event goes to the shared mouse listener so the owner can react. Components, actions and layout
 * objects are static and shared by all instances, and the list is built once. setActions must run
 * before setPanel, because buttons are built from the actions.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AccountParams;
import com.torlelor.datalic.util.LoginParams;
import com.torlelor.datalic.util.PanelDialog;
import com.torlelor.datalic.util.SavedConnections;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final public class SavedConsPanel extends JPanel implements ListSelectionListener, AccountParams, LoginParams
{
    private static Account account = Account.getInstance();

    public SavedConsPanel(MouseListener ml)
    {
        // This writes a static field shared by all instances.
        this.ml = ml;
        setActions();
        setPanel();
    }

    /**
     * setActions
     *
     */
    private void setActions()
    {
        // Action labels come from the GUI resource bundle.
        findAction = new AbstractAction(msgs.getString("Find")) {
                public void actionPerformed(ActionEvent e)
                {
                    find();
                }
            };

        deleteAction = new AbstractAction(msgs.getString("deleterecord")) {
                public void actionPerformed(ActionEvent e)
                {
                    delete();
                }
            };
    }

    /**
     * find
     *
     */
    private void find()
    {
        // Matching is a case-insensitive substring test, so empty text matches any row.
        String text = findField.getText().toLowerCase();
        int index = loginList.getSelectedIndex();
        // With no selection, a down search starts from -1, so after the increment it checks row 0
        // first. An up search starts from 0, so after the decrement the loop starts at -1, never
        // runs, and the not-found message is shown.
        if( index == -1 )
            index = findDownButton.isSelected() ? -1 : 0;

        // an entry matches on its display name (index 15) or its index 0 field
        if( findDownButton.isSelected() )
        {
            ArrayList findModel = null;
            // The search starts one past the current selection, so pressing Find again moves on.
            // For example, with row 3 selected, a down search checks rows 4, 5 and onward, with no
            // wrap to the top.
            index++;
            for( int i = index; i < savedConnections.getAccountsModelSize(); i++ )
            {
                findModel = (ArrayList)savedConnections.getAccountsModel(i);
                if( ((String)findModel.get(15)).toLowerCase().indexOf(text) != -1 || ((String)findModel.get(0)).toLowerCase().indexOf(text) != -1)
                {
                    // Passing true scrolls the found row into view.
                    loginList.setSelectedValue( findModel , true );
                    Account.getInstance().setInfo( (ArrayList) loginList.getSelectedValue() );
                    // The synthetic release event has loginList as its source, so the listener
                    // handles it like a click on the list.
                    ml.mouseReleased( new MouseEvent( loginList, 500, 0, InputEvent.BUTTON1_MASK, 1, 1, 1  , false ) );
                    return;
                }
            }
        } else {
            ArrayList findModel = null;
            // An up search checks from the row above the selection down to row 0, with no wrap to
            // the bottom.
            index--;
            for ( int i = index; i > -1; i-- )
            {
                findModel = (ArrayList) savedConnections.getAccountsModel(i);
                if (((String)findModel.get(15)).toLowerCase().indexOf(text) != -1
                    || ((String)findModel.get(0)).toLowerCase().indexOf(text) != -1)
                {
                    loginList.setSelectedValue( findModel , true );
                    Account.getInstance().setInfo( (ArrayList) loginList.getSelectedValue() );
                    ml.mouseReleased( new MouseEvent( loginList, 500, 0, InputEvent.BUTTON1_MASK, 1, 1, 1  , false ) );
                    return;
                }
            }
        }

        //I18n
        JOptionPane.showMessageDialog(this, msgs.getString("cannotfind") + " " + text, msgs.getString("Find"),JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * delete
     *
     */
    private void delete()
    {
        // The listener is removed so that selection changes caused by the removal do not call
        // valueChanged. The finally block re-adds it even if delete throws.
        loginList.removeListSelectionListener(this);
        try
        {
            savedConnections.delete( loginList.getSelectedValue() );
        } finally {
            loginList.addListSelectionListener(this);
        }
    }

    /**
     * setPanel
     *
     */
    private void setPanel()
    {
        // The static gbc is changed in place, so its insets and fill carry over to the later
        // additions in getFindPanel.
        this.setLayout(gbl);
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // The delete button is built here from deleteAction; the find button is built in
        // getFindPanel.
        deleteButton = new JButton(deleteAction);

        PanelDialog.addborder(this, "");

        gbc.fill = GridBagConstraints.BOTH;
        // row 1
        PanelDialog.addtopanel(this, getLoginListScroll(), gbc, 50, 0, 0, 0, 1, 2);
        // row 2
        gbc.fill = GridBagConstraints.HORIZONTAL;
        PanelDialog.addtopanel(this, getFindPanel(), gbc, 0, 0, 1, 0, 1, 1);
        // row 3
        PanelDialog.addtopanel(this, deleteButton, gbc, 0, 0, 1, 1, 1, 1);
    }

    /**
     * getLoginListScroll
     *
     * @return JScrollPane
     */
    private JScrollPane getLoginListScroll()
    {
        // Created lazily once, and sized to the list's preferred viewport.
        if (loginListScroll == null) {
            loginListScroll = new JScrollPane(getLoginList());
            loginListScroll.setPreferredSize(getLoginList().getPreferredScrollableViewportSize());
        }

        return loginListScroll;
    }

    /**
     * getLoginList
     *
     * @return JList
     */
    private JList getLoginList()
    {
        if (loginList == null) {
            loginList = new JList(savedConnections.getAccountsModel());
            loginList.setCellRenderer(new LoginListCellRenderer());
            loginList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            loginList.addListSelectionListener(this);
            loginList.addMouseListener(ml);
        }

        return loginList;

    }

    /**
     * getFindPanel
     *
     * @return JPanel
     */
    private JPanel getFindPanel()
    {
        // A new panel is made on each call, but findField is a single static field created when
        // the class loads, so typed text is shared by all instances.
        JPanel panel = new JPanel(gbl);
        PanelDialog.addborder(panel, msgs.getString("Find") + ":");
        PanelDialog.addtopanel(panel, findField, gbc, 100, 0, 0, 0, 2, 1);

        ButtonGroup direction = new ButtonGroup();
        findUpButton = new JRadioButton(msgs.getString("up"), false);
        // Down is the default search direction.
        findDownButton = new JRadioButton(msgs.getString("down"), true);
        direction.add(findUpButton);
        direction.add(findDownButton);
        findButton = new JButton(findAction);

        PanelDialog.addtopanel(panel, findUpButton, gbc, 0, 0, 0, 1, 1, 1);
        PanelDialog.addtopanel(panel, findDownButton, gbc, 0, 0, 1, 1, 1, 1);
        PanelDialog.addtopanel(panel, findButton, gbc, 100, 0, 0, 2, 2, 1);

        return panel;
    }

    /**
     * valueChanged
     *
     * @param e ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // The selected value is null after the selection is cleared, for example by add or
        // clearSelection, and in that case nothing is updated.
        if( (ArrayList) loginList.getSelectedValue() != null )
        {
            Account.getInstance().setInfo( (ArrayList) loginList.getSelectedValue() );
            // Focus is put back on the list before the listener is notified.
            loginList.requestFocus();
            ml.mouseReleased( new MouseEvent( loginList, 500, 0, InputEvent.BUTTON1_MASK, 1, 1, 1  , false ) );
        }
    }

    /**
     * The selection is cleared first, so the resulting valueChanged sees null and updates nothing.
     * The new entry is then added and the preferences are saved.
     */
    public void add()
    {
        loginList.clearSelection();
        savedConnections.add(false);
        savedConnections.savePreferences();
    }

    public void save()
    {
        savedConnections.savePreferences();
    }

    public void clearSelection()
    {
        loginList.clearSelection();
    }

    static class LoginListCellRenderer extends DefaultListCellRenderer
    {

        public LoginListCellRenderer()
        {
        }

        public Component getListCellRendererComponent
            (JList list, Object value, int index, boolean selected, boolean cellHasFocus)
        {
            // Assumes each value is an ArrayList with a String at index 15; any other value throws
            // a cast or index exception while rendering.
            setText((String)((ArrayList)value).get(15));
            setBackground(Color.white);
            setForeground(Color.black);

            // Selected rows are drawn white on black, and other rows black on white; focus is not
            // drawn.
            if (selected) {
                setBackground(Color.black);
                setForeground(Color.white);
            }

            return this;
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this is already set when
     * setPanel builds the list.
     */
    private SavedConnections savedConnections = SavedConnections.getInstance();

    // JComponents
    private static JScrollPane loginListScroll;

    private static JList loginList;

    private static DefaultListModel loginListModel;

    /**
     * Created when the class loads and shared, so text typed in it is kept across panel instances.
     */
    private static JTextField findField = new JTextField();
    private static JRadioButton findUpButton;
    private static JRadioButton findDownButton;
    private static JButton findButton;

    private static JButton deleteButton;


    // Actions
    private static Action findAction;
    private static Action deleteAction;

    // Layout
    private static GridBagLayout gbl = new GridBagLayout();
    private static GridBagConstraints gbc = new GridBagConstraints();

    // Misc
    private static ResourceBundle msgs = GUIResourceBundle.getInstance();
    private static MouseListener ml;
}
