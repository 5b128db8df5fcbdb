package com.torlelor.datalic.gui;

import com.torlelor.datalic.gui.icon.HiderIcon;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>Hider</code>, the include control, which consists of two components:
 * a <i>title</i> component drawn in the header area and a
 * <i>main</i> component that remains visible or hidden according to the state
 * of the control. A button in the header area of the control allows the
 * user to switch between the states.
 * <p>
 */
public class Hider
    extends JComponent
    implements ActionListener
{
    /**
     * A button appearing in the header area of the control, which
     * allows the user to switch between two states of the control.
     */
    protected JButton openerButton;
    /** A panel which serves as the header area of the control. */
    protected JPanel topPane;
    /** The component which remains visible all times. */
    protected JComponent titleComponent;
    /** The component which becomes hidden or visible according to the control state. */
    protected JComponent mainComponent;
    /** An icon shown in the <code>openerButton</code> when the control is closed. */
    protected Icon closedIcon;
    /** An icon shown in the <code>openerButton</code> when the control is opened. */
    protected Icon openedIcon;
    /** The current state of the element. */
    protected boolean open = true;

    /** The event sent to action listeners when the state changes. */
    protected ActionEvent actionEvent =
        new ActionEvent( this, ActionEvent.ACTION_PERFORMED,
                         "Hider State Changed" );

    /**
     * Constructs a newly allocated <code>Hider</code> with empty main pane
     * and empty pane for the header.
     */
    public Hider()
    {
        // The two-argument constructor starts open; setOpen(false) then hides the main pane. No
        // listener exists yet, so the event reaches no one.
        this( new JPanel(), new JPanel() );
        setOpen( false );
    }

    /**
     * Constructs a newly allocated <code>Hider</code> with a given
     * label at the header pane and with specified <code>mainComponent</code>
     * as main pane.
     * @param title specifies a label in the header pane of the element.
     * @param mainComponent specifies which component should be used as a main
     * pane component of the element.
     */
    public Hider( String title, JComponent mainComponent )
    {
        // Unlike the no-argument and main-only constructors, this one leaves the control open.
        this( new JLabel(title), mainComponent );
    }

    /**
     * Constructs a newly allocated <code>Hider</code> with empty component
     * in the header pane and with specified <code>mainComponent</code>
     * as main pane.
     * @param mainComponent specifies which component should be used as a main
     * pane component of the element.
     */
    public Hider( JComponent mainComponent )
    {
        this( new JPanel(), mainComponent );
        setOpen( false );
    }

    /**
     * Constructs a newly allocated <code>Hider</code> with specified
     * <code>titleComponent</code> in the header pane and with specified
     * <code>mainComponent</code> as main pane.
     * @param titleComponent specifies which component should be used as a title
     * component of the element.
     * @param mainComponent specifies which component should be used as a main
     * pane component of the element.
     */
    public Hider( JComponent titleComponent, JComponent mainComponent )
    {
        // Both fields must be set and non-null before init, which adds them to the layout through
        // the getters, so subclass overrides apply.
        this.mainComponent = mainComponent;
        this.titleComponent = titleComponent;
        init();
    }

    /**
     * Allocates and intializes objects and lays out components of the element.
     */
    protected void init()
    {
        // create components
        this.setLayout( new BorderLayout() );

        this.topPane = new JPanel( new BorderLayout() );

        // open is still true here, so the button starts with the opened icon.
        this.openerButton = createOpenerButton();

        JPanel openerButtonPane = new JPanel( new BorderLayout() );
        // Inside WEST the pane stretches to the header height. Placing the button in SOUTH keeps
        // its own height at the bottom of the header.
        openerButtonPane.add( openerButton, BorderLayout.SOUTH );

        // layout components
        topPane.add( openerButtonPane, BorderLayout.WEST );
        topPane.add( getTitleComponent(), BorderLayout.CENTER );

        add( topPane, BorderLayout.NORTH );
        add( getMainComponent(), BorderLayout.CENTER );

        // add listeners
        this.openerButton.addActionListener( this );
    }


    /**
     * Allocates and intializes a button which opens and closes the control
     * @return a button to be inserted into the header area of the Hider.
     */
    protected JButton createOpenerButton()
    {
        closedIcon = createClosedIcon();
        openedIcon = createOpenedIcon();

        JButton button = new JButton()
        {
            // Keeps the opener out of keyboard focus traversal.
            public boolean isFocusTraversable()
            {
                return (false);
            }
        };
        button.setMargin( new Insets( 1, 1, 1, 1 ) );
        button.setIcon( ( this.open ) ? openedIcon : closedIcon );

        return button;
    }

    /**
     * Allocates and returns an <code>Icon</code> to be used when Hider is
     * closed.
     * @return an icon for closed state.
     */
    protected Icon createClosedIcon()
    {
        return new HiderIcon( 3 );
    }

    /**
     * Allocates and returns an <code>Icon</code> to be used when Hider is
     * opened.
     * @return an icon for opened state.
     */
    protected Icon createOpenedIcon()
    {
        return new HiderIcon( 1 );
    }

    /**
     * Returns a title component of the <code>Hider</code>.
     * @return a title component of the <code>Hider</code>.
     */
    public JComponent getTitleComponent()
    {
        return titleComponent;
    }

    /**
     * Returns a main component of the <code>Hider</code>.
     * @return a main component of the <code>Hider</code>.
     */
    public JComponent getMainComponent()
    {
        return mainComponent;
    }

    /**
     * Sets a title component of the <code>Hider</code>.
     * @param titleComponent a new title component for the <code>Hider</code>.
     */
    public void setTitleComponent( JComponent titleComponent )
    {
        // The old title is removed only if non-null. The new one takes the CENTER slot of the
        // header.
        if ( this.titleComponent != titleComponent )
        {
            JComponent oldTitle = this.titleComponent;
            if ( oldTitle != null )
                topPane.remove( oldTitle );
            topPane.add( titleComponent, BorderLayout.CENTER );
            this.titleComponent = titleComponent;
            revalidate();
        }
    }

    /**
     * Sets a main component of the <code>Hider</code>.
     * @param mainComponent a new main component for the <code>Hider</code>.
     * @throws IllegalArgumentException if mainComponent is null
     */
    public void setMainComponent( JComponent mainComponent )
    {
        // Null is refused because it would be added to the layout and have its visibility set.
        if ( mainComponent == null )
            throw new IllegalArgumentException(
                "Cannot set null for main component." );
        if ( this.mainComponent != mainComponent )
        {
            JComponent old = this.mainComponent;
            if ( old != null )
                remove( old );
            add( mainComponent, BorderLayout.CENTER );
            this.mainComponent = mainComponent;
            // The new main component takes the current open state.
            mainComponent.setVisible( this.open );
            revalidate();
        }
    }

    /**
     * Returns a current state of the <code>Hider</code>.
     * @return <code>true</code> if the element is in the open state
     * in which it displays both the title and the main components, and
     * <code>false</code> if the element is closed and doesn't paint the
     * main component.
     */
    public boolean isOpen()
    {
        return open;
    }

    /**
     * Sets a new state for the <code>Hider</code>.
     * @param open <code>true</code> if the element should be in the open state
     * in which it should display both the title and the main components, and
     * <code>false</code> if the element should be closed and doesn't paint the
     * main component.
     */
    public void setOpen( boolean open )
    {
        // Same state is a no-op: no icon change, no layout pass and no event.
        if ( open != this.open )
        {
            this.open = open;
            // change icon
            openerButton.setIcon( ( this.open ) ? openedIcon : closedIcon );
            // set visibility flag
            mainComponent.setVisible( this.open );

            // Re-validate topmost component to make sure all components data
            // is up to date and it will be painted properly
            Container parent = getParent();
            // The parent is validated at once so the changed height shows without waiting. With no
            // parent, revalidate is queued instead.
            if ( parent != null )
            {
                if ( parent instanceof JComponent )
                {
                    ((JComponent)parent).invalidate();
                    ((JComponent)parent).validate();
                }
                else
                {
                    parent.invalidate();
                    parent.validate();
                }
            }
            else
                revalidate();

            // notify listeners
            fireActionEvent();
        }
    }

    public void addActionListener( ActionListener actionListener )
    {
        // Uses JComponent's listenerList, which fireActionEvent scans.
        listenerList.add( ActionListener.class, actionListener );
    }

    public void removeActionListener( ActionListener actionListener )
    {
        listenerList.remove( ActionListener.class, actionListener );
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
        // Clicking the opener goes through setOpen, so listeners are notified.
        setOpen( !isOpen() );
    }

    protected void fireActionEvent()
    {
        Object[] listeners = listenerList.getListenerList();
        // The array holds class and listener pairs. Scanning backward notifies the most recently
        // added listener first, always with the one shared actionEvent.
        for ( int i = listeners.length - 2; i >= 0; i -= 2 )
            if ( listeners[ i ] == ActionListener.class )
                ((ActionListener)listeners[ i + 1 ]).actionPerformed( actionEvent );
    }
}
