/*
 * Swing panel with two rows, each a label, a text field and a browse button, for a transform
 * settings file and a transformer directory. The browse buttons open Files choosers and copy a
 * non-null choice into their field, and the getters and setters read and write the fields
 * directly. getCustomizerName picks one of two jar names by checking which exists under a given
 * path.
 */
package com.torlelor.datalic.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** This class creates a transformation options panel, which can be 
 *  added to any dialog object.<br><br>
 *
 *  It holds the transformation settings file and the transformer path.
 */
public final class TransformerOptionsPanel extends JPanel implements ActionListener
{
  private JTextField xffiletextfield, xfpathtextfield;
  private JButton xffilebutton, xfpathbutton;
  private ResourceBundle translations;

  public TransformerOptionsPanel(Locale l)
  {
    // The Locale argument is not used; the texts come from the shared bundle loaded in
    // createpanel.
    createpanel();
  }

  public TransformerOptionsPanel()
  {
    createpanel();
  }

  private void createpanel()
  {
    translations = UtilResourceBundle.getInstance();

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    this.setLayout(gbl);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill   = GridBagConstraints.BOTH;

    PanelDialog.addborder(this, translations.getString("transformoptions"));

    // One focus listener instance serves both text fields.
    DLFocusListener fl = new DLFocusListener();

    xffiletextfield = new JTextField();
    xffiletextfield.addFocusListener(fl);
    xffilebutton = new JButton(translations.getString("browse"));
    xffilebutton.addActionListener(this);

    PanelDialog.addtopanel(this, new JLabel(translations.getString("transformoptionsfilename")),
                         gbc,
                         0,0,0,0,1,1);

    PanelDialog.addtopanel(this, xffiletextfield,
                         gbc,
                         100,0,1,0,1,1);

    PanelDialog.addtopanel(this, xffilebutton,
                         gbc,
                         0,0,2,0,1,1);

    xfpathtextfield = new JTextField();
    xfpathtextfield.addFocusListener(fl);
    xfpathbutton = new JButton(translations.getString("browse"));
    xfpathbutton.addActionListener(this);

    PanelDialog.addtopanel(this, new JLabel(translations.getString("transformoptionspath")),
                         gbc,
                         0,0,0,1,1,1);

    PanelDialog.addtopanel(this, xfpathtextfield,
                         gbc,
                         100,0,1,1,1,1);

    PanelDialog.addtopanel(this, xfpathbutton,
                         gbc,
                         0,0,2,1,1,1);

    // if bbdlcust.jar is present, default the path to user.dir
    File f = new File("bbdlcust.jar");
    // The relative File is resolved against the working directory, so when the jar sits there the
    // path field starts as user.dir; otherwise it starts empty.
    if (f.exists())
    {
      xfpathtextfield.setText(System.getProperty("user.dir"));
    }
  }

  public String getxffile()
  {
    return xffiletextfield.getText();
  }

  public void setxffile(String s)
  {
    xffiletextfield.setText(s);
  }

  public String getxfpath()
  {
    return xfpathtextfield.getText();
  }

  public void setxfpath(String s)
  {
    xfpathtextfield.setText(s);
  }

  // interface actionlistener
  public void actionPerformed(ActionEvent e)
  {
    Object o = e.getSource();

    if (o == xffilebutton)
    {
      // Opens a file chooser starting from the current field text with the .xfs filter; a null
      // result leaves the field as it was.
      String s = Files.getfilename(this, xffiletextfield.getText(), ".xfs",
                           "XFS - " + translations.getString("transformsettingsfile"), true);
      if (s != null) xffiletextfield.setText(s);
    }
    else if (o == xfpathbutton)
    {
      // The directory chooser starts from the current path text; a null result likewise keeps the
      // old value.
      String s = Files.getdirname(this, xfpathtextfield.getText());
      if (s != null) xfpathtextfield.setText(s);
    }
  }

  public static String getCustomizerName(String path)
  {
    // The path is joined by plain concatenation, so it must end with a separator: /opt/x/ gives
    // /opt/x/bbdlxf.jar, while /opt/x would check /opt/xbbdlxf.jar.
    File edicustjar = new File(path + "bbdlxf.jar");

    // bbdlcust.jar is returned whenever bbdlxf.jar is absent, without checking that it exists.
    if (edicustjar.exists()) return "bbdlxf.jar";
    else return "bbdlcust.jar";
  }
}
