package com.torlelor.datalic.gui;

import com.torlelor.datalic.api.DLString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * A borderless startup window showing an image, optional text lines and a progress bar. Each
 * constructor makes it visible at once.
 */
public final class SplashWindow extends JWindow {
    /**
     * constructor
     * 
     * @param parent the parent window
     * @param splashIm the splash&#46gif image to use
     */
    public SplashWindow(Frame parent, Image splashIm) {
        super(parent);
        this.parent = parent;
        this.splashIm = splashIm;
        initialize();
        // This constructor leaves addText false, so only the image and the status line are
        // painted.
        this.setVisible(true);
    }

    /**
     * constructor
     * 
     * @param parent the parent
     * @param title lines to appear on splash, separated by "|". If null or empty then a default title is used.
     */
    public SplashWindow(Frame parent, String title) {
        super(parent);
        this.parent = parent;

        // The tracker lets the constructor block until the image has loaded before the window is
        // shown.
        MediaTracker tracker = new MediaTracker(this);
        splashIm = DLImageLibrary.smallSplashImage;
        tracker.addImage(splashIm, 0);

        this.addText = true;
        initialize();

        // A null or empty title is replaced by a fixed single-line default.
        if (title == null || title.equals("")) {
            titles = new String[1];
            titles[0] = "Bloomberg Application";
        } else {
            // contains "|" separator.
            titles = DLString.parse(title, "|");
        }

        // If the wait is interrupted, the window is shown anyway.
        try {
            tracker.waitForID(0);
        } catch (InterruptedException ie) {
        }

        this.setVisible(true);
    }

    /**
     * constructor
     * 
     * @param title lines to appear on splash, separated by "|". If null or empty then a default title is used.
     */
    public SplashWindow(String title) {
        // A new invisible Frame is created to act as the owner.
        this(new Frame(), title);
    }

    private void initialize() {
        // getWidth returns -1 while the image's size is still unknown, so this loop spins until a
        // real width is reported.
        while (imageWidth == -1) {
            imageWidth = splashIm.getWidth(this);
        }
        // imageWidth becomes twice the image width. For example, a 300-pixel image gives 600, and
        // the window is 620 wide.
        imageWidth += imageWidth;

        while (imageHeight == -1) {
            imageHeight = splashIm.getHeight(this);
        }
        translations = GUIResourceBundle.getInstance();
        status = translations.getString("loadingapp") + "";
        this.setSize(imageWidth + 20, imageHeight + 60);

        JPanel content = new JPanel(new BorderLayout());

        imagePanel = new LocalBufferedPanel();
        imagePanel.setDoubleBuffered(true);

        DefaultBoundedRangeModel defaultBoundedRangeModel = new DefaultBoundedRangeModel();
        defaultBoundedRangeModel.setMinimum(0);
        defaultBoundedRangeModel.setMaximum(100);
        defaultBoundedRangeModel.setValue(0);
        // With an extent of 1, the highest value the bar can hold is 99, not 100.
        defaultBoundedRangeModel.setExtent(1);

        progressBar = new JProgressBar(defaultBoundedRangeModel);
        progressBar.setStringPainted(true);

        content.add(imagePanel, BorderLayout.CENTER);

        content.add(progressBar, BorderLayout.SOUTH);

        this.setContentPane(content);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The bounds are read after setSize so that centering uses the final size. For example, a
        // 620x360 window on a 1920x1080 screen is placed at 650,360.
        winDim = this.getBounds();
        // center the splash window on the screen
        int x = (dim.width - winDim.width) / 2;
        int y = (dim.height - winDim.height) / 2;
        this.setLocation(x, y);
        this.setBackground(java.awt.Color.lightGray);
    }

    class LocalBufferedPanel extends JPanel {
        public LocalBufferedPanel() {
            setDoubleBuffered(true);
        }

        /**
         * Paints the splash image, the titles, the copyright and the status text
         */
        public void paint(Graphics gg) {
            Graphics2D g = (Graphics2D) gg;
            g.setBackground(Color.white);
            int x = imageWidth / 2;
            // clear to white but don't disturb perimeter
            g.clearRect(0, 0, imageWidth + 20, imageHeight + 10);

            // outer border
            g.drawRect(0, 0, winDim.width - 1, winDim.height);

            if (splashIm != null) {
                // draw the image with a 5 pixel border around it
                g.drawImage(splashIm, 5, 5, this);
            }

            if (addText) {
                g.getFontMetrics();
                FontRenderContext frc = g.getFontRenderContext();
                TextLayout layout = null;
                int font_size = 0;
                int y = 0;
                x = this.getWidth() / 2;

                Font fdef = g.getFont();

                Font newFont = fdef.deriveFont(Font.BOLD, 24);
                font_size = 24;

                String str = translations.getString("Bloomberg");
                Rectangle2D bounds = newFont.getStringBounds(str, frc);

                // The first baseline sits one line height down, so the text is not clipped at the
                // top.
                y = (int) bounds.getHeight();
                layout = new TextLayout(str, newFont, frc);
                layout.draw(g, getCenteredX(str, frc, newFont, font_size, g), y);

                str = translations.getString("DataLicense");
                y += (int) newFont.getStringBounds(str, frc).getHeight();
                layout = new TextLayout(str, newFont, frc);
                layout.draw(g, getCenteredX(str, frc, newFont, font_size, g), y);

                // The fewer the titles, the larger the gap above them: 20 pixels for one title, 10
                // for two, none for more.
                if (titles.length == 1) {
                    y += (int) newFont.getStringBounds(str, frc).getHeight() + 20;
                } else if (titles.length == 2) {
                    y += (int) newFont.getStringBounds(str, frc).getHeight() + 10;
                } else {
                    y += (int) newFont.getStringBounds(str, frc).getHeight();
                }

                // font size is determined by the length of the titles
                font_size = getFontSize(titles, frc, newFont, font_size, g);
                newFont = newFont.deriveFont(Font.ITALIC, font_size);

                g.setColor(new Color(0xC0, 0x00, 0x00));
                // draw the titles
                for (int iii = 0; iii < titles.length; iii++) {
                    layout = new TextLayout(titles[iii], newFont, frc);
                    layout.draw(g, getCenteredX(titles[iii], frc, newFont, font_size, g), y);
                    y = y + (int) newFont.getStringBounds(titles[iii], frc).getHeight();
                }

                // now go to black
                g.setColor(Color.black);

                // now do copyright
                Font f6 = newFont.deriveFont(Font.PLAIN, 12);
                g.setFont(f6);
                str = new StringBuffer(translations.getString("copyright1")).append(" ").toString();

                str += (String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                str += " " + translations.getString("copyright2");
                y = 215;
                g.drawString(str, getCenteredX(str, frc, f6, 12, g), y);
                str = translations.getString("copyright3");
                g.drawString(str, getCenteredX(str, frc, f6, 12, g), y + 15);
            }
            // Status is drawn even when addText is false.
            g.drawString(status, 5, 275);
        }
    }

    /**
     * determine the x position that centers the text, shrinking the font until it fits
     * 
     * @param str Input string
     * @param frc FontRenderContext
     * @param localFont Font
     * @param max_font_size Max file size
     * @param g Graphics
     * @return int
     */
    // be sure to specify max font size as the current size
    // and a new minimum
    private int getCenteredX(String str, FontRenderContext frc, Font localFont, int max_font_size, Graphics g) {
        Rectangle2D bounds = null;
        int left_edge = imageWidth / 2; // can't go past this

        // try to keep the font reasonable.
        bounds = localFont.getStringBounds(str, frc);
        int font_size = max_font_size;
        // The size drops one point at a time until the width is no more than left_edge, which
        // equals the original image width. The caller's font is left unchanged.
        while (bounds.getWidth() > left_edge) {
            font_size = font_size - 1;
            localFont = new Font(localFont.getName(), localFont.getStyle(), font_size);
            bounds = localFont.getStringBounds(str, frc);
        }

        // The text is centered in a band left_edge wide that starts at the panel's midpoint. For
        // example, panel 620, band 300 and text 200 give 310+50=360.
        return this.getWidth() / 2 + ((left_edge - (int) (bounds.getWidth())) / 2);
    }

    /**
     * determine font size that will fit text
     * 
     * @param strArray Input string
     * @param frc FontRenderContext
     * @param localFont Font
     * @param max_font_size Max font size
     * @param g Graphics
     * @return int
     */
    // be sure to specify max font size as the current size
    // and a new minimum
    private int getFontSize(String[] strArray, FontRenderContext frc, Font localFont, int max_font_size, Graphics g) {
        Rectangle2D bounds = null;

        int left_edge = imageWidth / 2; // can't go past this.

        // try to keep the font reasonable.
        int size = max_font_size;
        // The result is the smallest size any title needed and is never above max_font_size. An
        // empty array returns max_font_size.
        for (int iii = 0; iii < strArray.length; iii++) {
            bounds = localFont.getStringBounds(strArray[iii], frc);
            int font_size = size;
            while (bounds.getWidth() > left_edge) {
                font_size = font_size - 1;
                localFont = new Font(localFont.getName(), localFont.getStyle(), font_size);
                bounds = localFont.getStringBounds(strArray[iii], frc);
            }
            if (font_size < size) {
                size = font_size;
            }
        }

        return size;
    }

    /**
     * update the progressBar
     * 
     * @param value Value to update
     */
    public void updatestatus(int value) {
        // The bar never moves backward; lower values are ignored.
        if (value > progressBar.getValue()) {
            progressBar.setValue(value);
        }
    }

    /**
     * called at end
     */
    public void done() {
        this.dispose();
    }

    // instance vars
    private Frame parent;

    private Image splashIm;

    private JPanel imagePanel;

    private JProgressBar progressBar;

    private int imageWidth = -1;

    private int imageHeight = -1;

    private Rectangle winDim;

    private ResourceBundle translations;

    private boolean addText = false;

    private String status;

    private String[] titles;

    /**
     * simulate splash
     * 
     * @param args command line values
     */
    public static void main(String args[]) {
        // A title argument is required; without one the program prints usage and exits with status
        // 1.
        if (args.length == 0) {
            System.out.println("Syntax: java SplashWindow [title]");
            System.exit(1);
        }
        JFrame aplication = new JFrame() ;
        @SuppressWarnings("unused")
        SplashWindow sw = new SplashWindow(aplication, args[0]);
    }
}
