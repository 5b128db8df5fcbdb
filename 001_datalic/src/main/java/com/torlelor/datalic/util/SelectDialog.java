/*
 * A modal Swing dialog that lists the given items and lets the user pick one or several of them,
 * and optionally search, remove or edit string items. Each constructor stores the array and a copy
 * of it, builds the components in setwindow and then calls show(). Because the dialog is modal,
 * show() blocks until it is hidden, so the constructor returns only after the user has closed it.
 * The caller then reads getselection, getselections or getobjects. Select or a double click writes
 * the list model back into objects and records the picks, while Cancel points objects back at the
 * saved copy.
 */
package com.torlelor.datalic.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The dialog is its own listener: button clicks arrive in actionPerformed, Enter in the find field
 * arrives in keyPressed, and double clicks on the list arrive in mouseClicked.
 */
public final class SelectDialog extends JDialog implements ActionListener,
                                                     KeyListener,
							     MouseListener
{
    /**
     * prompts the user to select one or more items from a list
     * @param  parent*  the parent of the dialog
     * @param  locale* text locale (not used)
     * @param  title*   title of the dialog
     * @param  objects* list items. The list is always a string value, don't be confused 
     * by the fact we use Object[] as parameter
     * (* mandatory)
     */
    public SelectDialog(JFrame parent,
			Locale locale,
                        String title,
                        Object[] objects)
    {
	super(parent);
	this.parent=parent;
	this.title=title;
	this.objects=objects;
	// objects keeps the caller's own array, and origobjects copies its element references so
	// Cancel has something to return to.
	origobjects=new Object[objects.length];
	System.arraycopy(objects,0,origobjects,0,objects.length);
	translations=UtilResourceBundle.getInstance();
        setwindow();
        // Modal, so this call blocks until a button or the window close hides the dialog.
        show();
    }
    
    /**
     * Same as the locale constructor; the defaults are single selection, remove shown, search
     * hidden and edit hidden.
     */
    public SelectDialog(JFrame parent,
                        String title,
                        Object[] objects)
    {
	super(parent);
	this.parent=parent;
	this.title=title;
	this.objects=objects;
	origobjects=new Object[objects.length];
	System.arraycopy(objects,0,origobjects,0,objects.length);
	translations=UtilResourceBundle.getInstance();
        setwindow();
        show();
    }

    /**
     * prompts the user to select one or more items from a list
     * @param  parent*  the parent of the dialog
     * @param  locale* text locale (not used)
     * @param  title*   title of the dialog
     * @param  objects* list items. The list is always a string value, don't be confused 
     * by the fact we use Object[] as parameter
     * @param  singleselection if true the dialog allows only a single selection
     * @param  removevisible if true the dialog shows the remove button
     * @param  searchvisible if true the dialog shows the elements related to search
     * (* mandatory)
     * If removevisible and searchvisible are set to false, you can set back to true using:
     * setremovevisible(true);
     * setsearchvisible(true);
     */
    public SelectDialog(JFrame parent,
			Locale locale,
                        String title,
                        Object[] objects,
                        boolean singleselection,
                        boolean removevisible,
                        boolean searchvisible)
    {
        super(parent);
	this.parent=parent;
	this.title=title;
	this.objects=objects;
	origobjects=new Object[objects.length];
	System.arraycopy(objects,0,origobjects,0,objects.length);
	this.singleselection=singleselection;
	this.removevisible=removevisible;
	this.searchvisible=searchvisible;
	translations=UtilResourceBundle.getInstance();
        setwindow();
        show();
    }

    public SelectDialog(JFrame parent,
                        String title,
                        Object[] objects,
                        boolean singleselection,
                        boolean removevisible,
                        boolean searchvisible)
    {
        super(parent);
	this.parent=parent;
	this.title=title;
	this.objects=objects;
	origobjects=new Object[objects.length];
	System.arraycopy(objects,0,origobjects,0,objects.length);
	this.singleselection=singleselection;
	this.removevisible=removevisible;
	this.searchvisible=searchvisible;
	translations=UtilResourceBundle.getInstance();
        setwindow();
        show();
    }

    /**
     * The only constructor that can show the Edit button; unlike setEditVisible, it does not
     * switch the list to single selection.
     */
    public SelectDialog(JFrame parent,
                        String title,
                        Object[] objects,
                        boolean singleselection,
                        boolean removevisible,
                        boolean searchvisible,
                        boolean editVisible)
    {
        super(parent);
        this.parent=parent;
        this.title=title;
        this.objects=objects;
        origobjects=new Object[objects.length];
        System.arraycopy(objects,0,origobjects,0,objects.length);
        this.singleselection=singleselection;
        this.removevisible=removevisible;
        this.searchvisible=searchvisible;
        this.editVisible=editVisible;
        translations=UtilResourceBundle.getInstance();
        setwindow();
        show();
    }

    private void setwindow()
    {
	// Each activation refreshes the look and feel, ignoring any failure, and clears both results,
	// so a pick left over from an earlier showing is never reported. Closing the window only hides
	// it: selection stays null and objects is not reset to origobjects as Cancel does.
	addWindowListener(new WindowAdapter() {
	    public void windowActivated(WindowEvent e)
	    {
		try
		{
            SwingUtilities.updateComponentTreeUI(e.getWindow());        
		}
		catch(Exception exception)
		{
		}
		selection=null;
		selections=null;
	    }
	    public void windowClosing(WindowEvent e)
	    {
		e.getWindow().setVisible(false);
	    }
	});
        
	// The size is half the screen, capped at 500 by 400; a 1280x720 screen gives 640 capped to
	// 500, and 360.
	Dimension screensize=Toolkit.getDefaultToolkit().getScreenSize();
	int sizex=(screensize.width)/2;
	if(sizex>500)
	    sizex=500;
	
	int sizey=(screensize.height)/2;
	if(sizey>400)
	    sizey=400;
	
	setSize(sizex,sizey);
	// Centres the dialog over parent, so parent must not be null here.
	setLocation(parent.getWidth()/2 + parent.getX() - sizex/2, parent.getHeight()/2 + parent.getY() - sizey/2);
        
	// Must be set before show() so that the constructors block.
	setModal(true);
	setTitle(title);

	Container cp=getContentPane();
	GridBagLayout gridbag=new GridBagLayout();
	cp.setLayout(gridbag);
	GridBagConstraints c=new GridBagConstraints();
	c.anchor=GridBagConstraints.WEST;
	c.fill=GridBagConstraints.BOTH;

	JPanel top=new JPanel();
	top.setLayout(gridbag);
	top.setBorder(BorderFactory.createEtchedBorder());
	
	findlabel=new JLabel(translations.getString("Find")+":");
	findlabel.setVisible(this.searchvisible);
	PanelDialog.addtopanel(top,findlabel,c,0,0,0,0,1,1);
	
	findtext=new JTextField();
	findtext.addFocusListener(new DLFocusListener());
	findtext.addKeyListener(this);
	findtext.setVisible(this.searchvisible);
	PanelDialog.addtopanel(top,findtext,c,100,0,1,0,2,1);
	
	findbutton=new JButton(translations.getString("Find"));
	findbutton.addActionListener(this);
	findbutton.setVisible(this.searchvisible);
	PanelDialog.addtopanel(top,findbutton,c,0,0,4,0,1,1);
	
	upbutton=new JRadioButton(translations.getString("up"));
	upbutton.setVisible(this.searchvisible);
	PanelDialog.addtopanel(top,upbutton,c,0,0,1,1,1,1);
	
	// Down starts selected and the ButtonGroup keeps the two exclusive, so find always has one
	// direction.
	downbutton=new JRadioButton(translations.getString("down"),true);
	downbutton.setVisible(this.searchvisible);
	PanelDialog.addtopanel(top,downbutton,c,0,0,2,1,1,1);

	ButtonGroup buttongroup=new ButtonGroup();
	buttongroup.add(upbutton);
	buttongroup.add(downbutton);
	
    	// The model is filled in array order, so model indices match objects indices until Remove
    	// or Edit changes them.
    	listmodel=new DefaultListModel<Object>();    	
    	for(int i=0;i<objects.length;i++)
        {
    		listmodel.addElement(objects[i]);
    	}

    	list=new JList<Object>(listmodel);    	
	list.addMouseListener(this);
	// Without this call the JList keeps its default multiple interval selection.
	if(singleselection)
	{
	    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	PanelDialog.addtopanel(top,new JScrollPane(list),c,100,100,0,2,5,1);
    	PanelDialog.add(this,top,c,100,100,0,0,1,1);
	    
	JPanel control=new JPanel();
	control.setLayout(gridbag);
	
	setselectbutton=new JButton(translations.getString("Select"));
        setselectbutton.addActionListener(this);
        PanelDialog.addtopanel(control,setselectbutton,c,0,0,0,0,1,1);
    	
    	removebutton=new JButton(translations.getString("Remove"));
	removebutton.addActionListener(this);
	// The button is still laid out when hidden, so setremovevisible can show it later.
	if(!removevisible)
	{
	    removebutton.setVisible(false);
	}
	PanelDialog.addtopanel(control,removebutton,c,0,0,1,0,1,1);
    	    
        editButton=new JButton(translations.getString("Edit"));
        editButton.addActionListener(this);
        if(!editVisible)
        {
        	editButton.setVisible(false);
        }
        PanelDialog.addtopanel(control,editButton,c,0,0,2,0,1,1);
    	
	cancelbutton=new JButton(translations.getString("Cancel"));
        cancelbutton.addActionListener(this);
        PanelDialog.addtopanel(control,cancelbutton,c,0,0,3,0,1,1);
    	
	PanelDialog.add(this,control,c,100,0,0,1,1,1);
    }
    
    public void actionPerformed(ActionEvent e)
    {
	Object source=e.getSource();
	if(source==findbutton)
	{
	    find();
	}
    else if(source==setselectbutton)
	{
	    setselection();
	}
	else if(source==removebutton)
	{
	    // Only the model changes here; the dialog stays open.
	    if(singleselection)
	    {
		if(list.getSelectedIndex()!=-1)
		{
		    listmodel.remove(list.getSelectedIndex());
		}
	    }
	    else
	    {
		// The indices come in ascending order, and each removal shifts later items down by one.
		// Selected {2,5,7} therefore removes index 2, then 5-1=4, then 7-2=5, which are the
		// original items 5 and 7.
		int sel[]=list.getSelectedIndices();
		for(int i=0;i<sel.length;i++)
		{
		    listmodel.remove(sel[i]-i);
		}
	    }
	    // objects becomes a new array that matches the model, so later writes no longer reach the
	    // caller's array, and origobjects still holds the list as it was before the removal.
	    objects=new Object[listmodel.size()];
	    for(int i=0;i<listmodel.size();i++)
	    {
		objects[i]=listmodel.get(i);
	    }
	}
	else if(source==cancelbutton)
	{
	    selection=null;
	    // Only the objects field is restored; the list model still shows any removals.
	    objects=origobjects;
	    setVisible(false);
	}
	else if(source==editButton)
	{
        // Edits the first selected item only.
        int index = list.getSelectedIndex();
        if(index==-1)
        {
            return;
        }
        String selectedString = null;
        try
        {
        	// A non-String item disables Edit for the rest of the dialog's life.
        	selectedString = (String)listmodel.getElementAt(index);
        }
        catch(ClassCastException exc)
        {
        	// only string items can be edited
        	editButton.setEnabled(false);
        	return;
        }
        if(selectedString==null)
        {
            return;
        }
        // The editor is created once and reused for later edits through setstring and setVisible.
        if(stringEditor==null)
        {
        	stringEditor = new StringEditor(this, selectedString);
        }
        else
        {
        	stringEditor.setstring(selectedString);
        	stringEditor.setVisible(true);
        }
        // A null result leaves the item unchanged.
        String result = stringEditor.getstring();
        if(result!=null)
        {
        	listmodel.setElementAt(result,index);
            // The model size still equals objects.length, because editing neither adds nor removes
            // items. Setting origobjects to the same array makes the edit survive a later Cancel.
            listmodel.copyInto(objects);
            origobjects=objects;
        }
	}
    }

    public void keyPressed(KeyEvent e)
    {
	int keyCode=e.getKeyCode();
	Object source=e.getSource();
	if(keyCode==KeyEvent.VK_ENTER && source==findtext)
	{
	    find();
	}
    }
    public void keyReleased(KeyEvent e)
    {
    }
    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * The listener is attached only to the list, so a double click there acts like Select.
     */
    public void mouseClicked(MouseEvent e)
    {
	if(e.getClickCount()>=2)
	{
	    setselection();
	}
    }
    public void mouseEntered(MouseEvent e)
    {
    }
    public void mouseExited(MouseEvent e)
    {
    }
    public void mousePressed(MouseEvent e)
    {
    }
    public void mouseReleased(MouseEvent e)
    {
    }
    
    private void setselection()
    {
	// copyInto needs objects to be at least as long as the model, which holds because every path
	// that changes the model's size rebuilds objects. The caller's original array is overwritten
	// here unless Remove or setobjects has replaced it.
	listmodel.copyInto(objects);
	// Null when nothing is selected; in multiple selection mode this is the lowest selected item.
	selection=list.getSelectedValue();
	selections=list.getSelectedValues();
	setVisible(false);
    }

    private void find()
    {
	// A case-insensitive substring search that starts next to the current selection and does not
	// wrap. With no selection the index is -1, so down scans from 0 and up finds nothing. Empty
	// text matches every item, so down moves to the next one. A non-String item throws
	// ClassCastException.
	String text=findtext.getText().toLowerCase();
	int index=list.getSelectedIndex();
	if(upbutton.isSelected())
	{
	    for(int i=index-1;i>=0;i--)
	    {
		String s=(String)listmodel.get(i);
		if(s.toLowerCase().indexOf(text)!=-1)
		{
		    // Selects the match and scrolls it into view.
		    list.setSelectedValue(listmodel.get(i),true);
		    break;
		}
	    }
	}
	else if(downbutton.isSelected())
	{
	    for(int i=index+1;i<listmodel.size();i++)
	    {
		String s=(String)listmodel.get(i);
		if(s.toLowerCase().indexOf(text)!=-1)
		{
		    list.setSelectedValue(listmodel.get(i),true);
		    break;
		}
	    }
	}
    }
    
    /**
     * Returns the live array, not a copy.
     */
    public Object[] getobjects()
    {
	return objects;
    }

    /**
     * Replaces both arrays and the model, so a later Cancel returns to this new set; the selection
     * results are left unchanged.
     */
    public void setobjects(Object[] o)
    {
	objects=o;
	origobjects=new Object[objects.length];
	System.arraycopy(objects,0,origobjects,0,objects.length);
	listmodel.clear();
	for(int i=0;i<objects.length;i++)
	{
	    listmodel.addElement(objects[i]);
	}
    }

    public Object getselection()
    {
	return selection;
    }
    
    public Object[] getselections()
    {
	return selections;
    }

    /**
     * Only the visibility of the components changes; the searchvisible field keeps its constructor
     * value.
     */
    public void setsearchvisible(boolean visible)
    {
	findlabel.setVisible(visible);
	findtext.setVisible(visible);
	findbutton.setVisible(visible);
	upbutton.setVisible(visible);
	downbutton.setVisible(visible);
    }

    public void setremovevisible(boolean visible)
    {
	removebutton.setVisible(visible);
    }

    /**
     * Showing Edit forces single selection, matching the edit branch that acts on one index;
     * hiding it leaves the selection mode as it is.
     */
    public void setEditVisible(boolean visible)
    {
        editButton.setVisible(visible);
        if(visible)
        {
        	setsingleselection(true);
        }
    }

    public void setsingleselection(boolean b)
    {
	if(b)
	    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	else
	    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    
    public void settitle(String s)
    {
    	setTitle(s);
    }
    
    private JFrame parent;
    private String title;
    /**
     * Shares the caller's array until Remove or setobjects replaces it.
     */
    private Object[] objects;
    /**
     * The value that Cancel restores; Edit makes it point at objects itself.
     */
    private Object[] origobjects;
    private ResourceBundle translations;
    /**
     * The defaults apply to the constructors that take no flags.
     */
    private boolean singleselection=true;
    private boolean removevisible=true;
    private boolean searchvisible=false;
    private boolean editVisible=false;
    
    private JLabel findlabel;
    private JTextField findtext;
    private JButton findbutton;
    private JRadioButton upbutton;
    private JRadioButton downbutton;
    private DefaultListModel listmodel;
    private JList list;
    private JButton removebutton;
    private JButton setselectbutton;
    private JButton cancelbutton;
    private JButton editButton;
    /**
     * Both results are null until Select or a double click sets them.
     */
    private Object selection;
    private Object[] selections;
    /**
     * Created lazily by the first Edit.
     */
    private StringEditor stringEditor;
}
