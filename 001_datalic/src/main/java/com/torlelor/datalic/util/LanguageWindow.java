/*
 * Shows a modal dialog that asks the user to pick one of ten languages and then either records the
 * choice as a language code and country code, or writes it to a file. Each constructor stores the
 * availability flags and target, builds the window in setwindow (which calls setlpanel and
 * setbpanel), and then calls show(). Because the dialog is modal, show() blocks until setreturn
 * hides it, so the constructor returns only after OK or Enter. In the no-file mode the caller then
 * reads the choice through getlanguage and getcountry. In file mode the choice goes to disk as a
 * single "language|country" line.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.gui.DLImageLibrary;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * UI to get the user's locale.
 */
public final class LanguageWindow
	extends JDialog 
	implements ActionListener,KeyListener 
{

	public LanguageWindow (String filename)
	{
		// Uses the one-argument form, so every language flag keeps its default of true and every
		// button is enabled; nofile stays false, so the choice is written to filename.
		super (new DummyFrame());
		this.filename = filename;
		setwindow();
		// Blocks here until setreturn calls setVisible(false), because setwindow made the dialog
		// modal.
		show();
	}

	public LanguageWindow (String filename,boolean japaneseon,boolean frenchon,boolean germanon,boolean spanishon,boolean portugeseon,boolean italianon,boolean chineseon,boolean koreanon,boolean schineseon)
	{
		super (new DummyFrame());
		this.japaneseon = japaneseon;
		this.frenchon = frenchon;
		this.germanon = germanon;
		this.spanishon = spanishon;
		this.portugeseon = portugeseon;
		this.italianon = italianon;
		this.chineseon = chineseon;
		this.koreanon = koreanon;
		this.schineseon = schineseon;
		this.filename = filename;
		setwindow();
		show();
	}

	public LanguageWindow (boolean japaneseon,boolean frenchon,boolean germanon,boolean spanishon,boolean portugeseon,boolean italianon,boolean chineseon,boolean koreanon,boolean schineseon)
	{
		super (new DummyFrame());
		// This is the only constructor that sets nofile, so it is the only one whose result is
		// readable through getlanguage and getcountry.
		nofile = true;
		this.japaneseon = japaneseon;
		this.frenchon = frenchon;
		this.germanon = germanon;
		this.spanishon = spanishon;
		this.portugeseon = portugeseon;
		this.italianon = italianon;
		this.chineseon = chineseon;
		this.koreanon = koreanon;
		this.schineseon = schineseon;
		filename = filename;
		setwindow();
		show();
	}


	private void setwindow ()
	{
		setTitle("Select Language");

		// Ignores the window's close button, so OK or Enter are the only ways to dismiss the
		// dialog and end the blocking show().
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		Toolkit tk = Toolkit.getDefaultToolkit();

		Dimension size = tk.getScreenSize();

		// Half the screen, capped at 500; for example, a 1024-pixel-wide screen gives 512, which
		// is cut to 500.
		int width = size.width/2;
		if (width>500)
			width = 500;

		// Half the screen height, capped at 500 and raised to 350 when 300 or less; for example,
		// 768 gives 384 and 600 gives 300, which becomes 350.
		int height = size.height/2;
		if (height>500)
			height = 500;
		else if (height<301)
			height = 350;

		int x = width/2;
		int y = height/2;

		setSize(width,height);

		// Places the top-left corner at half the dialog's own size; a 500x384 dialog therefore
		// lands at (250,192) on the screen.
		setLocation(width-x,height-y);

		// Must be set before show() in the constructor, or show() would not block and the caller
		// would read the result too early.
		setModal(true);

		Container contentpane = getContentPane();

		GridBagLayout gb = new GridBagLayout();
		contentpane.setLayout(gb);

		// One constraints object is shared by both panel builders, which each overwrite anchor and
		// fill, so setlpanel must run before setbpanel.
		GridBagConstraints gbc = new GridBagConstraints();
		// GridBagLayout paramters

		JPanel lpanel = new JPanel();
		lpanel.setLayout(gb);
		setlpanel(lpanel,gbc);

		JPanel bpanel = new JPanel();
		bpanel.setLayout(gb);
		setbpanel(bpanel,gbc);

		// Passes this dialog as the key listener, which is how keyPressed receives the Enter key.
		DLRuntime.addKeyAndContainerListenerRecursively(this,this,new DLContainerListener(this));
	}

	private void setlpanel (JPanel panel, GridBagConstraints gbc)
	{

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;

		// put a border for the panel
		panel.setBorder(BorderFactory.createEtchedBorder());

		// get images
		Toolkit tk = Toolkit.getDefaultToolkit();
		ImageIcon japaneseimage = DLImageLibrary.japaneseIcon ;
		ImageIcon japanesenotimage = DLImageLibrary.japaneseNotIcon ;
		ImageIcon chineseimage = DLImageLibrary.chineseIcon ;
		ImageIcon chinesenotimage = DLImageLibrary.chineseNotIcon ;
		ImageIcon schineseimage = DLImageLibrary.simpleChineseIcon ;
		ImageIcon schinesenotimage = DLImageLibrary.simpleChineseNotIcon ;
		ImageIcon koreanimage = DLImageLibrary.koreanIcon ;
		ImageIcon koreannotimage = DLImageLibrary.koreanNotIcon ;

		ButtonGroup bg = new ButtonGroup();

		// English is always enabled and starts selected, and the ButtonGroup keeps exactly one
		// button selected, so setreturn always finds a selection.
		englishbutton = new JRadioButton("English",true);
		bg.add(englishbutton);
		PanelDialog.addtopanel(panel,englishbutton,gbc,100,0,0,0,1,1);
		// Shows the "not" icon while unselected and switches to the selected icon when chosen; the
		// Chinese and Korean buttons follow the same pattern.
		japanesebutton = new JRadioButton("Japanese",japanesenotimage,false);
		japanesebutton.setSelectedIcon(japaneseimage);
		// A disabled button stays in the group but cannot be picked, so its language can only be
		// chosen when its flag is true.
		if (!japaneseon) japanesebutton.setEnabled(false);
		bg.add(japanesebutton);
		PanelDialog.addtopanel(panel,japanesebutton,gbc,100,0,0,1,1,1);
		frenchbutton = new JRadioButton("Fran\u00ef\u00bf\u00bdais",false);
		if (!frenchon) frenchbutton.setEnabled(false);
		bg.add(frenchbutton);
		PanelDialog.addtopanel(panel,frenchbutton,gbc,100,0,0,2,1,1);
		germanbutton = new JRadioButton("Deutsch",false);
		if (!germanon) germanbutton.setEnabled(false);
		bg.add(germanbutton);
		PanelDialog.addtopanel(panel,germanbutton,gbc,100,0,0,3,1,1);
		spanishbutton = new JRadioButton("Espa\u00ef\u00bf\u00bdol",false);
		if (!spanishon) spanishbutton.setEnabled(false);
		bg.add(spanishbutton);
		PanelDialog.addtopanel(panel,spanishbutton,gbc,100,0,0,4,1,1);
		portugesebutton = new JRadioButton("Portugu\u00ef\u00bf\u00bds",false);
		if (!portugeseon) portugesebutton.setEnabled(false);
		bg.add(portugesebutton);
		PanelDialog.addtopanel(panel,portugesebutton,gbc,100,0,0,5,1,1);
		italianbutton = new JRadioButton("Italiano",false);
		if (!italianon) italianbutton.setEnabled(false);
		bg.add(italianbutton);
		PanelDialog.addtopanel(panel,italianbutton,gbc,100,0,0,6,1,1);
		chinesebutton = new JRadioButton("Chinese (traditional)",chinesenotimage,false);
		chinesebutton.setSelectedIcon(chineseimage);
		if (!chineseon) chinesebutton.setEnabled(false);
		bg.add(chinesebutton);
		PanelDialog.addtopanel(panel,chinesebutton,gbc,100,0,0,7,1,1);
		schinesebutton = new JRadioButton("Chinese (simplified)",schinesenotimage,false);
		schinesebutton.setSelectedIcon(schineseimage);
		if (!schineseon) schinesebutton.setEnabled(false);
		bg.add(schinesebutton);
		PanelDialog.addtopanel(panel,schinesebutton,gbc,100,0,0,8,1,1);
		koreanbutton = new JRadioButton("Korean",koreannotimage,false);
		koreanbutton.setSelectedIcon(koreanimage);
		if (!koreanon) koreanbutton.setEnabled(false);
		bg.add(koreanbutton);
		PanelDialog.addtopanel(panel,koreanbutton,gbc,100,0,0,9,1,1);

		// Adds the language panel to the dialog itself, with the larger weights, so it takes the
		// spare space above the button panel.
		PanelDialog.add(this,panel,gbc,100,100,0,0,1,1);
	}

	private void setbpanel (JPanel panel, GridBagConstraints gbc)
	{
		gbc.anchor = GridBagConstraints.CENTER;
		// Resets fill to NONE so the OK button keeps its natural size even though the shared gbc
		// still had BOTH from setlpanel.
		gbc.fill = GridBagConstraints.NONE;

		okbutton = new JButton("OK");
		PanelDialog.addtopanel(panel,okbutton,gbc,100,0,0,0,1,1);
		okbutton.addActionListener(this);
		PanelDialog.add(this,panel,gbc,0,0,0,1,1,1);
	}

	public void actionPerformed (ActionEvent ae)
	{
		// Clicking OK and pressing Enter end in the same setreturn.
		if (ae.getSource()==okbutton) setreturn();
	}

        public void keyPressed(KeyEvent ke)
        {
                if (ke.getKeyCode()==KeyEvent.VK_ENTER) setreturn();
        }

        public void keyReleased(KeyEvent ke)
        {
        }

        public void keyTyped(KeyEvent ke)
        {
        }

	public String getlanguage ()
	{
		return language;
	}

	public String getcountry ()
	{
		return country;
	}

	private void setreturn ()
	{
		// In no-file mode the choice is kept in fields; otherwise it goes only to the file, and
		// language and country stay null.
		if (nofile)
		{
			if (englishbutton.isSelected())
			{
				// Locale codes: ENGLISH with US gives "en" and "US"; traditional and simplified
				// Chinese share "zh" and differ only by country, "TW" versus "CN".
				language = Locale.ENGLISH.toString();
				country = Locale.US.getCountry();
			}
			else if (japanesebutton.isSelected())
			{
				language = Locale.JAPANESE.toString();
				country = Locale.JAPAN.getCountry();
			}
			else if (frenchbutton.isSelected())
			{
				language = Locale.FRENCH.toString();
				country = Locale.FRANCE.getCountry();
			}
			else if (germanbutton.isSelected())
			{
				language = Locale.GERMAN.toString();
				country = Locale.GERMANY.getCountry();
			}
			else if (spanishbutton.isSelected())
			{
				// Spanish and Portuguese use literal strings with three-letter country codes,
				// unlike the two-letter codes the other branches take from Locale.
				language = "es";
				country = "ESP";
			}
			else if (portugesebutton.isSelected())
			{
				language = "pt";		
				country = "PRT";
			}
			else if (italianbutton.isSelected())
			{
				language = Locale.ITALIAN.toString();
				country = Locale.ITALY.getCountry();
			}
			else if (chinesebutton.isSelected())
			{
				language = Locale.CHINESE.toString();
				country = Locale.TAIWAN.getCountry();
			}
			else if (koreanbutton.isSelected())
			{
				language = Locale.KOREAN.toString();
				country = Locale.KOREA.getCountry();
			}
			else if (schinesebutton.isSelected())
			{
				language = Locale.SIMPLIFIED_CHINESE.getLanguage();
				country = Locale.CHINA.getCountry();
			}
			else
			{
				language = Locale.ENGLISH.toString();
				country = Locale.US.getCountry();
			}
		}
		else
		{

			// Any exception while opening or writing the file is caught here, and the dialog still
			// hides below.
			try
			{
	 			// write the selected language and country into the file
				PrintWriter pw = new PrintWriter(new FileWriter(filename));

				// Writes one line such as "ja|JP" for Japanese, language and country joined by a
				// bar.
				if (englishbutton.isSelected()) pw.println(Locale.ENGLISH.toString()+"|"+Locale.US.getCountry());
				else if (japanesebutton.isSelected()) pw.println(Locale.JAPANESE.toString()+"|"+Locale.JAPAN.getCountry());
				else if (frenchbutton.isSelected()) pw.println(Locale.FRENCH.toString()+"|"+Locale.FRANCE.getCountry());
				else if (germanbutton.isSelected()) pw.println(Locale.GERMAN.toString()+"|"+Locale.GERMANY.getCountry());
				else if (spanishbutton.isSelected()) pw.println("es|ESP");
				else if (portugesebutton.isSelected()) pw.println("pt|PRT");
				else if (italianbutton.isSelected()) pw.println(Locale.ITALIAN.toString()+"|"+Locale.ITALY.getCountry());
				else if (chinesebutton.isSelected()) pw.println(Locale.CHINESE.toString()+"|"+Locale.TAIWAN.getCountry());
				else if (koreanbutton.isSelected()) pw.println(Locale.KOREAN.toString()+"|"+Locale.KOREA.getCountry());
				else if (schinesebutton.isSelected()) pw.println(Locale.SIMPLIFIED_CHINESE.getLanguage()+"|"+Locale.CHINA.getCountry());
				else pw.println(Locale.ENGLISH.toString()+"|"+Locale.US.getCountry());

				// close the file
				pw.close();
			}
			catch(Exception e)
			{
			}
		}
		// Hiding the modal dialog releases the show() call waiting in the constructor.
		setVisible(false);
	}

	/**
	 * Availability flags, defaulting to true, that decide which language buttons are enabled.
	 */
	private boolean japaneseon = true;
	private boolean frenchon = true;
	private boolean germanon = true;
	private boolean spanishon = true;
	private boolean portugeseon = true;
	private boolean italianon = true;
	private boolean chineseon = true;
	private boolean koreanon = true;
	private boolean schineseon = true;

	private String language;
	private String country;

	/**
	 * True only when built without a filename; it picks between keeping the result in fields and
	 * writing it to the file.
	 */
	private boolean nofile;
	private String filename;

        private JRadioButton englishbutton;
        private JRadioButton japanesebutton;
        private JRadioButton frenchbutton;
        private JRadioButton germanbutton;
        private JRadioButton spanishbutton;
        private JRadioButton portugesebutton;
        private JRadioButton italianbutton;
        private JRadioButton chinesebutton;
        private JRadioButton koreanbutton;
        private JRadioButton schinesebutton;

        private JButton okbutton;
}
