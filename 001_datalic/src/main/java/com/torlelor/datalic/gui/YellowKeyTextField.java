/*
 * A text field that routes typing through an AlphaNumDocument given space, hyphen and underscore,
 * and turns function keys F2 to F11 into fixed words. On such a key press the word is appended to
 * the text, and then each registered YellowKeyListener gets a YellowKeyEvent carrying the same
 * word. When isDDE is set, the word is trimmed and wrapped in angle brackets. Every constructor
 * calls init, which installs the key handler and the document.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.gui.event.YellowKeyEvent;
import com.torlelor.datalic.gui.event.YellowKeyListener;
import com.torlelor.datalic.gui.text.AlphaNumDocument;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.Document;

public class YellowKeyTextField extends JTextField {

    /**
     * Listeners are notified in the order they were added; a listener added twice is notified
     * twice.
     */
    List listeners = Collections.synchronizedList(new ArrayList());

    /**
     * Only the boolean constructor sets this; it chooses between " Corp" style and "<Corp>" style
     * words.
     */
    boolean isDDE = false;

    public YellowKeyTextField() {
        super();
        init();
    }

    public YellowKeyTextField(boolean isDDE) {
        super();
        this.isDDE = isDDE;
        init();
    }

    public YellowKeyTextField(String text) {
        super(text);
        init();
    }

    public YellowKeyTextField(int columns) {
        super(columns);
        init();
    }

    public YellowKeyTextField(String text, int columns) {
        super(text, columns);
        init();
    }

    public YellowKeyTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        init();
        // init has already swapped in an AlphaNumDocument, so this puts the caller's document
        // back, and that document's content and rules then apply.
        if (doc != null) {
            setDocument(doc);
        }
    }

    public void addYellowKeyListener(YellowKeyListener aListener) {
        listeners.add(aListener);
    }

    public void removeYellowKeyListener(YellowKeyListener aListener) {
        listeners.remove(aListener);
    }

    void init() {
        // The text is read before the document swap and written back afterwards, so text passed to
        // the String constructors is kept.
        String text = getText();
        addKeyListener(new YellowKeyAdapter(this));
        this.setDocument(new AlphaNumDocument(" -_"));
        setText(text);
        // This changes a global Swing default, binding END to takeFocus for menu bars, and it is
        // repeated each time a field is built.
        UIManager.put("MenuBar.windowBindings", new Object[] { "END", "takeFocus" });

    }

    void appendykey(String ykey) {
        setText(getText() + ykey);
    }

    void fireYellowKeyPressed(String text) {
        Iterator itr = listeners.iterator();
        YellowKeyListener listen = null;
        while (itr.hasNext()) {
            listen = (YellowKeyListener) itr.next();
            // Each listener gets its own event object, all carrying the same text.
            listen.yellowKeyPressed(new YellowKeyEvent(this, text));
        }
    }

    class YellowKeyAdapter extends KeyAdapter {
        YellowKeyTextField textfield = null;
        public YellowKeyAdapter(YellowKeyTextField comp) {
            textfield = comp;
        }

        public void keyPressed(KeyEvent ke) {
            Character yellowkey = new Character(ke.getKeyChar());
            String itemchosen = null;

            int i = ke.getKeyCode();
            if (i == KeyEvent.VK_F2) {
                itemchosen = " Govt";
            } else if (i == KeyEvent.VK_F3) {
                itemchosen = " Corp";
            } else if (i == KeyEvent.VK_F4) {
                itemchosen = " Mtge";
            } else if (i == KeyEvent.VK_F5) {
                itemchosen = " M-Mkt";
            } else if (i == KeyEvent.VK_F6) {
                itemchosen = " Muni";
            } else if (i == KeyEvent.VK_F7) {
                itemchosen = " Pfd";
            } else if (i == KeyEvent.VK_F8) {
                itemchosen = " Equity";
            } else if (i == KeyEvent.VK_F9) {
                itemchosen = " Comdty";
            } else if (i == KeyEvent.VK_F10) {
                itemchosen = " Index";
            } else if (i == KeyEvent.VK_F11) {
                itemchosen = " Crncy";
            }

            // Keys other than F2 to F11 leave itemchosen null and do nothing. Example: F3 on text
            // "IBM" gives "IBM Corp", or "IBM<Corp>" when isDDE is set.
            if (itemchosen != null) {
                if (isDDE) {
                    itemchosen = "<" + itemchosen.trim() + ">";
                }
                textfield.appendykey(itemchosen);
                textfield.fireYellowKeyPressed(itemchosen);
            }
        }
    }

    /**
     * Demo showing one field in a frame.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(300, 100));
        YellowKeyTextField yfield = new YellowKeyTextField();
        yfield.setColumns(10);
        panel.add(yfield);
        frame.setContentPane(panel);
        frame.pack();
        frame.show();

    }

}
