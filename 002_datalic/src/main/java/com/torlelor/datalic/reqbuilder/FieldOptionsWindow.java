/*
 * Shows a small modal dialog in which the user edits one field's output format: a width, a decimal
 * count chosen from none or 0 to 9, and a flag checkbox. The constructor builds the menus, the
 * input panel and the buttons, loads the caller's three default strings and shows the dialog.
 * Saving, from the button, the File menu or Page Up, checks the width, switches field formatting
 * on in BuildCode and hands a three-string array back to the FieldFinderWindow through
 * setfieldformat. Cancel, Escape or End only disposes. A right-click popup offers cut, copy and
 * paste on the width field and toggles the shared status window.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLContainerListener;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.IntTextField;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public final class FieldOptionsWindow extends JDialog 
    implements ActionListener, KeyListener, MouseListener { 

    private JMenuItem filemexit, filemcancel;
    private JMenuItem helpmindex, helpmreadme, helpmabout;
    private IntTextField widthtext;
    private JComboBox decimalsbox;
    private JCheckBox fpformatbox;
    private JButton retbutton, cancelbutton;

    private FieldFinderWindow caller;
	/**
	 * Result handed to the caller, in the same order as the defaults array: width text, decimals
	 * text, flag text.
	 */
	private String[] params = new String[3];
	final private String NONE = "<none>";
	
	private int[] indices;

    private JPopupMenu popupmenu;
    private JMenuItem popupcut, popupcopy, popuppaste, 
        popuphelp, popupstatus;
    /**
     * Component last right-clicked and the selection it had then; the popup cut, copy and paste
     * actions select this range on it again before acting.
     */
    private Object lastfocusobj;
    private int cursorstart;
    private int cursorend;

    private static GlobalProperties gProps = GlobalProperties.getInstance();

    /** Resource bundle for getting strings in the gui. */
    private final ResourceBundle msgs =
        ReqbuilderResourceBundle.getInstance();
    private final StatMgrWindow statusWindow = StatMgrWindow.getInstance();

    /**
     * Shared by every instance and changed while laying out, so setipanel resets its padding and
     * setbpanel overrides anchor and fill before adding components.
     */
    private static GridBagConstraints gbc = new GridBagConstraints();
	private static GridBagLayout gbl = new GridBagLayout(); 

    /** Constructor. */
    public FieldOptionsWindow(FieldFinderWindow caller, 
        String[] defaults) {
        super(caller);
		this.caller = caller;
        setwindow(); 
        setalldefaults(defaults);
        show();
        // Short pause before requesting focus.
        try {
            Thread.sleep(50); 
        } catch (InterruptedException e) { }
        setfocus();
    }

    /** Set the Field options window. */
    private void setwindow() {
        DLRuntime.addKeyAndContainerListenerRecursively(this,
            this, new DLContainerListener(this));
        setTitle(msgs.getString("fieldoptionstitle"));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent winevent) {
                winevent.getWindow().dispose();
            }
            // On each activation the component tree is refreshed, the popup's status item is
            // relabelled to match whether the status window is shown now, and focus returns to the
            // width field.
            public void windowActivated(WindowEvent winevent) {
                try {
                    SwingUtilities.updateComponentTreeUI(winevent.getWindow());
                } catch (Exception e) { }
                if (statusWindow.isVisible()) {
                    popupstatus.setText(msgs.getString("hidestatus"));
                } else {
                    popupstatus.setText(msgs.getString("showstatus"));
                }
                repaint();
                setfocus();
            }
            // Save, cancel and the close box all end in dispose, which fires this, so the position
            // is stored however the dialog closes.
            public void windowClosed(WindowEvent winevent) {
                savewindowposition();
            }
        }); 
        Dimension d = 
            Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog size is a third of the screen, capped at 300 by 200, and centred on the
        // caller: on a 1920 by 1080 screen it becomes 300 by 200, and a caller at x 100 with width
        // 800 puts the left edge at 400 + 100 - 150 = 350.
        int headerwidth = (int)(d.width/3);
        if (headerwidth > 300) {
            headerwidth = 300;
        }
        int headerheight = (int)(d.height/3);
        if (headerheight > 200) {
            headerheight = 200;
        }
        // The position goes in as one comma-separated string of x, y, width and height.
        Components.setwindowposition(this, 
			(caller.getWidth()/2 + caller.getX() - headerwidth/2) + "," +
            (caller.getHeight()/2 + caller.getY() - headerheight/2) + "," +
            headerwidth + "," + headerheight);
        setResizable(false); 
        // Modal, so the caller's window takes no input while the options are edited.
        setModal(true);
        Container c = getContentPane();
        // Right-clicks on the bare content area also open the popup, with the edit items disabled.
        c.addMouseListener(this);
        c.setLayout(gbl);
        popupmenu = new JPopupMenu();
        popupcut = popupmenu.add(new JMenuItem(msgs.getString("Cut")));
        popupcut.addActionListener(this);
        popupcopy = popupmenu.add(new JMenuItem(msgs.getString("Copy")));
        popupcopy.addActionListener(this);
        popuppaste = popupmenu.add(new JMenuItem(msgs.getString("Paste")));
        popuppaste.addActionListener(this);
        popupmenu.addSeparator();
        if (statusWindow.isVisible()) {
            popupstatus = popupmenu.add(new JMenuItem(msgs.getString("hidestatus")));
        } else {
            popupstatus = popupmenu.add(new JMenuItem(msgs.getString("showstatus")));
        }
        popupstatus.addActionListener(this);
        popupmenu.addSeparator();
        // The help item is added only when a help broker exists; otherwise the popup has no help
        // entry.
        if (RbMainPanel.mainHB != null) {
            popuphelp = popupmenu.add(new JMenuItem(msgs.getString("Help")));
            popuphelp.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
        }
        JMenuBar mb = new JMenuBar();
        setJMenuBar(mb);
        setmenus(mb);
        setipanel();
        setbpanel();
    }

    /** Set the menus in the Field options window. */  
    private void setmenus(JMenuBar mb) {
        JMenu m = new JMenu(msgs.getString("File"));
        m.setMnemonic('F');
        filemexit = m.add(new JMenuItem(msgs.getString("saveandreturn"), KeyEvent.VK_S));
        filemexit.addActionListener(this);
        filemcancel = m.add(new JMenuItem(msgs.getString("Cancel"), KeyEvent.VK_C));
        filemcancel.addActionListener(this);
        mb.add(m);
        m = new JMenu(msgs.getString("Help"));
        m.setMnemonic('H');
        // As in the popup, the help index and its F1 accelerator exist only when a help broker is
        // present.
        if (RbMainPanel.mainHB != null) {
        	helpmindex = m.add(new JMenuItem(msgs.getString("helpindex"), KeyEvent.VK_I));
           	helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
        	helpmindex.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
        }
        helpmreadme = m.add(new JMenuItem(msgs.getString("viewREADME"), KeyEvent.VK_V));
        helpmreadme.addActionListener(this);
        m.add(new JSeparator());
        helpmabout = m.add(new JMenuItem(msgs.getString("about"), KeyEvent.VK_A));
        helpmabout.addActionListener(this);
        mb.add(m);
    }

    /** Set the main parameters panel. */
    private void setipanel() {
        JPanel p = new JPanel(gbl);
        p.setBorder(BorderFactory.createEtchedBorder());
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.ipadx = 5;
        gbc.ipady = 5;
        PanelDialog.addtopanel(p, 
            new JLabel(msgs.getString("fieldwidth"), SwingConstants.LEFT), 
            gbc, 0, 0, 0, 0, 1, 1);
        widthtext = new IntTextField(8, 5);
        widthtext.addFocusListener(new DLFocusListener());
        widthtext.addMouseListener(this);
        PanelDialog.addtopanel(p, widthtext, gbc, 100, 0, 1, 0, 1, 1);
        PanelDialog.addtopanel(p, 
            new JLabel(msgs.getString("decimals"), SwingConstants.LEFT), 
            gbc, 0, 0, 0, 1, 1, 1);
        decimalsbox = new JComboBox();
        // The first entry stands for no decimals and the next ten are the strings 0 to 9, so
        // setalldefaults can select a default by its text.
        decimalsbox.addItem(NONE);
        for (int i = 0; i < 10; i++) {
            decimalsbox.addItem((new Integer(i)).toString());
        }
        PanelDialog.addtopanel(p, decimalsbox, gbc, 100, 0, 1, 1, 1, 1);
        fpformatbox = new JCheckBox(msgs.getString("fpformat"));
        fpformatbox.addMouseListener(this);
        PanelDialog.addtopanel(p, fpformatbox, gbc, 100, 0, 0, 2, 1, 1);
        gbc.anchor = GridBagConstraints.CENTER;
        PanelDialog.add(this, p, gbc, 100, 100, 0, 0, 1, 1);
        // Padding is reset so later layouts using the shared constraints are not padded.
        gbc.ipadx = 0;
        gbc.ipady = 0;
    }

    /** Set the button panel. */
    private void setbpanel() {
        JPanel p = new JPanel(new GridLayout(1, 3, 5, 5));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        retbutton = new JButton(msgs.getString("saveandreturn"));
        retbutton.addActionListener(this);
        PanelDialog.addtopanel(p, retbutton, gbc, 0, 0, 0, 0, 1, 1);
        cancelbutton = new JButton(msgs.getString("Cancel"));
        cancelbutton.addActionListener(this);
        PanelDialog.addtopanel(p, cancelbutton, gbc, 0, 0, 1, 0, 1, 1);
        PanelDialog.add(this, p, gbc, 100, 0, 0, 1, 1, 1);
    }

	/** Set the defaults of the text fields. */
	public void setalldefaults(String[] defaults) {
		widthtext.setText(defaults[0]);
		// Empty strings mean unset: an empty decimals default selects the none entry, and any
		// non-empty flag default ticks the checkbox whatever its content.
		if (!defaults[1].equals("")) {
			decimalsbox.setSelectedItem(defaults[1]);
		}
		else {
			decimalsbox.setSelectedItem(NONE);
		}
        if (!defaults[2].equals("")) {
            fpformatbox.setSelected(true);
        }
        else {
            fpformatbox.setSelected(false);
        }
        // In gateway mode the checkbox is hidden but keeps the state set above, so setparams still
        // reports it.
        if (gProps.getBoolean("rb.gateway", false)) {
            fpformatbox.setVisible(false);
        }
	}

    /** Respond to action events. */
    public void actionPerformed(ActionEvent evt) {
        Object objectpressed = evt.getSource();
        if (objectpressed == filemexit) {
            setreturn();
        } else if (objectpressed == filemcancel) {
            dispose();
        } else if (objectpressed == helpmreadme) {
            if (! Files.viewfile("rbdocs" + File.separator 
				+ "README.html")) {
                JOptionPane.showMessageDialog(this, 
                    msgs.getString("nativeview"), 
                    msgs.getString("viewREADME"),
                    JOptionPane.INFORMATION_MESSAGE);
            }
        } else if (objectpressed == helpmabout) {
            JOptionPane.showMessageDialog(this, 
                msgs.getString("title") + "\n" + // NOTRANS
                msgs.getString("version") + " " + 
                msgs.getString("versionnum") + " " + 
                msgs.getString("versiondate") + "\n\n" + // NOTRANS
                msgs.getString("copyright"), 
                msgs.getString("about"),
                JOptionPane.INFORMATION_MESSAGE);
        } else if (objectpressed == retbutton) {
            setreturn();
        } else if (objectpressed == cancelbutton) {
            dispose();
        } else if (objectpressed == popupcut) {
            ((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
            ((JTextComponent)lastfocusobj).cut();
        } else if (objectpressed == popupcopy) {
            ((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
            ((JTextComponent)lastfocusobj).copy();
        } else if (objectpressed == popuppaste) {
            ((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
            ((JTextComponent)lastfocusobj).paste();
        } else if (objectpressed == popupstatus) {
            // Toggles the status window and flips the menu label to offer the opposite action;
            // after showing it, focus goes back to this dialog.
            if (statusWindow.isVisible()) {
                statusWindow.setVisible(false);
                popupstatus.setText(msgs.getString("showstatus"));
            } else {
                statusWindow.setVisible(true);
                this.requestFocus();
                popupstatus.setText(msgs.getString("hidestatus"));
            }
        }
    }

    /** Respond to mouse clicks. */
    public void mouseClicked(MouseEvent evt) {
        Object o = evt.getSource();
        lastfocusobj = o;
        Point p;
        JTextComponent tmp;
        String selectedtext;
        Clipboard sysclip = 
            Toolkit.getDefaultToolkit().getSystemClipboard();
        // Only right-clicks are handled. On the width field the current selection is recorded, cut
        // and copy are enabled only when text is selected, and paste only when the system
        // clipboard has contents. Anywhere else all three are disabled, leaving just status and
        // help.
        if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            if ((o == widthtext)) {
                tmp = (JTextComponent)evt.getComponent();
                cursorstart = tmp.getSelectionStart();
                cursorend = tmp.getSelectionEnd();
				tmp.requestFocus();
                selectedtext =  tmp.getSelectedText();
                if ((selectedtext != null) && (!selectedtext.equals(""))) {
                    popupcut.setEnabled(true);
                    popupcopy.setEnabled(true);
                } else {
                    popupcut.setEnabled(false);
                    popupcopy.setEnabled(false);
                }
                if (sysclip.getContents(null) == null) {
                    popuppaste.setEnabled(false);
                } else {
                    popuppaste.setEnabled(true);
                }
                p = Components.getpopupposition(popupmenu, evt);
                popupmenu.show(evt.getComponent(), p.x, p.y);
            } else {
                popupcut.setEnabled(false);
                popupcopy.setEnabled(false);
                popuppaste.setEnabled(false);
                p = Components.getpopupposition(popupmenu, evt);
                popupmenu.show(evt.getComponent(), p.x, p.y);
            }
        }
    }

    public void mouseEntered(MouseEvent evt) { }
    public void mouseExited(MouseEvent evt) { }
    public void mousePressed(MouseEvent evt) { }
    public void mouseReleased(MouseEvent evt) { }

    /** Respond to key pressed events. */
    public void keyPressed(KeyEvent evt) {
        int keypressed = evt.getKeyCode();
        switch (keypressed) {
        // Escape and End cancel without saving; Page Up saves just as the save-and-return action
        // does.
        case KeyEvent.VK_ESCAPE:
        case KeyEvent.VK_END:
            dispose();
            break;
        case KeyEvent.VK_PAGE_UP:
            setreturn();
            break;
        }
    }
    public void keyReleased(KeyEvent evt) { }
    public void keyTyped(KeyEvent evt) { }

    /** Set focus for the main window. */
    private void setfocus() {
        widthtext.requestFocus();
    }

    /** Set input to the caller and return. */
    private void setreturn() {
        // An empty width is accepted and passed on as empty; a non-empty one must lie from 1 to
        // 30000, so 0 or 30001 shows a warning and keeps the dialog open with focus on the width
        // field.
        if (!widthtext.getText().equals("")) {
            if (Integer.parseInt(widthtext.getText()) >= 1 &&
                Integer.parseInt(widthtext.getText()) <= 30000) {
				// Both accepting branches switch field formatting on in BuildCode before the
				// parameters are sent and the dialog closes.
				BuildCode.getInstance().setFieldFormatting(true);
                setparams();
                dispose();
            } else {
                JOptionPane.showMessageDialog(this, 
                    msgs.getString("fieldwidtherror"),
                    msgs.getString("widtherror"),
                    JOptionPane.WARNING_MESSAGE);
                widthtext.requestFocus();
            }
        } else {
            BuildCode.getInstance().setFieldFormatting(true);
            setparams();
            dispose();
        }
    }

	/** Set the parameter strings. */
	private void setparams() {
		params[0] = widthtext.getText();
		// The none entry maps back to an empty string and the checkbox to "c" or empty, mirroring
		// how setalldefaults reads its input; the same array object is passed on each call.
		if (decimalsbox.getSelectedItem().equals(NONE)) {
			params[1] = "";
		}
		else {
			params[1] = (String)decimalsbox.getSelectedItem();
		}
        if (fpformatbox.isSelected()) {
            params[2] = "c";
        }
        else {
            params[2] = "";
        }
		caller.setfieldformat(params);
	}

    /** Save window position. */
    private void savewindowposition() {
        Components.savewindowposition(this);
    }

}
