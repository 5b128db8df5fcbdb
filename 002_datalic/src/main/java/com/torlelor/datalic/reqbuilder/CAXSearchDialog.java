/*
 * Modal dialog that gathers a search scope, search text and a case-sensitivity flag and passes
 * them to the owning CAXDictionaryWindow's search method, showing a message box when nothing is
 * found. The Find button is enabled only while the trimmed text is non-empty, and that state is
 * refreshed on every key release; Enter also runs a search. After a hit the button label changes
 * to the find-next text, and a miss resets it to Find and returns focus to the text field. Closing
 * only hides the dialog, and its position is saved whenever it loses activation.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** search dialog for the CAX dictionary window */
public final class CAXSearchDialog extends JDialog
              implements ActionListener, KeyListener
{
  public CAXSearchDialog(CAXDictionaryWindow p_caller)
  {
    super(p_caller);
    caller = p_caller;
    setwindow();
    // Because setwindow made the dialog modal, show() blocks until Return or closing hides it.
    show();
  }

  private void setwindow()
  {
    // Must run before setmpanel, which builds the combo box from SEARCHINSTRINGS.
    setStaticStrings();
    setTitle(msgs.getString("caxsearch"));
    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){e.getWindow().setVisible(false);}
      public void windowDeactivated(WindowEvent e){savewindowposition();}
    });

    // A third of the screen width capped at 350 and a quarter of the height capped at 300, centred
    // on the caller; on 1920x1080 this gives 350x270, placed 175 left of the caller's centre.
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int width = d.width/3;
    if (width > 350)
      width = 350;
    int height = d.height/4;
    if (height > 300)
      height = 300;
    Components.setwindowposition(this,new StringBuffer().
                                 append(caller.getWidth()/2 + caller.getX() - width/2).
                                 append(",").
                                 append(caller.getHeight()/2 + caller.getY() - height/2).
                                 append(",").append(width).append(",").append(height).toString());
    setResizable(false);
    setModal(true);
    getContentPane().setLayout(gbl);
    setmpanel();
    setbpanel();
  }

  private void setmpanel()
  {
    JPanel panel = new JPanel(gbl);
    panel.setBorder(BorderFactory.createEtchedBorder());
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;

    DLFocusListener dlfl  = new DLFocusListener();

// PANEL
    PanelDialog.addtopanel(panel,new JLabel(new StringBuffer().
                                            append(msgs.getString("Search")).
                                            append(" ").
                                            append(msgs.getString("in")).toString()),
			   gbc,0,0,0,0,1,1);
    // The selected index goes straight to caller.search, so the order of SEARCHINSTRINGS, with 0
    // meaning all, is what the caller interprets.
    searchinbox = new JComboBox(SEARCHINSTRINGS);
    searchinbox.addFocusListener(dlfl);
    PanelDialog.addtopanel(panel,searchinbox,gbc,0,0,1,0,1,1);

// blank line
    PanelDialog.addtopanel(panel,new JLabel(" "),gbc,0,0,0,1,1,1);

// search for and text fields
    PanelDialog.addtopanel(panel,new JLabel(msgs.getString("searchfor")),gbc,0,0,0,2,1,1);
    searchtext = new JTextField();
    searchtext.addFocusListener(dlfl);
    // Key events drive both the Find button's enabled state and searching with Enter.
    searchtext.addKeyListener(this);
    PanelDialog.addtopanel(panel,searchtext,gbc,100,0,1,2,1,1);
    findbutton = new JButton(msgs.getString("Find"));
    findbutton.addActionListener(this);
    findbutton.setEnabled(false);
    PanelDialog.addtopanel(panel,findbutton,gbc,0,0,2,2,1,1);

// blank line
    PanelDialog.addtopanel(panel,new JLabel(" "),gbc,0,0,0,3,1,1);

// case sensitive option
    casesensitivecbox = new JCheckBox(msgs.getString("casesensitive"));
    PanelDialog.addtopanel(panel,casesensitivecbox,gbc,0,0,1,4,1,1);

    PanelDialog.add(this,panel,gbc,100,100,0,0,1,1);
  }

  private void setbpanel()
  {
    JPanel panel = new JPanel(gbl);
// ButtonsPanel
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    retbutton = new JButton(msgs.getString("Return"));
    retbutton.addActionListener(this);
    PanelDialog.addtopanel(panel,retbutton,gbc,0,0,0,0,1,1);

    PanelDialog.add(this,panel,gbc,100,0,0,1,1,1);
  }

// string values
  private void setStaticStrings()
  {
    // Rebuilt for each dialog from the resource bundle; entry order must match the scope indexes
    // the caller expects.
    SEARCHINSTRINGS = new String[]{msgs.getString("all"),
                                   msgs.getString("actionclass"),
                                   msgs.getString("actionclassdescription"),
                                   msgs.getString("actionmnemonics"),
                                   msgs.getString("calcrtid"),
                                   msgs.getString("fielddescription"),
                                   msgs.getString("fieldmnemonics"),
                                  };
  }

  public void actionPerformed(ActionEvent e)
  {
    Object s = e.getSource();
    if (s == findbutton)
    {
      // Uses srchtxt captured at the last key release rather than reading the text field again.
      isstringfound = caller.search(searchinbox.getSelectedIndex(),srchtxt,casesensitivecbox.isSelected());
      if (!isstringfound)
      {
        JOptionPane.showMessageDialog(this,new StringBuffer().
                                      append(msgs.getString("srchstringnotfound")).append("\n").
                                      append(srchtxt).toString(),
                                      msgs.getString("Search"),
                                      JOptionPane.INFORMATION_MESSAGE);
        findbutton.setText(msgs.getString("Find"));
        searchtext.requestFocus();
      }
      else if (findbutton.getText().equals(msgs.getString("Find")))
        findbutton.setText(msgs.getString("findnext"));
    }
    else if (s == retbutton)
      setVisible(false);
  }

  public void keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      if (!srchtxt.equals(""))
      {
        // The wait cursor is shown only for the duration of the synchronous search call.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        isstringfound = caller.search(searchinbox.getSelectedIndex(), srchtxt,casesensitivecbox.isSelected());
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      if (!isstringfound)
      {
        JOptionPane.showMessageDialog(this,new StringBuffer().
                                      append(msgs.getString("srchstringnotfound")).append("\n").
                                      append(srchtxt).toString(),
                                      msgs.getString("Search"),
                                      JOptionPane.INFORMATION_MESSAGE);
        findbutton.setText(msgs.getString("Find"));
        searchtext.requestFocus();
      }
      else if (findbutton.getText().equals(msgs.getString("Find")))
        findbutton.setText(msgs.getString("findnext"));
    }
  }

  public void keyReleased(KeyEvent e)
  {
    // Trimming makes whitespace-only input count as empty, which disables Find.
    srchtxt = searchtext.getText().trim();
    if (srchtxt.equals(""))
    {
      findbutton.setText(msgs.getString("Find"));
      findbutton.setEnabled(false);
      searchtext.requestFocus();
    }
    else
      findbutton.setEnabled(true);
  }

  public void keyTyped(KeyEvent e){}

  /**
   * Called on every deactivation, so the last position is stored even when the dialog is only
   * hidden.
   */
  private void savewindowposition(){Components.savewindowposition(this);}

  private boolean isstringfound = false;
  private String srchtxt = "";
  private CAXDictionaryWindow caller;
  private JComboBox searchinbox;
  private JTextField searchtext;
  private JButton findbutton;
  private JCheckBox casesensitivecbox;
  private JButton retbutton;
  private static final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
  private static String[] SEARCHINSTRINGS;
  /**
   * Static layout and constraints shared by every instance; setmpanel and setbpanel reset anchor
   * and fill before adding components.
   */
  private static GridBagLayout gbl = new GridBagLayout();
  private static GridBagConstraints gbc = new GridBagConstraints();
}
