/*
 * Shows a modal dialog where the user picks or types a command, kept one per line in
 * data/.bbdlcoms, and fills in application, old input, output, report and options paths. On Add it
 * turns them into a command-line string that getretcommand returns. Each constructor builds the
 * panels with setwindow, fills the combo box with loadcommands and then calls show, which blocks
 * until the dialog is hidden. actionPerformed is the one listener for the combo box, check boxes
 * and buttons, and switches which rows are enabled. Field values and the built command outlive
 * hiding, and clearsettings resets them.
 */
package com.torlelor.datalic.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Displays special form to add commands to the built-in command list. The
 * return command is also set by a method of this class.
 */
public final class SpecialCommandDialog extends JDialog implements ActionListener
{
    /**
     * Constructor, used by the main window
     */
    public SpecialCommandDialog(JFrame caller, Locale lcl)
    {
	// The order matters. setwindow creates commandsbox, which loadcommands then fills. setwindow
	// has also made the dialog modal, so show blocks here and the constructor returns only after
	// Add, Cancel or closing. Only caller is set, so callerd stays null and the dialog is centered
	// on the frame.
	super(caller);
	this.caller = caller;

	translations = UtilResourceBundle.getInstance();

	setwindow();
	loadcommands();

	show();
    } // constructor


    /**
     * Constructor, used by the main window
     */
    public SpecialCommandDialog(JFrame caller)
    {
	// Same sequence as the frame constructor above; caller is the frame used for centering.
	super(caller);
	this.caller = caller;

	translations = UtilResourceBundle.getInstance();

	setwindow();
	loadcommands();

	show();
    } // constructor


    /**
     * Constructor, used by other dialogs
     */
    public SpecialCommandDialog(JDialog callerd, Locale lcl)
    {
	// Only callerd is set, leaving caller null, so setwindow centers the dialog on this parent
	// dialog instead of a frame.
	super(callerd);
	this.callerd = callerd;

	translations = UtilResourceBundle.getInstance();

	setwindow();
	loadcommands();

	show();
    } // constructor


    /**
     * Constructor, used by the other dialogs
     */
    public SpecialCommandDialog(JDialog callerd)
    {
	// Same steps as the other constructor that takes a parent dialog.
	super(callerd);
	this.callerd = callerd;

	translations = UtilResourceBundle.getInstance();

	setwindow();
	loadcommands();

	show();
    } // constructor


    /**
     * Sets the window
     */
    private void setwindow()
    {
	setTitle(translations.getString("specialcommandtitle"));

	// Closing hides rather than disposes, so the instance and its field values remain for a later
	// show. Deactivation stores the window position each time focus leaves.
	addWindowListener(new WindowAdapter()
			{
			    public void windowActivated(WindowEvent e)
			    {
				try
				{
				    // Re-applies the current look and feel to the whole component tree on each
				    // activation; any failure is ignored so activation still proceeds.
				    SwingUtilities.updateComponentTreeUI(e.getWindow());
				}
				catch (Exception exc)
				{}

			    }

			    public void windowDeactivated(WindowEvent e)
			    {
				savewindowposition();
			    }


			    public void windowClosing(WindowEvent e)
			    {
				e.getWindow().setVisible(false);
			    } // windowClosing
			});

				
	// The size is four fifths of the screen width capped at 600 and three fifths of the height
	// capped at 400. A 1920 by 1080 screen gives 1536 and 648, which become 600 by 400, while a
	// 640 by 480 screen gives 512 by 288.
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	int monitorwidth = 4 * dim.width / 5;
	if (monitorwidth > 600)
	{
	    monitorwidth = 600;
	}

	int monitorheight = 3 * dim.height / 5;
	if (monitorheight > 400)
	{
	    monitorheight = 400;
	}

	this.setSize(monitorwidth, monitorheight);
	// The position string is "x,y,width,height" with the dialog centered on its parent. For
	// example, a parent at x 100 with width 800 and a 600-wide dialog gives x = 400 + 100 - 300 =
	// 200.
	if (caller != null)
	{
	    Components.setwindowposition(this, (caller.getWidth() / 2 + caller.getX() - monitorwidth / 2) + "," +
						(caller.getHeight() / 2 + caller.getY() - monitorheight / 2) + "," +
						monitorwidth + "," +
						monitorheight);
	}
	else
	{
	    Components.setwindowposition(this, (callerd.getWidth() / 2 + callerd.getX() - monitorwidth / 2) + "," +
						(callerd.getHeight() / 2 + callerd.getY() - monitorheight / 2) + "," +
						monitorwidth + "," +
						monitorheight);
	}

	this.setResizable(true);
	this.setModal(true);

	// gbl and gbc are static, so this layout instance and these fill and anchor settings are
	// shared with every panel built below and with every other instance of the dialog.
	getContentPane().setLayout(gbl);

	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.WEST;

	// The panels must be added before the next line wraps the content pane, because the scroll
	// pane takes the already filled pane as its view.
	setmpanel();
	setopanel();
	setbpanel();

	// A scrollbar is added in case the main window is not really big
	setContentPane(new JScrollPane(getContentPane()));
    } // setwindow
    

    /**
     * Sets the upper panel
     */
    private void setmpanel()
    {
	JPanel jp = new JPanel(gbl);
	jp.setBorder(BorderFactory.createEtchedBorder());

	PanelDialog.addtopanel(jp, new JLabel(translations.getString("Command")), gbc, 0, 0, 0, 0, 1, 1);

	// The combo box is editable so that a new command can be typed; savecommands appends such a
	// typed entry to the list file.
	commandsbox = new JComboBox();
	commandsbox.addActionListener(this);
	commandsbox.setEditable(true);
	PanelDialog.addtopanel(jp, commandsbox, gbc, 100, 0, 1, 0, 1, 1);

	JPanel bp = new JPanel();
	savebutton = new JButton(translations.getString("Save"));
	savebutton.addActionListener(this);
	PanelDialog.addtopanel(bp, savebutton, gbc, 0, 0, 1, 0, 1, 1);

	removebutton = new JButton(translations.getString("Remove"));
	removebutton.addActionListener(this);
	PanelDialog.addtopanel(bp, removebutton, gbc, 0, 0, 2, 0, 1, 1);

	PanelDialog.addtopanel(jp, bp, gbc, 100, 0, 0, 1, 2, 1);

	PanelDialog.add(this, jp, gbc, 100, 100, 0, 0, 1, 1);
    } // setmpanel


    /**
     * Sets the lower panel
     */
    private void setopanel()
    {
	opanel = new JPanel(gbl);
	opanel.setBorder(BorderFactory.createEtchedBorder());


	// A single focus listener instance is shared by all five text fields.
	DLFocusListener dlfl = new DLFocusListener();


	// "Application Path" row
	PanelDialog.addtopanel(opanel, new JLabel(translations.getString("apppath")), gbc, 0, 0, 0, 0, 1, 1);

	apppathtext = new JTextField();
	apppathtext.addFocusListener(dlfl);
	PanelDialog.addtopanel(opanel, apppathtext, gbc, 100, 0, 1, 0, 1, 1);

	apppathbrowsebutton = new JButton(translations.getString("browse"));
	apppathbrowsebutton.addActionListener(this);
	PanelDialog.addtopanel(opanel, apppathbrowsebutton, gbc, 0, 0, 2, 0, 1, 1);


	// "Keyfields" / "Simple Difference" rows
	gethistorykcbox = new JCheckBox(translations.getString("keyfields"));
	gethistorykcbox.addActionListener(this);
	// The history, simple-difference, old-input and autodetect controls start disabled.
	// actionPerformed enables them only for the Transformer command and the chosen mode.
	gethistorykcbox.setEnabled(false);
	PanelDialog.addtopanel(opanel, gethistorykcbox, gbc, 0, 0, 0, 1, 1, 1);

	simpledifcbox = new JCheckBox(translations.getString("simpledif"));
	simpledifcbox.addActionListener(this);
	simpledifcbox.setEnabled(false);
	PanelDialog.addtopanel(opanel, simpledifcbox, gbc, 0, 0, 0, 2, 1, 1);


	// "Old Input Filename" row
	oldinputlabel = new JLabel(translations.getString("oldinputfilename"));
	oldinputlabel.setEnabled(false);
	PanelDialog.addtopanel(opanel, oldinputlabel, gbc, 0, 0, 0, 3, 1, 1);

	oldinputtext = new JTextField();
	oldinputtext.addFocusListener(dlfl);
	oldinputtext.setEnabled(false);
	PanelDialog.addtopanel(opanel, oldinputtext, gbc, 100, 0, 1, 3, 1, 1);

	oldinputbrowsebutton = new JButton(translations.getString("browse"));
	oldinputbrowsebutton.addActionListener(this);
	oldinputbrowsebutton.setEnabled(false);
	PanelDialog.addtopanel(opanel, oldinputbrowsebutton, gbc, 0, 0, 2, 3, 1, 1);


	// "Auto Detect Old Input File" row
	autodetectoldinputcbox = new JCheckBox(translations.getString("autodetectoldinput"));
	autodetectoldinputcbox.addActionListener(this);
	autodetectoldinputcbox.setEnabled(false);
	PanelDialog.addtopanel(opanel, autodetectoldinputcbox, gbc, 0, 0, 0, 4, 3, 1);


	// "Output Filename" row
	PanelDialog.addtopanel(opanel, new JLabel(translations.getString("outputfilename")), gbc, 0, 0, 0, 5, 1, 1);

	outputtext = new JTextField();
	outputtext.addFocusListener(dlfl);
	PanelDialog.addtopanel(opanel, outputtext, gbc, 100, 0, 1, 5, 1, 1);

	outputbrowsebutton = new JButton(translations.getString("browse"));
	outputbrowsebutton.addActionListener(this);
	PanelDialog.addtopanel(opanel, outputbrowsebutton, gbc, 0, 0, 2, 5, 1, 1);


	// "Report Filename" row
	PanelDialog.addtopanel(opanel, new JLabel(translations.getString("reportfilename")), gbc, 0, 0, 0, 6, 1, 1);

	reporttext = new JTextField();
	reporttext.addFocusListener(dlfl);
	PanelDialog.addtopanel(opanel, reporttext, gbc, 100, 0, 1, 6, 1, 1);

	reportbrowsebutton = new JButton(translations.getString("browse"));
	reportbrowsebutton.addActionListener(this);
	PanelDialog.addtopanel(opanel, reportbrowsebutton, gbc, 0, 0, 2, 6, 1, 1);


	// "Options Filename" row
	optionslabel = new JLabel(translations.getString("optionsfilename"));
	PanelDialog.addtopanel(opanel, optionslabel, gbc, 0, 0, 0, 7, 1, 1);

	optionstext = new JTextField();
	optionstext.addFocusListener(dlfl);
	PanelDialog.addtopanel(opanel, optionstext, gbc, 100, 0, 1, 7, 1, 1);

	optionsbrowsebutton = new JButton(translations.getString("browse"));
	optionsbrowsebutton.addActionListener(this);
	PanelDialog.addtopanel(opanel, optionsbrowsebutton, gbc, 0, 0, 2, 7, 1, 1);

	PanelDialog.add(this, opanel, gbc, 100, 100, 0, 1, 1, 1);
    } // setopanel


    /**
     * Sets the button panel
     */
    private void setbpanel()
    {
	JPanel jp = new JPanel(gbl);

	// Add builds retcommand and hides the dialog on success, while Cancel only hides it and leaves
	// retcommand as it was.
	addbutton = new JButton(translations.getString("Add"));
	addbutton.addActionListener(this);
	PanelDialog.addtopanel(jp, addbutton, gbc, 0, 0, 0, 0, 1, 1);

	cancelbutton = new JButton(translations.getString("Cancel"));
	cancelbutton.addActionListener(this);
	PanelDialog.addtopanel(jp, cancelbutton, gbc, 0, 0, 2, 0, 1, 1);

	PanelDialog.add(this, jp, gbc, 100, 0, 0, 2, 1, 1);
    } // setbpanel


    /**
     * Performs the necessary actions depending on the source of the event
     */
    public void actionPerformed(ActionEvent e)
    {
	// Dispatches on the event source by identity. Most branches only update controls or fields;
	// Add, Save and Remove go beyond the form.
	Object source = e.getSource();

	if (source == commandsbox)
	{
	    String command = (String) commandsbox.getSelectedItem();

	    if (command != null)
	    {
		// Only the exact text "Transformer" enables the two mode boxes, and their checked state is
		// left unchanged when they are disabled.
		if (command.equals("Transformer"))
		{
		    gethistorykcbox.setEnabled(true);
		    simpledifcbox.setEnabled(true);
		}
		else
		{
		    gethistorykcbox.setEnabled(false);
		    simpledifcbox.setEnabled(false);
		}
	    }

	    // Runs for every combo box event, even with a null selection, so the application path is
	    // refreshed whenever the command changes.
	    setapppath();
	}
	else if (source == simpledifcbox)
	{
	    // Simple difference and the history option exclude each other, since checking one disables
	    // the other. The label text is restored here because the history branch replaces it with
	    // the get-data file name.
	    if (simpledifcbox.isSelected())
	    {
		// With autodetect on, no old input file is asked for, so its row stays disabled.
		if (autodetectoldinputcbox.isSelected())
		{
		    oldinputlabel.setEnabled(false);
		    oldinputtext.setEnabled(false);
		    oldinputbrowsebutton.setEnabled(false);
		}
		else
		{
		    oldinputlabel.setText(translations.getString("oldinputfilename"));
		    oldinputlabel.setEnabled(true);
		    oldinputtext.setEnabled(true);
		    oldinputbrowsebutton.setEnabled(true);
		}

		gethistorykcbox.setEnabled(false);
		autodetectoldinputcbox.setEnabled(true);
	    }
	    else
	    {
		oldinputlabel.setEnabled(false);
		oldinputtext.setEnabled(false);
		oldinputbrowsebutton.setEnabled(false);

		gethistorykcbox.setEnabled(true);
		autodetectoldinputcbox.setEnabled(false);
	    }
	}
	else if (source == gethistorykcbox)
	{
	    if (gethistorykcbox.isSelected())
	    {
		oldinputlabel.setText(translations.getString("getdatafilename"));
		oldinputlabel.setEnabled(true);
		oldinputtext.setEnabled(true);
		oldinputbrowsebutton.setEnabled(true);

		simpledifcbox.setEnabled(false);
	    }
	    else
	    {
		oldinputlabel.setEnabled(false);
		oldinputtext.setEnabled(false);
		oldinputbrowsebutton.setEnabled(false);

		simpledifcbox.setEnabled(true);
	    }

	    // Autodetect belongs only to simple difference, so it is disabled whichever way the
	    // history box was toggled.
	    autodetectoldinputcbox.setEnabled(false);
	}
	else if (source == autodetectoldinputcbox)
	{
	    if (autodetectoldinputcbox.isSelected())
	    {
		oldinputlabel.setEnabled(false);
		oldinputtext.setEnabled(false);
		oldinputbrowsebutton.setEnabled(false);
	    }
	    else
	    {
		oldinputlabel.setEnabled(true);
		oldinputtext.setEnabled(true);
		oldinputbrowsebutton.setEnabled(true);
	    }
	}
	else if (source == apppathbrowsebutton)
	{
	    // Each browse branch keeps the current text when the chooser returns null.
	    String result = Files.getdirname(this, apppathtext.getText());
	    if (result != null)
	    {
		apppathtext.setText(result);
	    }
	}
	else if (source == oldinputbrowsebutton)
	{
	    String result = Files.getfilename(this, oldinputtext.getText(), true);
	    if (result != null)
	    {
		oldinputtext.setText(result);
	    }
	}
	else if (source == outputbrowsebutton)
	{
	    String result = Files.getfilename(this, outputtext.getText(), true);
	    if (result != null)
	    {
		outputtext.setText(result);
	    }
	}
	else if (source == reportbrowsebutton)
	{
	    String result = Files.getfilename(this, reporttext.getText(), true);
	    if (result != null)
	    {
		reporttext.setText(result);
	    }
	}
	else if (source == optionsbrowsebutton)
	{
	    // The options chooser is filtered by command: .xfs files for Transformer and .dfs files
	    // for Data Filter. An empty field starts the chooser at a wildcard pattern such as *.xfs.
	    String result = "";

	    String command = (String) commandsbox.getSelectedItem();
	    if (command != null)
	    {
		if (command.equals("Transformer"))
		{
		    if (optionstext.getText().equals(""))
		    {
			result = Files.getfilename(this, "*.xfs", ".xfs", "XFS - " + translations.getString("transformsettingsfile"), true);
		    }
		    else
		    {
			result = Files.getfilename(this, optionstext.getText(), ".xfs", "XFS - " + translations.getString("transformsettingsfile"), true);
		    }
		}
		if (command.equals("Data Filter"))
		{
		    if (optionstext.getText().equals(""))
		    {
			result = Files.getfilename(this, "*.dfs", ".dfs", "DFS - " + translations.getString("dfsettings"), true);
		    }
		    else
		    {
			result = Files.getfilename(this, optionstext.getText(), ".dfs", "DFS - " + translations.getString("dfsettings"), true);
		    }
		}
	    }

	    if (result != null)
	    {
		optionstext.setText(result);
	    }
	}
	else if (source == addbutton)
	{
	    setreturn();
	}
	else if (source == savebutton)
	{
	    savecommands(true);
	}
	else if (source == removebutton)
	{
	    String command = (String) commandsbox.getSelectedItem();

	    if (command != null)
	    {
		// The two built-in tools are protected by a warning. Any other entry is removed, and in
		// both cases the file is then rewritten without a confirmation message.
		if (command.equals("Data Filter") ||
		    command.equals("Transformer"))
		{
		    JOptionPane.showMessageDialog(this,
						  translations.getString("cannotremove"),
						  translations.getString("removecommand"),
						  JOptionPane.WARNING_MESSAGE);
		}
		else
		{
		    // The selection moves to the first item before removal, so the entry being removed is
		    // no longer the selected one.
		    commandsbox.setSelectedIndex(0);
		    commandsbox.removeItem(command);
		}

		savecommands(false);
	    }
	}
	else if (source == cancelbutton)
	{
	    // Cancel only hides the dialog, and retcommand keeps whatever value it last had.
	    setVisible(false);
	}
    } // actionPerformed


    /**
     * Sets the application path
     */
    private void setapppath()
    {
	// For the two built-in tools, the path becomes the working directory when the tool's jar file
	// exists there and is emptied otherwise. Other commands leave the field unchanged.
	String command = (String) commandsbox.getSelectedItem();

	if (command != null)
	{
	    command = command.trim();

	    if (command.equals("Data Filter"))
	    {
		if ((new File("bbdldf.jar")).exists())
		{
		    apppathtext.setText(System.getProperty("user.dir"));
		}
		else
		{
		    apppathtext.setText("");
		}
	    }
	    else if (command.equals("Transformer"))
	    {
		if ((new File("bbdlcust.jar")).exists())
		{
		    apppathtext.setText(System.getProperty("user.dir"));
		}
		else
		{
		    apppathtext.setText("");
		}
	    }
	}
    } // setapppath


    /**
     * Loads commands from disk (if .bbdlcoms is present)
     */
    private void loadcommands()
    {
	// The listener is detached while reloading. Adding the first item to an empty combo box
	// selects it and fires an action event, which would otherwise run the enable and path logic in
	// the middle of the load.
	commandsbox.removeActionListener(this);

	commandsbox.removeAllItems();

	try
	{
	    Files.updatedata(".bbdlcoms");

	    BufferedReader br = new BufferedReader(new FileReader("data" + File.separator + ".bbdlcoms"));
	    String line = "";
	    while ((line = br.readLine()) != null)
	    {
		// Each line of the file becomes one item. A missing or unreadable file is ignored, and the
		// list keeps whatever was read before the failure.
		commandsbox.addItem(line);
	    }

	    br.close();
	}
	catch (Exception e)
	{}

	commandsbox.addActionListener(this);
    } // loadcommands


    /**
     * Saves commands to disk
     */
    private void savecommands(boolean showmessage)
    {
	try
	{
	    // Rewrites data/.bbdlcoms from the current items, then appends the selected text if it is
	    // not already one of them. For example, items Data Filter and Transformer with "myscript"
	    // typed produce a three-line file.
	    PrintWriter pw = new PrintWriter(new FileWriter("data" + File.separator + ".bbdlcoms"));

	    String command = (String) commandsbox.getSelectedItem();

	    boolean commandexistenceflag = false;
	    for (int i = 0; i < commandsbox.getItemCount(); i++)
	    {
		String item = (String) commandsbox.getItemAt(i);

		pw.println(item);

		if (item.equals(command))
		{
		    commandexistenceflag = true;
		}
	    }

	    if (commandexistenceflag == false)
	    {
		pw.println(command);
	    }

	    pw.close();

	    // Reloading rebuilds the items from the file just written and then restores the selection,
	    // which the reload had reset to the first item.
	    loadcommands();
	    commandsbox.setSelectedItem(command);

	    // The confirmation appears only for Save, and only when a new command was added.
	    if (showmessage == true && commandexistenceflag == false)
	    {
		JOptionPane.showMessageDialog(this,
					      translations.getString("commandsaved") + "\n" + command,
					      translations.getString("savecommand"),
					      JOptionPane.INFORMATION_MESSAGE);
	    }
	}
	catch (Exception e)
	{}
    } // savecommands


    /**
     * Sets the return command
     */
    private void setreturn()
    {
	// Paths are wrapped in double quotes only when os.name contains "Windows"; elsewhere quotemark
	// is empty.
	String quotemark = "";
	if (System.getProperty("os.name").indexOf("Windows") != -1)
	{
	    quotemark = "\"";
	}

        String path = "";
	String filename = System.getProperty("user.dir") + File.separator +
			  "jre" + File.separator +
			  "bin" + File.separator +
			  "java.exe";

	// When java.exe exists under jre/bin in the working directory, the command is prefixed with
	// the relative path jre/bin/ so that runtime is used.
	if ((new File(filename)).exists())
	{
	    path = "jre" + File.separator + "bin" + File.separator;
	}

	String apppath = apppathtext.getText();
	// Ensures a trailing separator so the jar name can be appended. For example, "C:\tools"
	// becomes "C:\tools\", while an empty path stays empty so only the jar name is used.
	if (!apppath.equals("") && !apppath.endsWith(File.separator))
	{
	    apppath += File.separator;
	}

	String command = (String) commandsbox.getSelectedItem();

	if (command != null)
	{
	    command = command.trim();

	    if (command.equals(""))
	    {
		retcommand = "";
	    }
	    else if (command.equals("Data Filter"))
	    {
		// On Windows with application path C:\tools\ this yields java -jar "C:\tools\bbdldf.jar",
		// which the file arguments below then extend.
		retcommand = path + "java -jar " +
			     quotemark + apppath + "bbdldf.jar" + quotemark;

		// In development mode the launch part is replaced by a fixed class-path command, and the
		// file arguments are still appended below.
		if (DLRuntime.isdevelopment() == true)
		{
		    retcommand = "java -cp \\java\\qc;\\java com.torlelor.datalic.qc.bbdldf";
		}
	    }
	    else if (command.equals("Transformer"))
	    {
		// The Transformer jar name is looked up from the application path rather than being fixed.
		String jarfilename = TransformerOptionsPanel.getCustomizerName(apppath);

		retcommand = path + "java -jar " +
			     quotemark + apppath + jarfilename + quotemark;

		if (DLRuntime.isdevelopment() == true)
		{
		    retcommand = "java -cp \\ITJT\\classes;\\log4j com.torlelor.datalic.customizer.bbdlcust";
		}

		// Simple difference appends either the SDIF $AUTODETECT marker or the quoted old input
		// file, and in the second case that file is required.
		if (simpledifcbox.isSelected())
		{
		    if (autodetectoldinputcbox.isSelected())
		    {
			retcommand += " SDIF $AUTODETECT";
		    }
		    else
		    {
			if (oldinputtext.getText().trim().equals(""))
			{
			    JOptionPane.showMessageDialog(this,
							  translations.getString("missingoldinputtext"),
							  translations.getString("filecheck"),
							  JOptionPane.WARNING_MESSAGE);
			    oldinputtext.requestFocus();
			    // Each validation failure clears retcommand and returns before setVisible(false),
			    // so the dialog stays open with focus on the missing field.
			    retcommand = "";

			    return;
			}
			else
			{
			    retcommand += " " + quotemark + oldinputtext.getText() + quotemark;
			}
		    }
		}
	    }
	    else
	    {
		// Any other command is returned as typed, trimmed, with no file arguments appended.
		retcommand = command;
	    }


	    // Add file names for the built-in tools
	    if (command.equals("Data Filter") ||
		command.equals("Transformer"))
	    {
		// Placeholder for the retrieved file
		retcommand += " " + quotemark + "$RETRIEVEDFILE" + quotemark;


		// Output filename
		if (outputtext.getText().trim().equals(""))
		{
		    JOptionPane.showMessageDialog(this,
						  translations.getString("missingoutputtext"),
						  translations.getString("filecheck"),
						  JOptionPane.WARNING_MESSAGE);
		    outputtext.requestFocus();
		    retcommand = "";

		    return;
		}
		else
		{
		    retcommand += " " + quotemark + outputtext.getText() + quotemark;
		}


		// Report filename
		if (reporttext.getText().trim().equals(""))
		{
		    JOptionPane.showMessageDialog(this,
						  translations.getString("missingreporttext"),
						  translations.getString("filecheck"),
						  JOptionPane.WARNING_MESSAGE);
		    reporttext.requestFocus();
		    retcommand = "";

		    return;
		}
		else
		{
		    retcommand += " " + quotemark + reporttext.getText() + quotemark;
		}


		// Options filename
		if (optionstext.getText().trim().equals("") && !simpledifcbox.isSelected() && simpledifcbox.isEnabled())
		{
		    JOptionPane.showMessageDialog(this,
						  translations.getString("missingoptionstext"),
						  translations.getString("filecheck"),
						  JOptionPane.WARNING_MESSAGE);
		    optionstext.requestFocus();
		    retcommand = "";

		    return;
		}
		else
		{
		    retcommand += " " + quotemark + optionstext.getText() + quotemark;
		}
	    }
	}

	// Reached on success and for an empty command; in both cases Add closes the dialog.
	setVisible(false);
    } // setreturn


    /**
     * Clears the old settings
     */
    public void clearsettings()
    {
	// Prepares the dialog for reuse. Selecting the first command and sending synthetic events to
	// the combo box and simple-difference handlers recomputes the enabled rows as a user action
	// would. The order matters: the combo box event sets the mode boxes first, and the unchecked
	// simple-difference event then disables the old input row and autodetect.
	retcommand = "";

	commandsbox.setSelectedIndex(0);
	actionPerformed(new ActionEvent(commandsbox, 0, ""));
	simpledifcbox.setSelected(false);
	actionPerformed(new ActionEvent(simpledifcbox, 0, ""));
	oldinputtext.setText("");
	autodetectoldinputcbox.setSelected(false);
	outputtext.setText("");
	reporttext.setText("");
	optionstext.setText("");
    } // clearsettings


    /**
     * Returns the special command (if any)
     */
    public String getretcommand()
    {
	// Empty until an Add succeeds; after that it keeps the last built command until another Add or
	// clearsettings.
	return retcommand;
    } // getretcommand


    /**
     * Saves the window position
     */
    private void savewindowposition()
    {
        // Called each time the window is deactivated.
        Components.savewindowposition(this);
    } // savewindowposition


    /*
     * Member variables
     */
    private JFrame caller;
    /**
     * Exactly one of caller and callerd is set, depending on the constructor used, and setwindow
     * centers on that one.
     */
    private JDialog callerd;

    private ResourceBundle translations;

    private JComboBox commandsbox;
    private JButton savebutton;
    private JButton removebutton;

    private JPanel opanel;

    private JTextField apppathtext;
    private JButton apppathbrowsebutton;

    private JCheckBox simpledifcbox;
    private JCheckBox gethistorykcbox;

    private JLabel oldinputlabel;
    private JTextField oldinputtext;
    private JButton oldinputbrowsebutton;
    private JCheckBox autodetectoldinputcbox;

    private JTextField outputtext;
    private JButton outputbrowsebutton;

    private JTextField reporttext;
    private JButton reportbrowsebutton;

    private JLabel optionslabel;
    private JTextField optionstext;
    private JButton optionsbrowsebutton;

    private JButton addbutton;
    private JButton cancelbutton;

    /**
     * The result of the last successful Add; it is an empty string rather than null when there is
     * none.
     */
    private String retcommand = "";


    /*
     * Private member variables with static scope (only one instance)
     */
    private static GridBagConstraints gbc = new GridBagConstraints();
    /**
     * Static, so one layout and one constraints object serve all panels of all instances.
     */
    private static GridBagLayout gbl = new GridBagLayout();
} // class SpecialCommandDialog
