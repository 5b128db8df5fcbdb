package com.torlelor.datalic.gui;

import com.torlelor.datalic.gui.event.DetachableTabEvent;
import com.torlelor.datalic.gui.event.DetachableTabPaneListener;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * This class extends the JTabbedPane.  The methods in this class extend the addTab() methods and the constructor.
 * The constructor now allows for a boolean flag that allows the tabbed pane to display a popup menu when tabs are right-mouse clicked. 
 * The menu has "Rename" and "Delete" options. addTab() now allows for an extra boolean parameter that is passed on to the
 * DetachableTab as its "no scroll" setting. deleteTab() removes the tab from the JTabbedPane and deletes the saved DetachableTab itself.
 * 
 * Tabs can be dragged out of the pane into their own frames. setHotKeys() enables switching tabs with ALT + 1-9.
 *	
 * Tabs keep a consistent lookup by name or index regardless of attach/detach state, and their
 * attached/detached states can be saved to and loaded from preferences.
 */
@SuppressWarnings("serial")
public final class DetachableJTabbedPane extends JTabbedPane implements MouseListener, MouseMotionListener, AWTEventListener {

	
	// instance variables
	private int currentTabStartX = 0;    /* X Coordinate of the beginning of the current tab */
	private int currentTabEndX = 0;      /* X Coordinate of the end of the current tab */
	private int currentTabStartY = 0;    /* Y Coordinate of the beginning of the current tab */
	private int currentTabEndY = 0;      /* Y Coordinate of the end of the current tab */
	private int currentTabWidth = 0;
	private int currentTabHeight = 0;
	private boolean draggingTab = false; /* indicates whether the current tab is dragging or not  */
	/**
	 * Holds every tab, attached or detached, in add order. Positions in this list are what
	 * deleteTab(int), getDetachableTabAtTrueIndex and the preference keys use.
	 */
	private ArrayList myDetachableTabs = new ArrayList(); /* holds all information of the tabs */
	private ArrayList tabListenerList = new ArrayList();
	private DetachableTab targetTab;
	private JPopupMenu popup = null;
	private JFrame dragFrame;
	private Point mouseDownPoint = null;
	private Point lastDragPoint  = null;
	/**
	 * Between drag points this holds a value from 0 to NUM_DRAG_POINTS_TO_SKIP.
	 */
	private int dragSkipCounter = 0;

    private boolean isDetachable = true;
	final static int MINIMUM_DRAG = 30;
	final static int NUM_DRAG_POINTS_TO_SKIP = 3;
    /**
     * Must stay declared above renameTabAction and deleteTabAction. Instance field initializers
     * run in textual order, and both actions read msgs for their labels.
     */
    ResourceBundle msgs = GUIResourceBundle.getInstance();
    Image frameImage = null;
    private String savedToolTip = null;
    private String currentToolTip = null;

	private static Logger   logger = null;
    private static final GlobalProperties gProps = GlobalProperties.getInstance();
    

    /**
     * Constructor
     * @param withPopup True if popup menu should be shown on mouse right-click
     */
    public DetachableJTabbedPane(boolean withPopup) {
    	super();
    	addMouseMotionListener(this);
    	addMouseListener(this);
    	if (withPopup) {
    		popup = new JPopupMenu();
			// Both action fields are already initialized here, because field initializers run
			// before the constructor body.
			popup.add(new JMenuItem(renameTabAction));
			popup.add(new JMenuItem(deleteTabAction));
    	}
    	currentToolTip = msgs.getString("tab.tooltip");
    	savedToolTip   = msgs.getString("tab.tooltip");
    }
    
    /**
     * Constructor
     */
    public DetachableJTabbedPane(){
    	this(false);
    }

    /**
     * Set global "hot keys" (ALT + digit) of tab panes
     * @param enable true to enable
     */
    public void setHotKeys(boolean enable) {
    	// The listener is registered with the default Toolkit, so it sees key events from every
    	// window of the application, not just this pane's.
    	if (enable) 
    		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
    	else
    		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    public boolean isDetachable() {
    	return isDetachable;
    }

    public int getDetachableTabCount() {
    	return myDetachableTabs.size();
    }

    /**
     * Enable or disable dragging tabs out of the pane; the tab tooltip is only shown while enabled
     * @param isDetachable true to allow detaching
     */
    public void setDetachable(boolean isDetachable) {
    	this.isDetachable = isDetachable;
    	// currentToolTip is also what insertTabIntoPane gives to tabs attached later, so the
    	// setting carries over to future tabs.
    	if (this.isDetachable)
    		currentToolTip = savedToolTip;
    	else
    		currentToolTip = null;
    	for (int i = 0; i < getTabCount(); i++)
    		setToolTipTextAt(i, currentToolTip);
    }
    
    public static void main(String args[]) {    
    	try { 
    		try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); } catch (Exception lnf) { }
    		JFrame x = new JFrame();
    		DetachableJTabbedPane d = new DetachableJTabbedPane(true);
    		JPanel p1 = new JPanel();
    		p1.setBackground(Color.yellow);
    		p1.setPreferredSize(new Dimension(400, 300));
    		JPanel p2 = new JPanel();
    		p2.setBackground(Color.white);
    		p2.setPreferredSize(new Dimension(500, 200));
    		d.addTab("First Panel", new ImageIcon(ClassLoader.getSystemResource("images/datalic3.png")), p1);
    		d.addTab("Second Panel", new ImageIcon(ClassLoader.getSystemResource("images/help.png")), p2);
    		JScrollPane sp = new JScrollPane(d);
    		x.setContentPane(sp);
    		SwingUtilities.updateComponentTreeUI(x);
    		x.pack();
    		x.show();
    	} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
    }

    public void addDetachableTabPaneListener(DetachableTabPaneListener listener) {
    	// A listener registered twice is notified only once.
    	if (!tabListenerList.contains(listener))
    		tabListenerList.add(listener);
    }

	// override parent's method and allow passing a "no scroll" setting to the tab
	public int addTab(String tabName, JComponent component) {
		return this.addTab(tabName, null, component, true);
	}
	
	public int addTab(String tabName, JComponent component, boolean noScroll){
		return this.addTab(tabName, null, component, noScroll);
	}
	
	public int addTab(String tabName, Icon icon, JComponent component) {
		return this.addTab(tabName, icon, component, true);
	}
	
	public int addTab(String tabName, Icon icon, JComponent component, boolean noScroll) {
		
		DetachableTab myTab = new DetachableTab(this, tabName);
		myTab.add(component);
		try {
			myTab.setPreferredSize(component.getPreferredSize());
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		myTab.setIcon(icon);
		myTab.setNoScroll(noScroll);
		return addTab(myTab);
	}
	
    /**
     * Add tab at previous logical index.  Returns physical location.
     * @param tab     DetachableTab
     * @return        Physical tab index
     */
    public int addTab(DetachableTab tab) {
		// At add time the true index equals the tab's position in myDetachableTabs. attachTab uses
		// it to restore the tab's place when it is reattached.
		tab.setTrueIndex(myDetachableTabs.size());
		myDetachableTabs.add(tab);
		int tindex = attachTab(tab);
		notifyDetachableTabPaneListeners(new DetachableTabEvent(tab, "Add", tab.getTabName(), tindex));
    	return tindex;
    }

    /**
     * Keeps the physical tab order matching true-index order. It walks the pane from the right and
     * inserts just after the rightmost tab whose true index is smaller, or at 0 if there is none.
     * Example: if the pane holds true indices [0, 2, 5] and the tab with true index 3 is
     * reattached, the match is at physical 1 (true 2), so it goes in at 2, giving [0, 2, 3, 5].
     */
    int attachTab(DetachableTab tab) {
    	// Loop thru all current tabs (could be numerous if tabs were added and deleted prior to these
    	// insertions) and find the max trueIndex smaller than the trueIndex of the insertion tab.
    	// Insert in the physical location after the this one.
    	if (getTabCount() > 0) {
    		DetachableTab currentTab = null;
    		for (int i = getTabCount() - 1; i >= 0; i--) {
    			currentTab = getDetachableTabAt(i);
    			if (tab.getTrueIndex() > currentTab.getTrueIndex())
    				return insertTabIntoPane(tab, i + 1);
    			if (i == 0)   // at end of loop just insert at 0
    				return insertTabIntoPane(tab, 0);
    		}
    	}
    	// Pane is empty so just add at 0.
    	return insertTabIntoPane(tab, 0);
    }

    private int insertTabIntoPane(DetachableTab tab, int qualifiedIndex) {
    	try {
    		insertTab(tab.getTabName(), null, tab.getInsulator(), currentToolTip, qualifiedIndex);
    	} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
   		// These calls run even if insertTab threw and was logged.
   		setIconAt(qualifiedIndex, tab.getIcon());
   		setTitleAt(qualifiedIndex, tab.getTabName());
   		setSelectedIndex(qualifiedIndex);
    	
        // Notify DetachableTabPaneListeners that we attached a tab via Attach
   		notifyDetachableTabPaneListeners(new DetachableTabEvent(tab, "Attach", tab.getTabName(), qualifiedIndex));
    	return qualifiedIndex;
    }

    public void deleteAllTabs() {
    	// Always deletes position 0, because each deletion shrinks the list.
    	while (myDetachableTabs.size() > 0) 
    		deleteTab(0);
    }

    /**
     * Delete the tab at the given true index
     * @param tabNumber  true index of the tab
     * @throws ArrayIndexOutOfBoundsException if no such tab exists
     */
    public void deleteTab(int tabNumber) {
    	// tabNumber is a position in myDetachableTabs, not a physical tab index.
    	if (tabNumber >= myDetachableTabs.size() || tabNumber < 0)
    		throw new ArrayIndexOutOfBoundsException("Trying to delete a non-existent tab");
    	DetachableTab dt = (DetachableTab) myDetachableTabs.get(tabNumber);
   		deleteDetachableTab(dt, tabNumber);
    }

    /**
     * Delete the given tab
     * @param tab  DetachableTab to delete
     */
    public void deleteTab(DetachableTab tab) {
    	deleteDetachableTab(tab, myDetachableTabs.indexOf(tab));
    }

    private void deleteDetachableTab(DetachableTab dt, int index) {
   		// The detached frame is disposed before the insulator is removed, so a detached tab leaves
   		// no window behind.
   		if (dt.getDetachedFrame() != null) 
   			dt.getDetachedFrame().dispose();
   		remove(dt.getInsulator());
    	myDetachableTabs.remove(dt);
        // Notify DetachableTabPaneListeners that we removed a tab via Delete
        notifyDetachableTabPaneListeners(new DetachableTabEvent(dt, "Remove", dt.getTabName(), index));
    }

    /**
     * Detach given tab
     * 
     * @param tab     DetachableTab
     * @return        the tab's detached frame
     */
    public JFrame detachTab(DetachableTab tab) {
    	JFrame result = tab.getDetachedFrame();
    	// The event carries the list position, not the physical pane index.
    	int tindex = myDetachableTabs.indexOf(tab);
    	remove(tab.getInsulator());
        // Notify DetachableTabPaneListeners that we detached a tab via Detach
    	notifyDetachableTabPaneListeners(new DetachableTabEvent(tab, "Detach", tab.getTabName(), tindex));
    	return result;
    }

    /**
     * Following Add, Lookup of prior inserted tab
     * 
     * @param index   true index of the tab
     * @return        the tab
     * 
     * @throws ArrayIndexOutOfBoundsException
     */
    public DetachableTab getDetachableTabAtTrueIndex(int index) {
    	if (index >= myDetachableTabs.size() || index < 0)
    		throw new ArrayIndexOutOfBoundsException("Trying to get a non-existent tab");
    	return(DetachableTab) myDetachableTabs.get(index);
    }

    /**
     * Return Selected Tab
     * @return the selected tab, or null if none
     * 
     */
    public DetachableTab getSelectedTab() {
		// Relies on the same rule as getDetachableTabAt: the selected component's first child must
		// be the DetachableTab.
		JComponent temp = (JComponent) getSelectedComponent();
		if (temp != null) {
			if (temp.getComponentCount() >= 1) {
				return((DetachableTab) temp.getComponent(0));
			} else {
				return null;
			}
		} else 
			return null;
	}

    /**
     * Return tab at given physical index
     * 
     * @param index   physical tab index
     * @return        the tab, or null if none
     * 
     */
    public DetachableTab getDetachableTabAt(int index) {
		// Every pane component is cast so that its first child is a DetachableTab. Any component
		// inserted in another way will make this throw ClassCastException.
		JComponent temp = (JComponent) getComponentAt(index);
		if (temp != null) {
			if (temp.getComponentCount() >= 1) {
				return((DetachableTab) temp.getComponent(0));
			} else {
				return null;
			}
		} else 
			return null;
    }
    
	Action renameTabAction = new AbstractAction(msgs.getString("rename")) {
		public void actionPerformed(ActionEvent e) {
			renameTab(getSelectedTab());
		}
	};

	Action deleteTabAction = new AbstractAction(msgs.getString("delete")) {
		public void actionPerformed(ActionEvent e) {
			deleteTab(getSelectedTab());
		}
	};

	/**
	 * Rename the given tab after presenting name dialog 
	 * @param tab  DetachableTab to rename
	 */
	public void renameTab(DetachableTab tab) {
		String newName = JOptionPane.showInputDialog(tab, msgs.getString("tab.entertabname"), msgs.getString("tab.renametab"), JOptionPane.PLAIN_MESSAGE);
		if (newName == null) return;
		int tindex;
		for (tindex = 0; tindex < getTabCount(); tindex++) {
			if (getDetachableTabAt(tindex) == tab) 
				break;
		}
		setTitleAt(tindex, newName);
		tab.setTabName(newName);
		tab.getDetachedFrame().setTitle(newName);
        // Notify DetachableTabPaneListeners that we renamed a tab via Rename
        notifyDetachableTabPaneListeners(new DetachableTabEvent(tab, "Rename", newName, tindex));		
	}

    public void removeDetachableTabPaneListener (DetachableTabPaneListener listener) {
    	tabListenerList.remove(tabListenerList.indexOf(listener));
    }

    /**
     * Repaint all tabs
     */
    public void repaintAllTabs() {
        for (int i = 0; i < getTabCount(); i++) {
            DetachableTab dt = getDetachableTabAt(i);
            if (dt.isDetached()) 
            	dt.repaint();
        }
     }

    /**
     * Set selected tab
     * 
     * @return the selected tab, or null if no tab has the given name
     */
    public DetachableTab setSelectedDetachableTab(String tabName) {
        if (tabName == null) 
        	return null;
        for (int i = 0; i < getTabCount(); i++) {
            DetachableTab dt = getDetachableTabAt(i);
            if (dt.getTabName().equals(tabName)) {
            	setSelectedIndex(i);
            	return dt;
            }
        }
        return null;
    }

    /**
     * Programmatically place a tab
     * @param tab
     */
    public void placeTab(DetachableTab tab) {
    	// Detaches the tab and shows its frame without a mouse drag. stopDrag on the tab ends the
    	// drag state started by the detach path.
    	Frame f = detachTab(tab);
    	tab.stopDrag();
    	f.setVisible(true);
    }

	/**
     * Place tabs according to locations and sizes contained in Preferences
     * 
     * @param pref        Preferences file
     * @param baseString  base Preferences node string
     */
    public void loadPreferences(Preferences pref, String baseString) {

    	String tabIndices;
    	int tx, ty, tw, th;
    	String[] indexArray;
    	
    	Preferences prefNode = pref.node(baseString);
    	tabIndices = prefNode.get(baseString+".indices", "");
    	if (tabIndices.equals(""))
    		return;
    	// A stored value such as "0;3;" splits to ["0", "3"], because split drops trailing empty
    	// strings. Tabs must already be added in the same order as when saved, or
    	// getDetachableTabAtTrueIndex throws.
    	indexArray = tabIndices.split(";");
    	DetachableTab dt = null;
    	for (int i = 0; i < indexArray.length; i++) {
    		dt = getDetachableTabAtTrueIndex(Integer.parseInt(indexArray[i]));
    		tx = prefNode.getInt(baseString+"."+indexArray[i]+".loc.x",0);
    		ty = prefNode.getInt(baseString+"."+indexArray[i]+".loc.y",0);
    		// When an entry is absent, the location defaults to (0,0) and the size to 400x300.
    		tw = prefNode.getInt(baseString+"."+indexArray[i]+".size.w",400);
    		th = prefNode.getInt(baseString+"."+indexArray[i]+".size.h",300);
    		dt.setDetachedLocation(new Point(tx, ty));
    		dt.setDetachedSize(new Dimension(tw, th));
    		placeTab(dt);
    	}
    }

    /**
     * Save context of opened/detached tab panes to preferences
     * 
     * @param pref        Preferences file
     * @param baseString  base Preferences node string
     */
    public void savePreferences(Preferences pref, String baseString) {
    	DetachableTab dt = null;
    	try {
    		// The node is removed first so that entries for tabs no longer detached do not
    		// survive. Example: if only tabs 0 and 3 are detached, indices is "0;3;" with keys
    		// such as baseString + ".3.loc.x".
    		pref.node(baseString).removeNode();
    		Preferences prefNode = pref.node(baseString);
    		dt = null;
    		StringBuffer sb = new StringBuffer();
    		StringBuffer sbInt = new StringBuffer();
    		for (int i = 0; i < getDetachableTabCount(); i++) {
    			dt = getDetachableTabAtTrueIndex(i);
    			if (dt.isDetached()) {
    				sb.append(String.valueOf(i)).append(";");
    				prefNode.putInt(baseString+"."+String.valueOf(i)+".loc.x", (int)dt.getDetachedFrame().getLocation().getX());
    				prefNode.putInt(baseString+"."+String.valueOf(i)+".loc.y", (int)dt.getDetachedFrame().getLocation().getY());
    				prefNode.putInt(baseString+"."+String.valueOf(i)+".size.w", dt.getDetachedFrame().getSize().width);
    				prefNode.putInt(baseString+"."+String.valueOf(i)+".size.h", dt.getDetachedFrame().getSize().height);
    			}
    		}
    		prefNode.put(baseString+".indices", sb.toString());
    	} catch (BackingStoreException bsex) {
            AppLogger.getInstance().error("gui", "Cannot store DetachableJTabbedPane locations to Preferences");
    	}
    }

	public void mouseClicked(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }

    /**
     * Need to determine if mouse is pressed over a tab
     */
    public void mousePressed(MouseEvent e) {	  
    	if (!isDetachable) return;
    	if (!SwingUtilities.isLeftMouseButton(e)) return;
    	if (getSelectedIndex() != -1 &&
    		!isEnabledAt(getSelectedIndex())) return; // Reject if tab disabled
    	Point p = e.getPoint();
    	BasicTabbedPaneUI ui = (BasicTabbedPaneUI) getUI();
		// mouseDownPoint is set only when the press lies within the pressed tab's bounds. A null
		// value stops mouseDragged from ever starting a drag.
		int tabNumber = ui.tabForCoordinate(this, p.x, p.y);
		if (tabNumber != -1) {
	    	Rectangle rect = ui.getTabBounds(this, tabNumber);
	    	currentTabStartX = (int) rect.x;
	    	currentTabStartY = (int) rect.y;
	    	currentTabWidth	 = (int) rect.width;
	    	currentTabHeight = (int) rect.height;
	    	currentTabEndX = currentTabStartX + currentTabWidth;
	    	currentTabEndY = currentTabStartY + currentTabHeight;
	    	if (p.x < currentTabStartX || p.x > currentTabEndX ||
	    			p.y < currentTabStartY || p.y > currentTabEndY) 
	    		mouseDownPoint = null;
	    	else 	mouseDownPoint = p;
		} else mouseDownPoint = null;
	}

 /* When mouse is released and if a tab is being dragged, stop drag operation */
    public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			if (popup != null && getSelectedTab() != null && getSelectedTab().isMutable())
				popup.show(e.getComponent(), e.getX(), e.getY());
		} else {
    		if (!SwingUtilities.isLeftMouseButton(e)) return;
    		if (draggingTab) {
        		if (!isDetachable) return;
        		stopDrag();
    		}
		}
    }

    public void mouseMoved(MouseEvent e) {}

    /* When mouse is dragged, if outside corresponding tab, start dragging */
    public void mouseDragged(MouseEvent e) {
    	
    	if (!isDetachable) return;
    	if (!SwingUtilities.isLeftMouseButton(e)) return;
    	Point p = e.getPoint();
    	if (draggingTab) {
    		dragTab(p);
    		e.consume();
    	} else {
    		if (getSelectedIndex() != -1 && 
    			!isEnabledAt(getSelectedIndex())) return; // Reject if tab disabled
    		if (mouseDownPoint != null) {  // null if detached or press not in tab header
    			// Inside Horizontal
    			if ((p.x >= currentTabStartX && p.x <= currentTabEndX) ||
    				(p.y >= currentTabStartY && (p.x <= currentTabEndY))) {
    				// Inside the header the drag must exceed half the tab width horizontally or
    				// the full tab height vertically. Example: for an 80x20 tab that means more
    				// than 40 px across or more than 20 px down.
    				if (Math.abs(p.x - mouseDownPoint.x) > (currentTabWidth / 2) ||
    					Math.abs(p.y - mouseDownPoint.y) > (currentTabHeight)) {
    					startDrag(p);
    				}
    			// Outside
    			} else if (p.x < currentTabStartX || p.x > currentTabEndX ||
    					p.y < currentTabStartY || p.y > currentTabEndY) {
    				// Outside the header a move of more than MINIMUM_DRAG (30 px) on either axis
    				// starts the drag.
    				if (Math.abs(p.x - mouseDownPoint.x) > MINIMUM_DRAG || 
    					Math.abs(p.y - mouseDownPoint.y) > MINIMUM_DRAG) {
    					startDrag(p);
    				}
    			}
    		}
    	}
    }
    
	// Hot key manager
    public void eventDispatched(AWTEvent e) {
    	// The cast holds because the listener is registered only with KEY_EVENT_MASK.
    	KeyEvent ke = (KeyEvent)e;
    	// Only KEY_TYPED events with exactly the ALT modifier count. '1' selects physical index 0
    	// and '9' selects index 8. Any other character falls outside the range check and is
    	// ignored.
    	if (ke.getID() == KeyEvent.KEY_TYPED && ke.getModifiers() == InputEvent.ALT_MASK) {
			int tn = ke.getKeyChar() - '1';
			if (tn >= 0 && tn < getTabCount())
				setSelectedIndex(tn);
    	}
    }

    /*----------------------------------------------------------
      private functions for tab dragging                        
     ----------------------------------------------------------*/
    private void startDrag(Point p) {
    	// Detaches whichever tab is selected. If nothing is selected, no drag starts and
    	// draggingTab stays false.
    	targetTab = getSelectedTab();
    	if (targetTab != null) {
			// Detach the tab into its own frame and start moving it
			dragFrame = detachTab(targetTab); 
			draggingTab = true;
	    	dragTab(p);
			targetTab.startDrag();
    	}
    }
    
    /**
     * A counter of 1 means the last drag point already moved the frame, so the final move is
     * skipped. Resetting to 0 makes the next drag move the frame on its first point.
     */
    private void stopDrag() {
		// Make final location set
		if (dragSkipCounter != 1)
			dragFrame.setLocation(lastDragPoint);
		dragSkipCounter = 0;
		// End location set
    	draggingTab = false;
    	targetTab.stopDrag();
    	repaint();
    }
    
    /**
     * Converts p to screen coordinates in place, so the caller's point is changed. The frame moves
     * only when the counter is 0. With NUM_DRAG_POINTS_TO_SKIP = 3 the counter runs 0,1,2,3 and
     * then resets, so the frame moves on the 1st, 5th, 9th... drag point.
     */
    private void dragTab(Point p) {
		SwingUtilities.convertPointToScreen(p, this);
		lastDragPoint = p;
		// Set initial location
		if (dragSkipCounter == 0) 
			dragFrame.setLocation(lastDragPoint);
		// Only move the frame once per NUM_DRAG_POINTS_TO_SKIP + 1 drag points
		dragSkipCounter++;
		if (dragSkipCounter > NUM_DRAG_POINTS_TO_SKIP) 
			dragSkipCounter = 0;
	}

    /*----------------------------------------------------------
              zone for DetachableTabPaneListener
     ----------------------------------------------------------*/
    
    /** This method is used to notify those who may be interested that a tab has been added/removed etc. */
    private void notifyDetachableTabPaneListeners(DetachableTabEvent e) {
        // Listeners are called synchronously, in registration order, on the caller's thread.
        Iterator iter = tabListenerList.iterator();
        while (iter.hasNext()) {
        	((DetachableTabPaneListener)iter.next()).tabPaneChanged(e);
        }
    }

    static {
        // Runs once at class load. Debug level applies to the shared "gui" logger when the debug
        // property is set.
        logger = AppLogger.getInstance().getLogger("gui");
        if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false))
            logger.setLevel(Level.DEBUG);
    }
}
