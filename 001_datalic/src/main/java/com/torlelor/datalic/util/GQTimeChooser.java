/*
 * Shows a modal dialog where the user picks an hour, minute and second, and optionally an account
 * region, then hands the choice back as a string. Each constructor builds the window through
 * setwindow, which lays out the input panel and then the button panel, and then shows it. Because
 * the dialog is modal, the constructor returns only after the dialog is hidden, so the caller
 * reads gettime and the part getters afterwards. OK or Enter builds the result in setreturn, Clear
 * gives an empty string, and Cancel or closing leaves the null set on activation.
 */
package com.torlelor.datalic.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class GQTimeChooser extends JDialog implements ActionListener, KeyListener {

	/**
	 * Constructor
	 * @param callerp frame which spawned this dialog
	 */
	public GQTimeChooser(JFrame callerp){
		
		// caller and translations must be set before setwindow, which centres on the caller and
		// looks up every label text.
		super(callerp);
		caller = callerp;
		translations = UtilResourceBundle.getInstance();
		
		setwindow();	
		show();
	}
	
	/**
	 * Constructor
	 * @param callerp frame which spawned this dialog
	 * @param showregion shows region panel if true
	 */
	public GQTimeChooser(JFrame callerp, boolean showregion){
		
		super(callerp);
		caller = callerp;
		translations = UtilResourceBundle.getInstance();
		// Stored before setwindow so that setipanel knows whether to add the region row; the
		// one-argument constructor leaves it false.
		this.showregion = showregion;
		
		setwindow();	
		show();
	}

	/**
	 * Sets up the window 
	 */
	
	private void  setwindow(){
		
		setTitle(translations.getString("selecttime"));
		
		DLRuntime.addKeyAndContainerListenerRecursively(this, this,
			new DLContainerListener(this));
			
		// Closing only hides the dialog, so the object survives and its getters can still be read
		// after show returns.
		addWindowListener(new WindowAdapter(){
		  public void windowClosing(WindowEvent e){
			e.getWindow().setVisible(false);
		  }
		  
		  public void windowActivated(WindowEvent e){
		  		try{
		  			SwingUtilities.updateComponentTreeUI(e.getWindow());
		  		}catch(Exception err){
		  		}
		  		// Reset on every activation, so a dialog shown again returns null from gettime
		  		// unless OK, Enter or Clear sets a new value; a failed look-and-feel refresh is
		  		// ignored.
		  		rettime = null;
		  	}
		});
	
			// Width is three quarters of the screen and height a quarter, capped at 250: a
			// 1920x1080 screen gives 1440 by 270, then 250.
			Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			int width = (screenDim.width * 3)/4;
			int height = screenDim.height/4;
			if(height > 250) height = 250;
			setSize(width,height);
			if(caller != null){
				// Centres on the caller: caller x 100 and width 1000 with dialog width 1440 gives
				// 500 + 100 - 720 = -120, so the dialog may start off screen.
				setLocation(caller.getWidth()/2 + caller.getX() - width/2,
					caller.getHeight()/2 + caller.getY() - height/2);					
			}else{
				setLocation(callerd.getWidth()/2 + callerd.getX() - width/2,
					callerd.getHeight()/2 + callerd.getY() - height/2);					
			}
	
		setResizable(true);
		// Set before the constructors call show, so show blocks until the dialog is hidden.
		setModal(true);
		getContentPane().setLayout(gbl);
		// The input panel goes in row 0 with weights 100/100 so it takes any extra space; the
		// button panel is added below it in row 1.
		setipanel();
		setbpanel();
	}
	
	private void setipanel(){

		JPanel ip = new JPanel(gbl);
		ip.setBorder(BorderFactory.createEtchedBorder());
		// gbc is static and shared, so settings made here carry into every later add; ipadx and
		// ipady are set back to 0 at the end for that reason.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.ipadx = 5;
		gbc.ipady = 5;
		PanelDialog.addtopanel(ip, new JLabel(translations.getString("time")), gbc, 0, 0, 0, 1, 1, 1);
		JLabel hourH = new JLabel(translations.getString("Hours"), JLabel.CENTER);
		JLabel minuteH = new JLabel(translations.getString("Minutes"), JLabel.CENTER);
		PanelDialog.addtopanel(ip, hourH, gbc, 0, 0, 1, 0, 1, 1);
		PanelDialog.addtopanel(ip, minuteH, gbc, 0, 0, 3, 0, 1, 1);
		hourcb = new JComboBox();
		minutecb = new JComboBox();
		hourcb.setEditable(false);
		minutecb.setEditable(false);
		// Hour items are unpadded, "0" to "23", so setdefaults selects with Integer.toString and
		// setreturn adds the leading zero.
		Vector vector = new Vector();
		for(int i=0;i<24;i++){

			vector.add(Integer.toString(i));
		}
		hourcb.setModel(new DefaultComboBoxModel(vector));
		Vector vector2 = new Vector();
		// Minute items are zero-padded, "00" to "59"; setdefaults pads the current minute the same
		// way so the selection matches.
		for(int i=0;i<60;i++){

			if(i < 10){
				vector2.add("0"+Integer.toString(i));
			}else{
				vector2.add(Integer.toString(i));
			}
		}
		minutecb.setModel(new DefaultComboBoxModel(vector2));

		PanelDialog.addtopanel(ip, new JLabel(translations.getString("Seconds"), JLabel.CENTER),
			gbc, 0, 0, 4, 0, 1, 1);
		secondscb = new JComboBox();
		// The seconds box gets a copy of the minute list so the two models do not share one
		// Vector.
		secondscb.setModel(new DefaultComboBoxModel((Vector)vector2.clone()));

		setdefaults();
	
		PanelDialog.addtopanel(ip, hourcb, gbc, 0, 0, 1, 1, 1, 1);
		PanelDialog.addtopanel(ip, minutecb, gbc, 0, 0, 3, 1, 1, 1);
		PanelDialog.addtopanel(ip, secondscb, gbc, 0, 0, 4, 1, 1, 1);
		
		if(showregion){
			regionlabel = new JLabel(translations.getString("accountregion"));
			PanelDialog.addtopanel(ip,regionlabel,gbc,0,0,0,2,1,1);
			
			regionSyntaxBox = new JComboBox(REGIONSYNTAX);
			PanelDialog.addtopanel(ip,regionSyntaxBox,gbc,0,0,1,2,1,1);
			regionSyntaxBox.setSelectedIndex(0);
			regionSyntaxBox.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					
					if(e.getStateChange() == ItemEvent.SELECTED){
						
						// The text is compared with the first REGIONSYNTAX entry; shortcut mode
						// hides the DST controls, which setreturn reads only in full-syntax mode.
						if("Shortcut".equals(e.getItem().toString())){
							
							regionShortcutBox.setVisible(true);
							regionFullSyntaxBox.setVisible(false);
							dstLabel.setVisible(false);
							dstBox.setVisible(false);
						}else{
							regionShortcutBox.setVisible(false);
							regionFullSyntaxBox.setVisible(true);
							dstLabel.setVisible(true);
							dstBox.setVisible(true);
						}
					}
				}
			});
			
			// Both region boxes sit in column 3 of row 2 and only one is visible at a time; the
			// shortcut box shows first because index 0 is selected.
			regionShortcutBox = new JComboBox(REGIONS);
			PanelDialog.addtopanel(ip, regionShortcutBox, gbc, 0, 0, 3, 2, 1, 1);
			
			regionFullSyntaxBox = new JComboBox(FULLREGIONS);
			// The full-syntax box spans three columns to fit its long names, ending before the DST
			// label in column 6.
			PanelDialog.addtopanel(ip, regionFullSyntaxBox, gbc, 0, 0, 3, 2, 3, 1);
			regionFullSyntaxBox.setVisible(false);
			
			dstLabel = new JLabel(translations.getString("dst"));
			PanelDialog.addtopanel(ip,dstLabel,gbc,0,0,6,2,1,1);
			dstLabel.setVisible(false);
			
			dstBox = new JCheckBox();
			PanelDialog.addtopanel(ip,dstBox,gbc,0,0,7,2,1,1);
			dstBox.setVisible(false);
		}
		
		gbc.anchor = GridBagConstraints.CENTER;
		PanelDialog.add(this, ip, gbc, 100, 100, 0, 0, 1, 1);
		gbc.ipadx = 0;
		gbc.ipady = 0;
	}
	
	private void setbpanel(){

		JPanel bp = new JPanel(gbl);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;

		okbutton = new JButton(translations.getString("OK"));
		okbutton.addActionListener(this);
		PanelDialog.addtopanel(bp, okbutton, gbc, 0, 0, 0, 0, 1, 1);
		
		cancelbutton = new JButton(translations.getString("Cancel"));
		cancelbutton.addActionListener(this);
		PanelDialog.addtopanel(bp, cancelbutton, gbc, 0, 0, 1, 0, 1, 1);

		clearbutton = new JButton(translations.getString("Clear"));
		clearbutton.addActionListener(this);
		PanelDialog.addtopanel(bp, clearbutton, gbc, 0, 0, 2, 0, 1, 1);

		nowbutton = new JButton(translations.getString("Now"));
		nowbutton.addActionListener(this);
		PanelDialog.addtopanel(bp, nowbutton, gbc, 0, 0, 3, 0, 1, 1);

		PanelDialog.add(this, bp, gbc, 100, 0, 0, 1, 1, 1);
	}

	/**
	 * Returns null after Cancel or closing, "" after Clear, otherwise "HH:MM:SS" or
	 * "HH:MM:SS|region" as built by setreturn.
	 */
	public String gettime(){

		return rettime;
	}
	
	/**
	 * Returns hour of selected time
	 * @return hour
	 */
	
	public String getHour() {
		return hour;
	}
	
	/**
	 * Returns minute of selected time
	 * @return minute
	 */
	
	public String getMinute() {
		return minute;
	}

	/**
	 * Returns second of selected time
	 * @return second
	 */
	
	public String getSecond() {
		return second;
	}

	/**
	 * Returns region of selected time
	 * @return region
	 */
	
	public String getRegion() {
		return region;
	}

	public void setdefaults(){

		Calendar now = Calendar.getInstance();
		// Hour and minute come from the current system time, and seconds always go back to "00";
		// the Now button and settonow reuse this.
		hourcb.setSelectedItem(Integer.toString(now.get(Calendar.HOUR_OF_DAY)));
		int mi = now.get(Calendar.MINUTE);
		if(mi < 10){

			minutecb.setSelectedItem("0"+mi);
		}else{

			minutecb.setSelectedItem(Integer.toString(mi));
		}
		secondscb.setSelectedItem("00");
	}

	public void actionPerformed(ActionEvent e){

		Object src = e.getSource();
		if(src == okbutton){

			setreturn();
			
		}else if(src == cancelbutton){

			setVisible(false);
		}else if(src == clearbutton){

			rettime = "";
			setVisible(false);
		
		}else if(src == nowbutton){

			setdefaults();
		}
	}

	public void keyPressed(KeyEvent e){
		
		Object src = e.getSource();		
		int keyCode = e.getKeyCode();
		// Enter acts only when the event comes from the dialog itself; other sources are ignored.
		if(src == this){

			if(keyCode == KeyEvent.VK_ENTER){

					setreturn();
			}
		}

	}

	public void keyTyped(KeyEvent e){
		return;
	}

	public void keyReleased(KeyEvent e){
		return;
	}

	private void setreturn(){

			hour = (String)hourcb.getSelectedItem();
			// Hour "7" becomes "07", so with minute "05" and second "00" rettime is "07:05:00".
			if(hour.length() < 2) hour = "0"+hour;
			minute = (String)minutecb.getSelectedItem();
			rettime = hour+":"+minute;
			second = (String)secondscb.getSelectedItem();
			rettime += (":"+second);
			
			if(showregion) {
				// Index 0 of the syntax box is "Shortcut", so the region is the shortcut text,
				// such as "NY", giving "07:05:00|NY".
				if(regionSyntaxBox.getSelectedIndex() == 0) {
					region = (String) regionShortcutBox.getSelectedItem();
					
				} else {
					// In full-syntax mode the region is the 1-based list position: the first entry
					// gives "1", or "1/DST" when the box is ticked.
					region = (regionFullSyntaxBox.getSelectedIndex() + 1) + (dstBox.isSelected() ? "/DST" : "");
				}
				rettime += ("|"+region);
				
			} else {
				// Without the region row, getRegion returns an empty string and rettime has no "|"
				// part.
				region = "";
			}	

			setVisible(false);
	}

	/**
	 * Sets time to current system time
	 */

	public void settonow() {
		
		setdefaults();
	}

	private boolean showregion = false;  // If this is set to TRUE, region selector will be displayed as well
	
	private JLabel regionlabel;
	private JLabel dstLabel;
	private JComboBox regionShortcutBox;
	private JComboBox regionSyntaxBox;
	private JComboBox regionFullSyntaxBox;
	private JCheckBox dstBox;
	
	/**
	 * Order matters: setreturn treats index 0 as shortcut mode, and the item listener compares
	 * against the text "Shortcut".
	 */
	private final String REGIONSYNTAX[] = {"Shortcut","Full syntax"};
	private final String REGIONS[] = { "NY",
			 							 "LO",
			 							 "TO" };
			 
	/**
	 * Each entry's position plus one is the region code that setreturn returns, so inserting or
	 * reordering entries changes those codes.
	 */
	private final String FULLREGIONS[] = { "GMT-12:00 Eniwetok, Kajalein",
										   "GMT-11:00 Midway Is., Samoa",
										   "GMT-10:00 Hawaii",
										   "GMT-09:00 Alaska",
										   "GMT-08:00 Pacific Time (US & Canada); Tijuana",
											 "GMT-07:00 Mountain Time (US and Canada)",
											 "GMT-07:00 Arizona",
											 "GMT-06:00 Mexico City, Tegucigalpa",
											 "GMT-06:00 Central Time (US & Canada)",
											 "GMT-06:00 Saskatchewan",
											 "GMT-05:00 Indiana (East)",
											 "GMT-05:00 Bogota, Lima",
											 "GMT-05:00 Eastern Time (US & Canada)",
											 "GMT-04:00 Santiago",
											 "GMT-04:30 Caracas",
											 "GMT-04:00 Atlantic Time (Canada)",
											 "GMT-03:30 Newfoundland",
											 "GMT-03:00 Buenos Aires",
											 "GMT-03:00 Brasilia",
											 "GMT-02:00 Mid-Atlantic",
											 "GMT-01:00 Azores",
											 "GMT (DST) London, Dublin, Edinburgh, Lisbon",
											 "GMT Greenwich Mean Time - Prime Meridian, Casablanca, ...",
											 "GMT+01:00 Berlin, Brussels, Vienna, Paris, Madrid, Rome, ...",
											 "GMT+02:00 Athens, Helsinki, Istanbul",
											 "GMT+02:00 Eastern Europe",
											 "GMT+02:00 Harare, Pretoria",
											 "GMT+02:00 Israel",
											 "GMT+02:00 Cairo",
											 "GMT+03:00 Kuwait, Nairobi, Riyadh, Bahrain",
											 "GMT+03:00 Moscow,St.Petersburg,Kazan,Volgograd, Baghdad",
											 "GMT+03:30 Tehran",
											 "GMT+04:00 Abu Dhabi, Muscat, Dubai",
											 "GMT+04:30 Kabul",
											 "GMT+05:00 Islamabad, Karachi, Ekaterinburg, Tashkent",
											 "GMT+05:30 Mumbai,Kolkata,Chennai,New Delhi,Colombo",
											 "GMT+06:00 Dhaka",
											 "GMT+06:00 Almaty",
											 "GMT+07:00 Bangkok, Jakarta, Hanoi",
											 "GMT+08:00 Beijing, Chongqing, Urumqi",
											 "GMT+08:00 Hong Kong, Singapore, Taipei",
											 "GMT+09:00 Tokyo, Osaka, Sapporo, Seoul, Yakutsk",
											 "GMT+09:30 Adelaide",
											 "GMT+09:30 Darwin",
											 "GMT+10:00 Canberra, Melbourne, Sydney",
											 "GMT+10:00 Brisbane, Guam, Port Moresby",
											 "GMT+10:00 Hobart",
											 "GMT+11:00 Magadan, Solomon Is., New Caledonia",
											 "GMT+12:00 Kamchatka, Marshall Is.",
											 "GMT+12:00 Wellington, Auckland",
											 "GMT+12:00 Fiji"
											};
    private javax.swing.JComboBox minutecb;
	private javax.swing.JComboBox hourcb;
	private javax.swing.JComboBox secondscb;
	private javax.swing.JButton okbutton;
	private javax.swing.JButton cancelbutton;
	private javax.swing.JButton clearbutton;
	private javax.swing.JButton nowbutton;
	private javax.swing.JFrame caller;
	private javax.swing.JDialog callerd;
	private java.lang.String rettime;
	private java.lang.String hour;
	private java.lang.String minute;
	private java.lang.String second;
	private java.lang.String region;
	private ResourceBundle translations;

	/**
	 * Static, so every instance and both panels share one layout and one constraints object, whose
	 * state carries over between add calls.
	 */
	private static GridBagConstraints gbc = new GridBagConstraints();
	private static GridBagLayout gbl = new GridBagLayout();	

}
