/*
 * Shows a modal dialog where the user types free-form text for a user-defined proxy, and saves and
 * loads that text through the Persistable stream methods. The editor pane is registered with the
 * shared ComponentPropertySupport, so a load also passes the new text on to it. Each time the
 * window is activated it copies the current text into backupText. OK keeps the edited text and
 * Cancel puts the copy back, and either button then hides the dialog. save writes a version int
 * followed by the text, and load reads them back in that order.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.Persistable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyleContext;

/*******************************************************************************
 * FTPProxyUserDefinedDialog - This class provides GUI to user to
 * enter user defined proxy settings
 * 
 * 
 *******************************************************************************
 */

public
class FTPProxyUserDefinedDialog extends JDialog
                                implements Persistable
{
    JPanel             mainPanel       = new JPanel();
    BorderLayout       borderLayout1   = new BorderLayout();
    JPanel             descPanel       = new JPanel();
    JPanel             spacePanel1     = new JPanel();
    JPanel             buttonPanel     = new JPanel();
    JPanel             spacePanel2     = new JPanel();
    JLabel             titleLabel      = new JLabel();
    JScrollPane        scrollPane      = new JScrollPane();
    JEditorPane        editorPane      = new JEditorPane();
    JButton            okButton        = new JButton();
    JButton            cancelButton    = new JButton();
    GridBagLayout      gridBagLayout1  = new GridBagLayout();
    JLabel             title2Label     = new JLabel();
    /**
     * Copy of the editor text taken when the window is activated and refreshed by OK. Cancel
     * writes it back into the document and then sets it to null until the next activation refills
     * it.
     */
    String             backupText      = "";
    /**
     * Must be set before jbInit runs, because jbInit calls comps.registerComponent.
     */
    private ComponentPropertySupport comps = null;
    private ResourceBundle msgs = GUIResourceBundle.getInstance();

    FTPProxyUserDefinedDialog( Frame frame, String title,
                               boolean modal,
                               ComponentPropertySupport comps )
    {
        super( frame, title, modal );
        try
        {
            // Assigned ahead of jbInit for that reason. If jbInit throws, the catch below prints
            // the trace and pack() is skipped.
            this.comps = comps;
            jbInit();
            pack();
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }
    }

    FTPProxyUserDefinedDialog( ComponentPropertySupport comps )
    {
        // Convenience constructor: uses a new, never-shown JFrame as owner, takes the title from
        // the resource bundle and always asks for a modal dialog.
        this( new JFrame(),
              GUIResourceBundle.getInstance().
                          getString("ftpproxy.userdefined"),
              true, comps );
    }

    /**
     * Constructs the GUI
     */

    private void jbInit() throws Exception
    {
        mainPanel.setLayout( borderLayout1 );
        this.setContentPane( mainPanel );
        // Because jbInit runs after super(...), the modality and title set here replace whatever
        // the other constructor was given.
        this.setModal( true );
        this.setResizable( false );
        this.setTitle( msgs.getString("ftpproxy.userdefined") );

        // descPanel has a null layout (set below), so its two labels are placed by absolute
        // bounds. The 60 px height fits labels spanning y 11 to 32 and 29 to 55.
        descPanel.setMinimumSize( new Dimension( 10, 60 ) );
        descPanel.setPreferredSize( new Dimension( 10, 60 ) );
        
        // The empty west and east panels act as 30 px side margins around the scroll pane.
        spacePanel1.setPreferredSize( new Dimension( 30, 0 ) );

        buttonPanel.setPreferredSize( new Dimension( 0, 60 ) );
        buttonPanel.setLayout( gridBagLayout1 );

        spacePanel2.setPreferredSize( new Dimension( 30, 0 ) );

        // A single adapter serves both buttons, and button_actionPerformed tells them apart by the
        // event source.
        FTPProxyUserDefinedDialog_button_actionAdapter adapter =
        new FTPProxyUserDefinedDialog_button_actionAdapter( this );
        
        okButton.setText( "OK" );
        okButton.addActionListener( adapter );

        cancelButton.setText( "Cancel" );
        cancelButton.addActionListener( adapter );

        // Pressing Enter triggers Cancel, which restores the copied text rather than accepting the
        // edit.
        getRootPane().setDefaultButton( cancelButton );

        editorPane.setDebugGraphicsOptions( 0 );
        editorPane.setMinimumSize( new Dimension( 24, 24 ) );
        editorPane.setPreferredSize( new Dimension( 24, 24 ) );
        editorPane.setRequestFocusEnabled( true );
        editorPane.setText( "" );
        // The key under which comps tracks the editor; load later reports the editor's new value
        // through comps.setPropertyValue.
        comps.registerComponent( "ftpproxy.native.userdef",  editorPane );
        descPanel.setLayout( null );

        titleLabel.setText( msgs.getString("ftpproxy.userdefmsg1") );
        titleLabel.setBounds( new Rectangle( 31, 11, 424, 21 ) );

        title2Label.setText( msgs.getString("ftpproxy.userdefmsg2") );
        title2Label.setBounds( new Rectangle( 31, 29, 424, 26 ) );
        scrollPane.setPreferredSize( new Dimension( 24, 24 ) );
        mainPanel.setMinimumSize( new Dimension( 0, 0 ) );

        mainPanel.setPreferredSize( new Dimension( 480, 300 ) );
        mainPanel.add( descPanel, BorderLayout.NORTH );
        mainPanel.add( scrollPane, BorderLayout.CENTER );

        // The anchor 10 and fill 0 are GridBagConstraints.CENTER and NONE. The left and right
        // insets (136 here, 168 on Cancel) centre the pair of buttons in the 480 px panel.
        buttonPanel.add( okButton,
                         new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                                 10, 0,
                                                 new Insets( 21, 136,
                                                             14, 0 ),
                                                 24, 0 ) );

        buttonPanel.add( cancelButton,
                         new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, 10,
                                                 0,
                                                 new Insets( 21, 41, 14, 168 ),
                                                 6, 0 ) );
        mainPanel.add( spacePanel1, BorderLayout.WEST );
        mainPanel.add( spacePanel2, BorderLayout.EAST );
        mainPanel.add( buttonPanel, BorderLayout.SOUTH );

        // Placing the editor in the viewport gives it scroll bars once the text outgrows the 24 px
        // preferred size.
        scrollPane.getViewport().add( editorPane, null );

        descPanel.add( title2Label, null );
        descPanel.add( titleLabel, null );

        this.addWindowListener( new WindowAdapter()
        {
            // Runs on every activation, including the first show, so the copy is the text as it
            // stood when the user reached the dialog, including text put there by load.
            public void windowActivated( WindowEvent e )
            {
                try
                {
                    Document doc = editorPane.getDocument();
                    // getText(0, getLength()) reads the whole document, so the copy holds every
                    // character currently shown.
                    backupText = doc.getText( 0, doc.getLength() );
                }
                catch ( BadLocationException badevt )
                {
                    badevt.printStackTrace();
                }
            }
        } );
    }

/**
 * ActionListener method invoked when cancel/OK button is pushed
 *
 * @param e The ActionEvent.
 */

    void button_actionPerformed( ActionEvent e )
    {
        try
        {
            // Cancel empties the document and re-inserts the copy in the default style, which
            // undoes every edit made since activation.
            if ( e.getSource() == cancelButton ) {
                Document doc = editorPane.getDocument();
                doc.remove( 0, doc.getLength() );
                doc.insertString( 0, backupText,
                                  StyleContext.getDefaultStyleContext().
                                  getStyle( StyleContext.DEFAULT_STYLE ) );
                backupText = null;

            }
            else if ( e.getSource() == okButton ) {
                Document doc = editorPane.getDocument();
                // OK replaces the copy with the accepted text.
                backupText = doc.getText( 0, doc.getLength() );
            }
        }
        catch ( BadLocationException badevt )
        {
            badevt.printStackTrace();
        }

        // Reached after either button, even when a BadLocationException was printed. For a modal
        // dialog, hiding it lets the caller's setVisible(true) return.
        this.setVisible( false );
    }
    /** Return the current version of the persisted data format */
    public int getVersion ()
    {
        // The value save writes first, and the only version load acts on.
        return 1;
    }
    /** LOAD the last entered text from a stream (method) */
    public void load (DataInputStream inStream)
        throws IOException
    {

            // The version is read before anything else. Any value other than 1 leaves the UTF
            // string unread and the editor unchanged.
            int ver = inStream.readInt();
        //
        // Check to see if we are at version 1
        // If so, load the last used entered description text
        //

        if (ver == 1) {
        try {
            Document doc = editorPane.getDocument();
            // readUTF pairs with the writeUTF in save. The loaded text also becomes the copy in
            // backupText.
            backupText = inStream.readUTF();
            doc.remove(0,doc.getLength());
            doc.insertString(0,backupText,
                             StyleContext.getDefaultStyleContext().
                             getStyle(StyleContext.DEFAULT_STYLE));
            // Reports the freshly loaded editor contents to comps under the key registered in
            // jbInit.
            comps.setPropertyValue(editorPane);
            }
            catch (BadLocationException badevt)
            {
              badevt.printStackTrace();
            }
        }
    }
    /** SAVE this object to an output stream (method) */
    public void save (DataOutputStream outStream) throws IOException
    {
        //
        // Set the version number of the persisted data
        //

        outStream.writeInt (getVersion ());
        try
        {
            Document doc = editorPane.getDocument();
            // The whole document is written with writeUTF, which throws UTFDataFormatException if
            // the encoded text exceeds 65535 bytes.
            String text = doc.getText( 0, doc.getLength() );
            outStream.writeUTF( text );
        }
        catch ( BadLocationException badevt )
        {
            badevt.printStackTrace();
        }
    }

    /**
     * Static so it holds no implicit outer reference; it keeps the dialog explicitly and forwards
     * each button press to button_actionPerformed.
     */
    static
    class FTPProxyUserDefinedDialog_button_actionAdapter
          implements ActionListener
    {
        FTPProxyUserDefinedDialog adaptee;

        FTPProxyUserDefinedDialog_button_actionAdapter( FTPProxyUserDefinedDialog adaptee )
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed( ActionEvent event )
        {
            adaptee.button_actionPerformed( event );
        }
    }
}
