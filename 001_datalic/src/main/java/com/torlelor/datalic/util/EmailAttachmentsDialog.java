/*
 * A modal Swing dialog for editing a list of attachment file paths. Each constructor builds the
 * window and then calls show, which blocks until Save, Cancel or closing hides the dialog, so the
 * caller reads getretattachments only after construction returns. Paths reach the list by typed
 * name (checked for existence), by the file browser, or from an array passed in, and duplicates
 * are skipped each time. Save copies the list into retattachments and clears the controls; Cancel
 * and closing keep whatever retattachments already held.
 */
package com.torlelor.datalic.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class EmailAttachmentsDialog extends JDialog implements ActionListener{

    private JFrame caller;
    private ResourceBundle translations;

    //Dialog Components.
    private JTextField filenametext;
    private JButton addbutton, browsebutton;
    private AlphabeticalDefaultListModel filelistmodel;
    private JList filelist;
    private JButton removebutton, removeallbutton;
    private JButton savebutton, cancelbutton;

    /**
     * Result read after the dialog closes: null by default, the caller's own array after setfiles,
     * or a fresh array built by setreturn.
     */
    private String[] retattachments;


    public EmailAttachmentsDialog(JFrame caller, ResourceBundle translations){
	this.caller=caller;
	this.translations=translations;
	setwindow();
	// Must come last, because the modal show blocks until the dialog is hidden.
	this.show();
    }

    public EmailAttachmentsDialog(JFrame caller, ResourceBundle translations,String[] attachments){
	this.caller=caller;
	this.translations=translations;
	setwindow();
	// The list is filled before show, since nothing after the modal show runs until the dialog
	// closes.
	setfiles(attachments);
	this.show();
    }

    private void setwindow(){

	this.setTitle(translations.getString("Attachments"));
	this.addWindowListener(new WindowAdapter(){
	    // Reapplies the current look and feel each time the window gains focus; any failure is
	    // ignored.
	    public void windowActivated(WindowEvent e){
		try{
		    SwingUtilities.updateComponentTreeUI(e.getWindow());
		}catch(Exception ee){}
	    }
	    // Closing only hides the window, like Cancel, so retattachments is left unchanged.
	    public void windowClosing(WindowEvent e){
		e.getWindow().setVisible(false);
	    }
	});

	// Size is a third of the screen width and half its height, each capped at 600; a 1920x1080
	// screen gives 640 capped to 600, and 540, so 600x540.
	Dimension sc=Toolkit.getDefaultToolkit().getScreenSize();
	int x=sc.width/3;
	if(x > 600)
	    x=600;
	int y=sc.height/2;
	if(y > 600)
	    y=600;
	this.setSize(x,y);
	// Centres the dialog over the caller, so caller must be non-null.
	this.setLocation(this.caller.getWidth()/2+this.caller.getX()-x/2,
		this.caller.getHeight()/2+this.caller.getY()-y/2);
	this.setModal(true);

	Container con=this.getContentPane();
	GridBagLayout lay=new GridBagLayout();
	con.setLayout(lay);
	// One constraints object is shared by every add, so each section sets anchor and fill again
	// before placing components.
	GridBagConstraints c=new GridBagConstraints();

	JPanel ppanel=new JPanel();
	ppanel.setLayout(lay);
	ppanel.setBorder(BorderFactory.createEtchedBorder());
	setppanel(ppanel,c);

	JPanel bpanel=new JPanel();
	bpanel.setLayout(lay);
	setbpanel(bpanel,c);
    }

    private void setppanel(JPanel p,GridBagConstraints c){

	c.anchor=GridBagConstraints.WEST;
	c.fill=GridBagConstraints.HORIZONTAL;
	PanelDialog.addtopanel(p,new JLabel(translations.getString("Filename")),c,0,0,
		0,0,1,1);
	filenametext=new JTextField();
	filenametext.addFocusListener(new DLFocusListener());
	PanelDialog.addtopanel(p,filenametext,c,100,0,
		1,0,1,1);
	addbutton=new JButton(translations.getString("Add"));
	addbutton.addActionListener(this);
	PanelDialog.addtopanel(p,addbutton,c,0,0,
		2,0,1,1);
	browsebutton=new JButton(translations.getString("browse"));
	browsebutton.addActionListener(this);
	PanelDialog.addtopanel(p,browsebutton,c,0,0,
		3,0,1,1);
	PanelDialog.addtopanel(p,new JLabel(translations.getString("curselected")),
		c,0,0,0,1,2,1);
	filelistmodel=new AlphabeticalDefaultListModel();
	filelist=new JList(filelistmodel);
	JScrollPane scroll=new JScrollPane(filelist);
	c.fill=GridBagConstraints.BOTH;
	// The list spans columns 0 to 2 and rows 2 to 5 with full weights, so it takes up any extra
	// space while the remove buttons stay in column 3.
	PanelDialog.addtopanel(p,scroll,c,100,100,
		0,2,3,4);
	c.fill=GridBagConstraints.HORIZONTAL;
	removebutton=new JButton(translations.getString("Remove"));
	removebutton.addActionListener(this);
	PanelDialog.addtopanel(p,removebutton,c,0,0,
		3,2,1,1);
	removeallbutton=new JButton(translations.getString("removeall"));
	removeallbutton.addActionListener(this);
	PanelDialog.addtopanel(p,removeallbutton,c,0,0,
		3,3,1,1);
	c.fill=GridBagConstraints.BOTH;
	// The file panel sits in row 0 of the dialog with full weight; the button panel goes in row 1
	// with no vertical weight.
	PanelDialog.add(this,p,c,
	    100,100,
	    0,0,
	    1,1);
    }

    private void setbpanel(JPanel p,GridBagConstraints c){

	c.anchor=GridBagConstraints.CENTER;
	c.fill=GridBagConstraints.HORIZONTAL;
	savebutton=new JButton(translations.getString("Save"));
	savebutton.addActionListener(this);
	PanelDialog.addtopanel(p,savebutton,c,0,0,
	    0,0,1,1);
	cancelbutton=new JButton(translations.getString("Cancel"));
	cancelbutton.addActionListener(this);
	PanelDialog.addtopanel(p,cancelbutton,c,0,0,
	    1,0,1,1);
	PanelDialog.add(this,p,c,
	    100,0,
	    0,1,
	    1,1);
    }

    /**
     * Dispatches on the identity of the event source.
     */
    public void actionPerformed(ActionEvent e){
	Object obj=e.getSource();
	if(obj == addbutton)
	    addfile();
	else if(obj == browsebutton)
	    getfile();
	else if(obj == removebutton)
	    removeselectedfiles();
	else if(obj == removeallbutton)
	    filelistmodel.clear();
	else if(obj == savebutton)
	    setreturn();
	else if(obj == cancelbutton)
	    this.setVisible(false);
    }


    private void clearallsettings(){
	filenametext.setText("");
	filelistmodel.clear();
    }


    private void addfile(){

	File file=new File(filenametext.getText().trim());
	if(!file.exists()){
	    JOptionPane.showMessageDialog(this,
		translations.getString("filenotexist") + "\n" +
		filenametext.getText().trim(),
		translations.getString("filecheck"),
		JOptionPane.WARNING_MESSAGE);
	    filenametext.requestFocus();
	    return;
	}
	// The trimmed text is used for both the existence check and the stored entry, so surrounding
	// spaces never produce a second copy.
	if(!filelistmodel.contains(filenametext.getText().trim()))
	    filelistmodel.addElement(filenametext.getText().trim());
    }

    private void getfile(){

	// A null result adds nothing, and names already listed are skipped.
	String[] s=Files.getfilenames(this,"",true);
	if(s != null){
	    for(int i=0;i < s.length;i++){
		if(!filelistmodel.contains(s[i]))
		    filelistmodel.addElement(s[i]);
	    }
	}
    }

    private void removeselectedfiles(){

	// Indices are ascending; each removal shifts the later ones down by one.
	int[] selected=filelist.getSelectedIndices();
	for(int i=0;i < selected.length;i++){
	    // For selected indices {1,3,4}, this removes index 1, then 3-1=2, then 4-2=2.
	    filelistmodel.remove(selected[i]-i);
	}
    }

    public void setfiles(String[] s){

	// Clears the text field and the list before refilling them; retattachments then keeps the
	// passed array itself, so Cancel returns it unchanged.
	this.clearallsettings();
	if(s != null){
	    for(int i=0;i < s.length;i++){
		if(!filelistmodel.contains(s[i]))
		    filelistmodel.addElement(s[i]);
	    }
	}
	this.retattachments=s;
    }

    private void setreturn(){

	// An empty list leaves the result null instead of an empty array.
	retattachments=null;

	Vector v=new Vector();
	for(int i=0;i < filelistmodel.size();i++)
	    v.add((String)filelistmodel.get(i));
	if(v.size() > 0){
	    retattachments=new String[v.size()];
	    v.copyInto(retattachments);;
	}
	// Cleared only after copying, so the returned array keeps the entries.
	this.clearallsettings();
	this.setVisible(false);
    }

    public String[] getretattachments(){
	return retattachments;
    }
}
