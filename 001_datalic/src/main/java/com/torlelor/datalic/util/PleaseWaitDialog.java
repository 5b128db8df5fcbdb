/*
 * Shows a modal, borderless 180x150 box centred on its parent, holding a message label with an
 * icon chosen from a fixed id-to-path map. Every constructor sets the fields first and calls
 * makeDialog last, because makeDialog reads the message, icon id and parent. initialize must run
 * before setIconIdToDisplay, since that method only accepts ids already in the map.
 */
package com.torlelor.datalic.util;

import java.awt.Frame;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * <B>
 * Dialog to use while loading
 * </B>
 * <p>
 * Notifies the user that they will have to wait before
 * actions can be performed.
 * <p>
 * @see     javax.swing.JDialog
 */
public class PleaseWaitDialog extends JDialog
{
	/**
	 * These ids 0–3 match the keys initialize puts in iconMap; any other id passed to a
	 * constructor is ignored and icon 0 stays.
	 */
	public static int BLUE_DOT_CIRCLE_SMALL = 0; 
	public static int RED_SPOKE_CIRCLE_MEDIUM = 1;
	public static int BLACK_SPOKE_CIRCLE_SMALL = 2;
	public static int BLUE_BAR = 3;
    
	/**
	 * The default message and title come from the resource bundle before any constructor body
	 * runs, so setTitle(title) already sees the bundle value.
	 */
	ResourceBundle msgs = UtilResourceBundle.getInstance();
	private String msgToDisplay = 
		msgs.getString("PLEASEWAITDIALOG_MSG");
	private String title = 
		msgs.getString("PLEASEWAITDIALOG_TITLE");
	private int iconIdToDisplay = BLUE_DOT_CIRCLE_SMALL;
	private Frame parent = null;
	HashMap iconMap = new HashMap();
	
	private void setMsgToDisplay( String msg ) 
	{
		msgToDisplay = msg;
	}

	private void setIconIdToDisplay( int i ) 
	{
		if (iconMap.containsKey(new Integer(i))) 
		{
			iconIdToDisplay = i;
		}
	}

	private void initialize(Frame parent) 
	{
		iconMap.put(new Integer(0), "images\\BLUE_DOT_CIRCLE_SMALL.gif");
		iconMap.put(new Integer(1), "images\\RED_SPOKE_CIRCLE_MEDIUM.gif");
		iconMap.put(new Integer(2), "images\\BLACK_SPOKE_CIRCLE_SMALL.gif");
		iconMap.put(new Integer(3), "images\\BLUE_BAR.gif");
		this.parent = parent;
	}

	public PleaseWaitDialog(Frame frame) 
	{
		super(frame, true);
		setTitle(title);
		initialize(frame);
		makeDialog();
	}

	public PleaseWaitDialog(Frame frame, int i) 
	{
		super(frame, true);
		initialize(frame);
		setTitle(title);
		setIconIdToDisplay(i);
		makeDialog();
	}

	public PleaseWaitDialog(Frame frame, String msg) 
	{
		super(frame, true);
		setTitle(title);
		initialize(frame);
		setMsgToDisplay(msg);
		makeDialog();
	}

	public PleaseWaitDialog(Frame frame, int i, String msg, String title) 
	{
		super(frame, title, true);
		this.title = title;
		initialize(frame);
		setIconIdToDisplay(i);
		setMsgToDisplay(msg);
		makeDialog();
	}

	public static void main(String args[]) 
	{
		PleaseWaitDialog mmd = new PleaseWaitDialog((java.awt.Frame)null);
		mmd.setVisible(true);
	}

	private void makeDialog() 
	{
		this.setBounds(0,0,180,150);
		setLocationRelativeTo(parent);
		// Close requests from the window system are ignored, so the caller must hide or dispose
		// the dialog itself.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setUndecorated(true);

		// The image path is relative to the working directory and uses backslash separators.
		String path = (String) iconMap.get(new Integer(iconIdToDisplay));
		JLabel label = null;
		try 
		{
			ImageIcon icon = new ImageIcon(path);
			label = new JLabel(msgToDisplay, icon, JLabel.CENTER);
			label.setVerticalTextPosition(JLabel.BOTTOM);
			label.setHorizontalTextPosition(JLabel.CENTER);
		} 
		catch (Exception e) 
		{
			// If building the icon label throws, a text-only label is shown instead.
			label = new JLabel(msgToDisplay, JLabel.CENTER);
		}
		this.add(label);
	}
}
