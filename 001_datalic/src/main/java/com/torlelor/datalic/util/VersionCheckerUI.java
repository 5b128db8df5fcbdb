package com.torlelor.datalic.util;

import com.torlelor.datalic.api.ExtendedFTPConnection;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
* Contains controls that allow the user to FTP to the FTP site to
* verify the version number.
*/

public final class VersionCheckerUI extends JDialog implements ActionListener, MouseListener
{
	/**
	* Class Constructor.
	*
	* @param caller The parent frame.
	* @param locale The client's locale.
	* @param parenttranslations The translations for the client.
	* @param ftp Indicates if the FTP version checker is used.
	*/
	public VersionCheckerUI( JFrame caller, Locale locale, ResourceBundle parenttranslations, boolean ftp )
	{
		super( caller );
		this.caller = caller;
		this.parenttranslations = parenttranslations;
		this.ftp = ftp;

		translations = UtilResourceBundle.getInstance( );


		// With no initial values the text fields start empty and the port starts as 21. Empty
		// values are filled from the saved info file in setMainPanel.
		setwindow( "", "", "", "21" );
	}
	
	/**
	* Class Constructor.
	*
	* @param caller The parent frame.
	* @param parenttranslations The translations for the client.
	* @param ftp Indicates if the FTP version checker is used.
	*/
	public VersionCheckerUI( JFrame caller, ResourceBundle parenttranslations, boolean ftp )
	{
		super( caller );
		this.caller = caller;
		this.parenttranslations = parenttranslations;
		this.ftp = ftp;

		translations = UtilResourceBundle.getInstance( );

		setwindow( "", "", "", "21" );
	}

	/**
	* Class Constructor.
	*
	* @param caller The parent frame.
	* @param locale The client's locale.
	* @param parenttranslations The translations for the client.
	* @param login Initial login.
	* @param password Initial password.
	* @param host Initial host.
	* @param port Initial port.
	*/
	public VersionCheckerUI( JFrame caller, Locale locale, ResourceBundle parenttranslations, String login, String password, String host, String port )
	{
		super( caller );
		this.caller = caller;
		this.parenttranslations = parenttranslations;

		translations = UtilResourceBundle.getInstance( );

		// Empty strings mean "use the saved value". None of the four values may be null, because
		// setMainPanel calls equals on each of them.
		setwindow( login, password, host, port );
	}

	/**
	* Class Constructor.
	*
	* @param caller The parent frame.
	* @param parenttranslations The translations for the client.
	* @param login Initial login.
	* @param password Initial password.
	* @param host Initial host.
	* @param port Initial port.
	*/
	public VersionCheckerUI( JFrame caller, ResourceBundle parenttranslations, String login, String password, String host, String port )
	{
		super( caller );
		this.caller = caller;
		this.parenttranslations = parenttranslations;

		translations = UtilResourceBundle.getInstance( );

		setwindow( login, password, host, port );
	}

	/**
	* Displays the contents of the dialog.
	*
	* @param login Initial login.
	* @param password Initial password.
	* @param host Initial host.
	* @param port Initial port.
	*/
	private void setwindow( String login, String password, String host, String port )
	{
		/* Set the title. */
		setTitle( translations.getString( "versionchecker" ) );

		// Closing the window only hides it, so the same dialog and its fields can be shown again
		// after a reset.
		addWindowListener(new WindowAdapter()
		{
			/**
			* This method hides the window clicked.
			*
			* @param event The window event.
			*/
			public void windowClosing(WindowEvent event)
			{
				event.getWindow().setVisible(false);
			}

			/**
			* Refreshes the look of the window when it is activated.
			*
			* @param event The window event.
			*/
			public void windowActivated(WindowEvent event)
			{
				// Any exception from refreshing the look is ignored so that activation never
				// fails.
				try {SwingUtilities.updateComponentTreeUI(event.getWindow());} catch (Exception exception) {}
			}
		});

		// Each side is a third of the screen, capped at 500. For example, 1920x1080 gives 640,
		// capped to 500 wide, and 360 high.
		Dimension sy = Toolkit.getDefaultToolkit().getScreenSize();

		int bz = 0;
		bz = sy.width/3;
		if (bz > 500)
			bz = 500;
		int by = 0;
		by = sy.height/3;
		if (by > 500)
			by = 500;
		setSize(bz,by);

		// Centres the dialog on the caller. A frame at x=100 and 800 wide, with a 500-wide dialog,
		// gives x = 400+100-250 = 250.
		setLocation( caller.getWidth( )/2+caller.getX( )-bz/2, caller.getHeight( )/2+caller.getY( )-by/2 );

		// Must be modal before show(), so that show() blocks until the dialog is hidden.
		setModal( true );

		/* Lay out the content pane with the shared grid bag. */
		getContentPane( ).setLayout( gbl );

		// The panels go into grid rows 0 to 3 in this order. All of them must exist before
		// setmainpanelvisibility runs, because it touches both panels and the check button.
		setTopPanel( );
		setMainPanel( login, password, host, port );
		setSendFilePanel( );
		setButtonPanel( );

		// setSelected does not fire an action event, so the panels are switched here by hand.
		if (!ftp)
		{
			sendfilebutton.setSelected( true );
			setmainpanelvisibility( );
		}

		// Because the dialog is modal, the constructor returns only after the dialog is hidden.
		show( );
	}

	/**
	* Sets up the options for checking the version number.
	*/
	private void setTopPanel( )
	{
		JPanel versionpanel = new JPanel( );

		// gbc is static and shared by every panel and every instance, so anchor and fill are set
		// again before each panel is filled.
		gbc.anchor = gbc.WEST;
		gbc.fill = gbc.BOTH;

		versionpanel.setBorder( BorderFactory.createEtchedBorder( ) );

		sendfilebutton = new JRadioButton( translations.getString( "sendfile" ), false );
		sendfilebutton.addActionListener(this);
		PanelDialog.addtopanel( versionpanel, sendfilebutton, gbc, 100, 0, 0, 0, 1, 1 );
		ftpbutton = new JRadioButton( translations.getString( "FTP" ), true );
		ftpbutton.addActionListener(this);
		PanelDialog.addtopanel( versionpanel, ftpbutton, gbc, 100, 0, 0, 1, 1, 1 );

		// Starts at the FTP button, so the first switch to Send File runs the external command.
		lastselectedbutton = ftpbutton;

		ButtonGroup contents_butgrp = new ButtonGroup( );
		contents_butgrp.add( sendfilebutton );
		contents_butgrp.add( ftpbutton );

		PanelDialog.add( this, versionpanel, gbc, 100, 0, 0, 0, 1, 1 );
	}

	/**
	* Displays the options and activities once FTP is chosen.
	*
	* @param login Initial login.
	* @param password Initial password.
	* @param host Initial host.
	* @param port Initial port.
	*/
	private void setMainPanel( String login, String password, String host, String port )
	{
		mainpanel = new JPanel( gbl );

		gbc.anchor = gbc.WEST;
		gbc.fill = gbc.BOTH;

		mainpanel.setBorder( BorderFactory.createEtchedBorder( ) );

		VersionCheckerInfoFile vcinfofile = new VersionCheckerInfoFile( );
		String[] v1 = null;
		// If the saved info cannot be read, v1 stays null and the passed values are kept. Entries
		// are used by position: 0 login, 1 password, 2 host, 3 port. This is the order savevalues
		// writes in checkforupdate.
		try { v1 = vcinfofile.getvalues( ); } catch (Exception e) {}

		PanelDialog.addtopanel( mainpanel, new JLabel( translations.getString("loginlabel") ), gbc, 0, 0, 0, 0, 1, 1 );
		if ( ( login.equals("") ) && ( v1 != null ) && ( v1.length > 0 ) )
			login = v1[0];
		logintext = new JTextField( login );
		PanelDialog.addtopanel( mainpanel, logintext, gbc, 100, 0, 1, 0, 1, 1 );

		PanelDialog.addtopanel( mainpanel, new JLabel( translations.getString("Password") ), gbc, 0, 0, 0, 1, 1, 1 );
		if ( ( password.equals("") ) && ( v1 != null ) && ( v1.length > 1 ) )
			password = v1[1];
		passwordtext = new JPasswordField( password );
		PanelDialog.addtopanel( mainpanel, passwordtext, gbc, 100, 0, 1, 1, 1, 1 );

		PanelDialog.addtopanel( mainpanel, new JLabel( translations.getString("Machine") ), gbc, 0, 0, 0, 2, 1, 1 );
		hostBox = new JComboBox( );
		// The host list is filled before a host is selected, so a saved host that is already
		// listed shows as selected.
		loadPreferences();
		if ( ( host.equals("") ) && ( v1 != null ) && ( v1.length > 2 ) )
			host = v1[2];
		hostBox.setSelectedItem(host);
		PanelDialog.addtopanel( mainpanel, hostBox, gbc, 100, 0, 1, 2, 1, 1 );

		PanelDialog.addtopanel( mainpanel, new JLabel( translations.getString("hostport") ), gbc, 0, 0, 0, 3, 1, 1 );
		hostporttext = new IntTextField( 7, 10 );
		if ( ( port.equals("") ) && ( v1 != null ) && ( v1.length > 3 ) )
			port = v1[3];
		hostporttext.setText(port);
		PanelDialog.addtopanel( mainpanel, hostporttext, gbc, 0, 0, 1, 3, 1, 1 );

		PanelDialog.add( this, mainpanel, gbc, 100, 100, 0, 1, 1, 1 );
	}

	/**
	* Displays the options and activities once Send File is chosen.
	*/
	private void setSendFilePanel( )
	{
		sendfilepanel = new JPanel( gbl );

		gbc.anchor = gbc.WEST;
		gbc.fill = gbc.BOTH;

		sendfilepanel.setBorder( BorderFactory.createEtchedBorder( ) );

		PanelDialog.addtopanel( sendfilepanel, new JLabel( translations.getString( "DLSDGO" ), JLabel.CENTER ), gbc, 100, 100, 0, 0, 1, 1 );
		PanelDialog.addtopanel( sendfilepanel, new JLabel( translations.getString( "currentversion" ) + " " + parenttranslations.getString( "versionnum" ) , JLabel.CENTER ), gbc, 100, 100, 0, 1, 1, 1 );

		PanelDialog.add( this, sendfilepanel, gbc, 100, 100, 0, 2, 1, 1 );
		// Hidden at first because FTP is the default choice.
		sendfilepanel.setVisible(false);
	}

	/**
	* Displays the check update and return button.
	*/
	private void setButtonPanel( )
	{
		JPanel buttonpanel = new JPanel( gbl );

		gbc.anchor = gbc.WEST;
		gbc.fill = gbc.BOTH;

		checkbutton = new JButton( parenttranslations.getString("checkupdate") );
		checkbutton.addActionListener(this);
		PanelDialog.addtopanel( buttonpanel, checkbutton, gbc, 0, 0, 0, 0, 1, 1 );

		retbutton = new JButton( translations.getString("Return") );
		retbutton.addActionListener(this);
		PanelDialog.addtopanel( buttonpanel, retbutton, gbc, 0, 0, 1, 0, 1, 1 );

		PanelDialog.add( this, buttonpanel, gbc, 100, 0, 0, 3, 1, 1 );
	}

	/**
	* Handle button events.
	*
	* @param event Contains an action event.
	*/
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource( );

		if ( source == sendfilebutton )
		{
			setmainpanelvisibility( );
		}
		else if ( source == ftpbutton )
		{
			setmainpanelvisibility( );
		}
		else if ( source == checkbutton )
		{
			// The check runs on the event thread, so the wait cursor stays until the check and
			// every dialog it opens have returned.
			this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			checkforupdate( );
			this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		}
		else if ( source == retbutton )
		{
			setVisible(false);
		}
	}

	/**
	* Ignored.
	*
	* @param event Contains a mouse event.
	*/
	public void mousePressed(MouseEvent event)
	{
	}

	/**
	* Ignored.
	*
	* @param event Contains a mouse event.
	*/
	public void mouseReleased(MouseEvent event)
	{
	}

	/**
	* Ignored.
	*
	* @param event Contains a mouse event.
	*/
	public void mouseEntered(MouseEvent event)
	{
	}

	/**
	* Ignored.
	*
	* @param event Contains a mouse event.
	*/
	public void mouseExited(MouseEvent event)
	{
	}

	/**
	* Handle mouse clicked event.
	*
	* @param event Contains a mouse event.
	*/
	public void mouseClicked(MouseEvent event)
	{
		// Any click brings the panels back in line with the selected radio button.
		setmainpanelvisibility( );
	}

	/**
	* Sets the visibility of the main panel.
	*/
	private void setmainpanelvisibility( )
	{
		if ( sendfilebutton.isSelected( ) )
		{
			mainpanel.setVisible(false);
			sendfilepanel.setVisible(true);

			checkbutton.setEnabled(false);

			// The external command runs only when switching to Send File from FTP, not each time
			// Send File is reselected. Any failure of the command is ignored.
			if (lastselectedbutton != sendfilebutton)
			{
				try
				{
					// The suffix depends on the application name. Any name not listed keeps this
					// default.
					String endchars = " RB<GO>";
					String appname = parenttranslations.getString( "appname" );
					if (appname.equals( "FTP Client" ) )
					{
						endchars = " FC<GO>";
					}
					else if (appname.equals( "Data Filter" ) )
					{
						endchars = " DF<GO>";
					}
					else if (appname.equals( "Transformer" ) )
					{
						endchars = " XF<GO>";
					}
					else if(appname.equals( "PSND Converter" ) )
					{
						endchars = " PC<GO>";
					}
					Runtime.getRuntime().exec( "deex.exe " + "\"<CANCEL><GO><BLP-1>DLSD" + endchars + "\"" );
				}
				catch (Exception ex) { }

				lastselectedbutton = sendfilebutton;
			}
		}
		else
		{
			mainpanel.setVisible(true);
			sendfilepanel.setVisible(false);

			checkbutton.setEnabled(true);

			// Resetting this makes the next switch to Send File run the command again.
			lastselectedbutton = ftpbutton;
		}
	}

	/**
	* Checks for the latest update.
	*/
	private void checkforupdate( )
	{	
		// The login must be non-blank after trimming. The password only has to be non-empty and is
		// not trimmed.
		if ( logintext.getText( ).trim( ).equals( "" ) )
		{
			JOptionPane.showMessageDialog( this, translations.getString("accountrequired"), translations.getString("missinginfo"), JOptionPane.INFORMATION_MESSAGE );
			logintext.requestFocus( );
			return;
		}

		if ( passwordtext.getPassword( ).length == 0 )
		{
			JOptionPane.showMessageDialog( this, translations.getString("passwordrequired"), translations.getString("missinginfo"), JOptionPane.INFORMATION_MESSAGE );
			passwordtext.requestFocus( );
			return;
		}
		// The host is whatever item the box holds as selected, and may be null if nothing is
		// selected.
		String host = (String)hostBox.getSelectedItem();
		VersionCheckerInfoFile vcinfofile = new VersionCheckerInfoFile( );
		try
		{
			// The values are saved before the check. A failed save is ignored and the check still
			// goes ahead.
			vcinfofile.savevalues( logintext.getText( ).trim( ), String.valueOf( passwordtext.getPassword( ) ), host, hostporttext.getText( ) );
		}
		catch ( Exception e )
		{
		}

		VersionChecker versionchecker = new VersionChecker( logintext.getText( ).trim( ), String.valueOf( passwordtext.getPassword( ) ), host, hostporttext.getText( ), parenttranslations.getString( "appname" ), parenttranslations.getString( "versionnum" ) );
		if ( versionchecker.isnewversion( ) )
		{
			// For this application the user is only told about the new version. Nothing is
			// downloaded.
			if ( ( parenttranslations.getString( "appname" ).equals( "Transformer" ) ) )
			{
				JOptionPane.showMessageDialog( this, translations.getString( "newversion" ) + translations.getString( "version" ) + " " + versionchecker.getlatestversion( ) + "\n" + translations.getString( "contactsupport" ), parenttranslations.getString( "checkupdate" ), JOptionPane.INFORMATION_MESSAGE );
				setVisible( false );
				return;
			}

			if ( JOptionPane.showConfirmDialog( this, translations.getString( "newversion" ) + translations.getString( "version" ) + " " + versionchecker.getlatestversion( ) + "\n" + translations.getString( "updateapp" ), parenttranslations.getString( "checkupdate" ), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION )
			{
				// On Windows the executable update is fetched from the notices folder and run, and
				// then the whole program exits. Any failure shows the exception text and hides the
				// dialog without exiting.
				if ( System.getProperty( "os.name" ).indexOf( "Windows" ) != -1 )
				{
					JOptionPane.showMessageDialog( this, translations.getString( "closedlapps" ), parenttranslations.getString( "checkupdate" ), JOptionPane.INFORMATION_MESSAGE );
					String updatexe = "";
			
					try
					{
						ExtendedFTPConnection ftp = new ExtendedFTPConnection( host, hostporttext.getText( ), logintext.getText( ).trim( ), String.valueOf( passwordtext.getPassword( ) ), null );

						ftp.open( );
						ftp.login( );
						ftp.cwd( "notices" );
						updatexe = getupdatefile( parenttranslations.getString( "appname" ), versionchecker.getlatestversion( ), true );
						// The local name equals the remote name, so the file lands in the working
						// directory.
						ftp.get( updatexe, updatexe );
						ftp.close( );
					}
					catch ( Exception e )
					{
						JOptionPane.showMessageDialog( this, e.toString( ), parenttranslations.getString( "checkupdate" ), JOptionPane.ERROR_MESSAGE );
						setVisible( false );
						return;
					}
					
					try
					{
						Runtime.getRuntime().exec( updatexe );
					}
					catch ( Exception e )
					{
						JOptionPane.showMessageDialog( this, e.toString( ), parenttranslations.getString( "checkupdate" ), JOptionPane.ERROR_MESSAGE );
						setVisible( false );
						return;
					}
					System.exit( 0 );
				}
				else
				{
					// On other systems the archive is only downloaded and its path reported.
					// Nothing is run.
					String updatexe = "";
			
					try
					{
						ExtendedFTPConnection ftp = new ExtendedFTPConnection( host, hostporttext.getText( ), logintext.getText( ).trim( ), String.valueOf( passwordtext.getPassword( ) ), null );

						ftp.open( );
						ftp.login( );
						ftp.cwd( "notices" );
						updatexe = getupdatefile( parenttranslations.getString( "appname" ), versionchecker.getlatestversion( ), false );
						ftp.get( updatexe, updatexe );
						ftp.close( );
					}
					catch ( Exception e )
					{
						JOptionPane.showMessageDialog( this, e.toString( ), parenttranslations.getString( "checkupdate" ), JOptionPane.ERROR_MESSAGE );
						setVisible( false );
						return;
					}
					
					JOptionPane.showMessageDialog( this, translations.getString( "updatefiledownloaded" ) + System.getProperty( "user.dir" ) + File.separator + updatexe + "\n" + translations.getString( "sysadmininstall" ), parenttranslations.getString( "checkupdate" ), JOptionPane.INFORMATION_MESSAGE );
				}
			}
		}
		else
		{
			JOptionPane.showMessageDialog( this, translations.getString( "nonewversion" ) + " " + translations.getString( "version" ) + " " + parenttranslations.getString( "versionnum" ), parenttranslations.getString( "checkupdate" ), JOptionPane.INFORMATION_MESSAGE );
		}

		setVisible( false );
	}

	/**
	* Format the long update filename.
	*
	* @param appname The application name.
	* @param versionnum The version number.
	* @param exe Is this an executable update?
	*
	* @return The filename.
	*/
	private String getupdatefile( String appname, String versionnum, boolean exe )
	{
		String versionnumber;

		if ( versionnum.indexOf( "." ) == versionnum.lastIndexOf( "." ) )
			versionnumber = versionnum.substring( 0, versionnum.indexOf( "." ) ) + "-" + versionnum.substring( versionnum.indexOf( "." )+1 );
		else
			versionnumber = versionnum.substring( 0, versionnum.indexOf( "." ) ) + "-" + versionnum.substring( versionnum.indexOf( "." )+1, versionnum.lastIndexOf( "." ) );

		// For example, "Data Filter" with "4.2.0" and exe true gives "df4-2.exe". Any application
		// name not listed yields an empty string.
		if ( appname.equals( "Request Builder" ) || appname.equals( "FTP Client" ) )
		{
			if ( exe )
				return( "rb"+versionnumber+"win.exe" );
			else
				return( "rb"+versionnumber+"jav.jar" );
		}
		else if ( appname.equals( "Transformer" ) )
		{
			if ( exe )
				return( "xf"+versionnumber+".exe" );
			else
				return( "xf"+versionnumber+".tar.gz" );
		}
		else if ( appname.equals( "Data Filter" ) )
		{
			if ( exe )
				return( "df"+versionnumber+".exe" );
			else
				return( "df"+versionnumber+".tar.gz" );
		}
		else if ( appname.equals( "PSND Converter" ) )
		{
			if ( exe )
				return( "pc"+versionnumber+".exe" );
			else
				return( "pc"+versionnumber+".tar.gz" );
		}
		else
			return( "" );
	}

	/**
	* Reset the dialog.
	*/
	public void reset( )
	{
		// Switching to Send File here runs the external command if FTP was the last choice.
		if (!sendfilebutton.isSelected())
		{
			sendfilebutton.setSelected( true );
			setmainpanelvisibility( );
		}
	}

	/**
	* Reset the dialog with updated info.
	*
	* @param login Initial login.
	* @param password Initial password.
	* @param host Initial host.
	*/
	public void reset( String login, String password, String host )
	{
		// The port field is left as it was.
		logintext.setText(login);
		passwordtext.setText(password);
		hostBox.setSelectedItem(host);

		if (!ftpbutton.isSelected())
		{
			ftpbutton.setSelected( true );
			setmainpanelvisibility( );
		}
	}

	/**
	* Fills the host list from the saved host preferences.
	*/
	public void loadPreferences() {
		hosts.loadPreferences();
		String [] tList = hosts.getHostMachines();
		// A null list adds nothing. Items are appended, so each call adds the saved hosts again.
		for(int i=0 ; tList != null && i<tList.length ; i++) {
			hostBox.addItem(tList[i]);			
		}
	}
	
	// Java-related class variables
	private static GridBagConstraints gbc = new GridBagConstraints( );
	/**
	 * Both are static and shared by every dialog, together with the panels inside them.
	 */
	private static GridBagLayout gbl = new GridBagLayout( );

	// Non-Java-related instance variables
	private ResourceBundle translations;

	private JFrame caller;
	private ResourceBundle parenttranslations;
	/**
	 * The login constructors leave this true, so those dialogs open on FTP.
	 */
	private boolean ftp = true;

	private JRadioButton sendfilebutton;
	private JRadioButton ftpbutton;

	private JRadioButton lastselectedbutton;

	private JPanel mainpanel;
	private JPanel sendfilepanel;

	private JTextField logintext;
	private JPasswordField passwordtext;
	private JComboBox hostBox;
	/**
	 * Static, so every dialog reads the same host preferences.
	 */
	private static HostPreferences hosts = new HostPreferences();
	private IntTextField hostporttext;

	private JButton checkbutton;
	private JButton retbutton;
}
