/*
 * Shows read-only styled text in a vertically scrolling pane, one message per line. The
 * constructor creates the text pane, registers named styles on it and then caches its Document.
 * Each print method inserts the message plus a newline at an offset, using the style looked up by
 * name. The constants below are the names that were registered.
 */
package com.torlelor.datalic.gui;

import java.awt.Point;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class MessageDisplayPane extends JScrollPane
{
  /**
   * Style names registered in initStylesForTextPane; pass one of them to the print methods.
   */
  public static String BOLD_STYLE = "bold";
  public static String REGULAR_STYLE = "regular";
  public static String ITALIC_STYLE = "italic";
  public static String REGULAR_SMALL_STYLE = "regsmall";

  protected JTextPane textpane;
  protected Document  doc;

  protected static Point TOP_LEFT_POINT = new Point(0, 0);

  boolean localize = false;


  public MessageDisplayPane()
  {
    this(false);
  }

  public MessageDisplayPane(boolean localize_)
  {
    textpane = new JTextPane();
    textpane.setEditable(false);

    // localize must be set before initStylesForTextPane runs, because that method reads it to
    // choose the font.
    localize = localize_;
    initStylesForTextPane(textpane);

    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    doc = textpane.getDocument();
    getViewport().setView(textpane);
    localize = localize_;
  }




  public void printMessageAtTop(String arg, String style)
  {
    printMessage(0, arg, style);
  }

  public void printMessage(String arg, String style)
  {
    printMessage(doc.getLength(), arg, style);
  }

  /**
   * Appends "\n" to arg. An offset outside 0..document length throws BadLocationException, which
   * is printed, and nothing is inserted.
   */
  public void printMessage(int offset, String arg, String style)
  {
    try
    {
      doc.insertString(offset, arg + "\n", textpane.getStyle(style));
    } catch (BadLocationException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Removes all text from the document; the styles stay, because they are registered on the text
   * pane.
   */
  public void clear()
  {
    try
    {
      doc.remove(0, doc.getLength());
    } catch (BadLocationException e)
    {
      e.printStackTrace();
    }
  }

  /*
   * Accessor methods
   */
  public JTextPane getTextPane()
  {
    return textpane;
  }

  public Document getDocument()
  {
    return doc;
  }

  public boolean isEditable()
  {
    return textpane.isEditable();
  }

  public void setEditable(boolean editable)
  {
    textpane.setEditable(editable);
  }

  /**
   * Uses the locale font when localize is set and one is found, and "courier" otherwise. The
   * family is set on the default style, and regular and its derived styles inherit it through
   * their parent chain.
   */
  private void initStylesForTextPane(JTextPane textPane)
  {
    String font = null;

    Style s = null;

    // Initialize some styles.
    Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
    if (localize){
    font = LocaleFontLocator.locateFontName(Locale.getDefault().getLanguage());
    }
    if (font == null)
        font = "courier";
    Style regular = textPane.addStyle(REGULAR_STYLE, def);
    StyleConstants.setFontFamily(def, font);


    // Each of the next styles derives from regular and changes one attribute: 10-point size,
    // italic, or bold.
    s = textPane.addStyle(REGULAR_SMALL_STYLE, regular);
    StyleConstants.setFontSize(s, 10);

    s = textPane.addStyle(ITALIC_STYLE, regular);
    StyleConstants.setItalic(s, true);

    s = textPane.addStyle(BOLD_STYLE, regular);
    StyleConstants.setBold(s, true);

  }

} // MessageDisplayPane
