package com.torlelor.datalic.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * DetachableTab is a simple class that extends JPanel<br>
 * <br>
 * DetachableTab has a name and can display the tab in a separate frame <br>
 * A DetachableTab can belong to only one DetachableJTabbedPane container <br>
 * <br>
 * 
 */
public class DetachableTab extends JPanel implements ActionListener {
    // the DetachableTabPane (JtabbedPane) that contains this DetachableTab
    private DetachableJTabbedPane detachableTabPane;

    // An insulator panel that handle the showing and hiding of the tab
    private JPanel insulator = null;

    // the name of this tab
    private String tabName;

    // the detached frame for this tab
    private JFrame detachedFrame = null;

    // used when the tab is hidden
    private JPanel emptyPanel = new JPanel();

    // used when the tab is detached
    private JScrollPane scrollPane = new JScrollPane();

    // menu to re-attach the panel to the DetachableTabPane
    private JMenu actionMenu;

    // menu to re-attach the panel to the DetachableTabPane
    private JMenuItem closeWindowMenuItem;

    private ResourceBundle msgs = GUIResourceBundle.getInstance();

    // indicates if this is a readonly tab
    private boolean mutable = true;

    // the true index of the tab prior to the deletion
    // of any other tabs
    private int trueIndex;

    // indicates that this tab is detached
    private boolean tabIsDetached = false;

    // the icon displayed to the user
    private Icon icon = null;

    // the image used in the frame
    private Image detachedFrameImage = null;

    // the location to display the detached window
    private Point pt = null;

    // the size of the detached window
    private Dimension dim = null;

    // don't use the scrollPane when this tab is detached
    private boolean noScroll = false;

    // Frame default size
    final static int WIDTH = 640;
    final static int HEIGHT = 400;

    /*
     * Constructor. This calls super, creating a new JPanel and sets the JPanel's layout
     * to BorderLayout
     */
    public DetachableTab(String name) {
        // BorderLayout lets the tab's content fill the insulator or the detached frame. A tab
        // built with only a name has no pane until setDetachableJTabbedPane is called, so
        // deleteTab and reAttach do nothing until then.
        super(new BorderLayout());
        tabName = name;
    }

    /*
     * Package Constructor. Constructs a DetachableTab with the given detachableTabPane and tab
     * name
     * 
     * @param detachableTabPane The DetachableTabbedPane that will contain this DetachableTab
     * 
     * @param name String - The name of the tab
     */
    DetachableTab(DetachableJTabbedPane detachableTabPane, String name) {
        this(name);
        this.detachableTabPane = detachableTabPane;
    }

    /**
     * This sets the detachableTabbedPane for this tab
     * 
     * @param detachableTabPane The DetachableJTabbedPane that will contain this tab
     */
    void setDetachableJTabbedPane(DetachableJTabbedPane detachableTabPane) {
        this.detachableTabPane = detachableTabPane;
    }

    /**
     * This removes this tab from the detachableTabPane
     */
    public void deleteTab() {
        if (detachableTabPane != null) {
            // A detached tab is hidden and put back into the pane before the pane deletes it, so
            // the pane always removes a tab it currently holds.
            if (tabIsDetached) {
                detachedFrame.setVisible(false);
                reAttach();
            }
            detachableTabPane.deleteTab(this);
        }
    }

    /**
     * return the frame for the detached tab
     * 
     * @return The frame for the detached tab
     */
    public JFrame getDetachedFrame() {
        // The frame is created on first use, so this never returns null.
        createFrame();
        return detachedFrame;
    }

    /**
     * indicates if this is a readonly tab
     * 
     * @return true if this is a mutable
     */
    public boolean isMutable() {
        return mutable;
    }

    /**
     * set the readonly value for this tab
     * 
     * @param ro true if this is a mutable tab
     */
    public void setMutable(boolean ro) {
        mutable = ro;
    }

    /**
     * returns the name of this tab
     * 
     * @return the name of this tab
     */
    public String getTabName() {
        return tabName;
    }

    /**
     * used to set the true index for this tab
     * 
     * @param idx The original tab index
     */
    public void setTrueIndex(int idx) {
        trueIndex = idx;
    }

    /**
     * returns the original tab index
     * 
     * @return The original tab index
     */
    public int getTrueIndex() {
        return trueIndex;
    }

    /**
     * Sets the name of the tab
     * 
     * @param name String - The name of the tab
     */
    public void setTabName(String name) {
        tabName = name;
    }

    /**
     * retuens the icon that is displayed to the user
     * 
     * @return The Icon that is displayed to the user
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * sets the icon that is displayed to the user
     * 
     * @param icon The Icon to use to display to the user
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Indicates that the scrollPane cannot be used
     * 
     * @param nScroll If true the scrollPane cannot be used
     */
    public void setNoScroll(boolean nScroll) {
        noScroll = nScroll;
    }

    /**
     * Returns the window location
     */
    public Point getDetachedLocation() {
        if (detachedFrame == null) {
            createFrame();
        }
        // A location stored through setDetachedLocation takes priority over the frame's own
        // position. getLocationOnScreen is only valid while the frame is showing, so the plain
        // location is used otherwise.
        if (pt != null) {
            return pt;
        } else {
            return detachedFrame.isShowing() ? detachedFrame.getLocationOnScreen() : detachedFrame.getLocation();
        }
    }

    /**
     * returns the size of the frame
     */
    public Dimension getDetachedSize() {
        if (detachedFrame == null) {
            createFrame();
        }
        if (dim != null) {
            return dim;
        } else {
            return detachedFrame.getSize();
        }
    }

    /**
     * Returns the panel that owns this tab panel
     * 
     * @return JPanel
     */
    public JPanel getInsulator() {
        // One insulator is reused for the life of the tab. Adding this tab takes it out of its
        // previous parent, such as the scroll pane or the frame.
        if (insulator == null) {
            insulator = new JPanel(new BorderLayout());
        }
        insulator.removeAll();
        insulator.add(this, BorderLayout.CENTER);
        // The insulator copies the tab's preferred size so the pane sizes it the same as the tab.
        insulator.setPreferredSize(this.getPreferredSize());
        return insulator;
    }

    /**
     * Tells whether the tab associated with this tab is detached
     * 
     * @return True if the tab is detached
     */
    public boolean isDetached() {
        return tabIsDetached;
    }

    /**
     * Reattach put the detached window back into the detachableTabbedPane the tab is associated
     * with
     */
    public void reAttach() {
        if (detachableTabPane != null) {
            // The flag is cleared before attachTab runs, so the pane already sees the tab as
            // attached.
            tabIsDetached = false;
            detachableTabPane.attachTab(this);
        }
    }

    /**
     * Sets the previous location of this tab
     * 
     * @param pt The previous location of this tab
     */
    public void setDetachedLocation(Point pt) {
        this.pt = pt;
        if (detachedFrame != null) {
            // The stored value is also applied again by createFrame if the frame does not exist
            // yet.
            detachedFrame.setLocation(pt);
        }
    }

    /**
     * sets the previous size of this tab
     * 
     * @param dim The previous size of this tab
     */
    public void setDetachedSize(Dimension dim) {
        this.dim = dim;
        if (detachedFrame != null) {
            detachedFrame.setSize(dim);
        }
    }

    /**
     * Generates the container to hold the tab data
     * 
     * @return detachedFrame The frame that holds the tab data
     */
    JFrame createFrame() {
        // The frame is built only once. A name or icon changed later does not reach an existing
        // frame.
        if (detachedFrame == null) {
            detachedFrame = new JFrame(tabName);
            // Only an ImageIcon can supply an Image; other Icon types leave the frame's default
            // icon.
            if (icon != null && icon instanceof ImageIcon) {
                detachedFrame.setIconImage(((ImageIcon)icon).getImage());
            }
            actionMenu = new JMenu(msgs.getString("action"));
            closeWindowMenuItem = new JMenuItem(msgs.getString("close"));
            // actionPerformed identifies this item by this name.
            closeWindowMenuItem.setName("CloseDetachedFrame");
            closeWindowMenuItem.setEnabled(true);
            closeWindowMenuItem.addActionListener(this);
            actionMenu.add(closeWindowMenuItem);
            JMenuBar localMenuBar = new JMenuBar();
            localMenuBar.add(actionMenu);
            detachedFrame.setJMenuBar(localMenuBar);
            double width = 0, height = 0;
            // determine the size of the frame from the component's preferred
            // size if it fits on the screen, otherwise use 75% of the screen size
            Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
            // attempt to get the preferred size of the component
            Component component = getComponentCount() > 0 ? getComponent(0) : null;
            // Each axis is sized separately. For example, on a 1920x1080 screen a preferred size
            // of 800x1200 gives 800 wide and 810 high (75% of 1080).
            if (component != null) {
                Dimension pSize = component.getPreferredSize();
                if (screenDim.getWidth() > pSize.getWidth()) {
                    width = pSize.getWidth();
                } else {
                    width = screenDim.getWidth() * 0.75;
                }
                if (screenDim.getHeight() > pSize.getHeight()) {
                    height = pSize.getHeight();
                } else {
                    height = screenDim.getHeight() * 0.75;
                }
            } else {
                width = screenDim.getWidth() * 0.75;
                height = screenDim.getHeight() * 0.75;
            }
            // Casting to int drops any fraction.
            detachedFrame.setSize((int)width, (int)height);
            // Closing from the title bar returns the tab to the pane.
            detachedFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    reAttach();
                }
            });
            // A stored location and size override the computed size.
            if (pt != null) {
                detachedFrame.setLocation(pt);
            }
            if (dim != null) {
                detachedFrame.setSize(dim);
            }
        }
        return detachedFrame;
    }

    /**
     * sets the contents of the frame to this tab, either directly or
     * wrapped in the scrollPane
     */
    void setInFrame() {
        // Precondition: createFrame has already run, otherwise detachedFrame is null.
        tabIsDetached = true;
        if (noScroll) {
            // With noScroll set, the tab itself becomes the content pane and gets no scroll bars.
            detachedFrame.setContentPane(this);
        } else {
            scrollPane.setViewportView(this);
            // Backing-store mode keeps an offscreen copy of the view, which is used to redraw
            // while scrolling.
            scrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
            detachedFrame.setContentPane(scrollPane);
        }
    }

    /**
     * Displays the frame on the desktop
     */
    void startDrag() {
        // Precondition: the frame was created first.
        detachedFrame.setVisible(true);
    }

    /**
     * Puts the tab into the detached frame and validates the frame
     */
    void stopDrag() {
        // The content must be placed before validate so that the new content pane gets laid out.
        setInFrame();
        detachedFrame.validate();
        detachedFrame.repaint();
        detachedFrame.requestFocus();
    }

    /**
     * An action has been taken on this frame - so far the only action allowed is attaching the
     * panel back to the DetachableJTabbedPane
     * 
     * @param evt The ActionEvent that occurred
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() instanceof JMenuItem) {
            // This listener is only registered on the close item, and the name check restricts it
            // to that item.
            if (((JMenuItem)evt.getSource()).getName().equals("CloseDetachedFrame")) {
                // The tab is reattached before the frame is disposed. getDetachedFrame returns the
                // existing frame, and disposing it keeps the object so it can be shown again.
                reAttach();
                getDetachedFrame().dispose();
            }
        }
    }
}
