/*
 * Loads the GUI's images once, when the class is first initialised, and exposes them as public
 * static fields that other classes read directly, as DLFrame does for its window icons. A static
 * initialiser resolves each path through this class's own class loader, so a path such as
 * images/Save24.gif is looked up from the classpath root. Most pictures are wrapped as ImageIcon,
 * while a few are also or only created as plain Image through the default Toolkit. Nothing in this
 * class reloads the fields afterwards, so every reader shares the same instances.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.util.AppLogger;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public final class DLImageLibrary
{
    /**
     * Private so the class serves only as a holder of static images and cannot be instantiated.
     */
    private DLImageLibrary() {
    }

    /**
     * Class loader of this class, set at the start of the static block and used for every resource
     * lookup that follows.
     */
    private static ClassLoader cl = null;

    /**
     * These initialisers run in textual order before the static block below, so the block's later
     * assignments are the values that last.
     */
    public static ImageIcon saveAsIcon = null;
    public static ImageIcon saveIcon = null;
    public static ImageIcon undoIcon = null;
    public static ImageIcon folderIcon = null;
    public static ImageIcon openFolderIcon = null;
    public static ImageIcon bigDLIcon = null;
    public static ImageIcon dlIcon = null;
    public static ImageIcon dlIcon2 = null;
    public static ImageIcon zoomIcon = null;
    public static ImageIcon findIcon = null;
    public static ImageIcon histIcon = null;
    public static ImageIcon zoomInIcon = null;
    public static ImageIcon zoomOutIcon = null;
    public static ImageIcon stopIcon = null;

    public static ImageIcon testIcon = null;
    public static ImageIcon addIcon = null;
    public static ImageIcon importIcon = null;
    public static ImageIcon prefIcon = null;
    public static ImageIcon propcon = null;

    public static ImageIcon apiIcon = null;
    public static ImageIcon helpIcon = null;
    public static ImageIcon clockIcon = null;
    public static ImageIcon dateIcon = null;
    public static ImageIcon documentIcon = null;

    public static ImageIcon colIcon = null;
    public static ImageIcon colmIcon = null;
    public static ImageIcon databaseIcon = null;
    public static ImageIcon tableIcon = null;
    public static ImageIcon keyIcon = null;
    public static ImageIcon keymIcon = null;
    public static ImageIcon openIcon = null;
    public static ImageIcon infoIcon = null;

    public static ImageIcon arrowUp = null;
    public static ImageIcon arrowDown = null;
    public static ImageIcon arrowLeft = null;
    public static ImageIcon arrowRight = null;

    public static ImageIcon japaneseIcon = null;
    public static ImageIcon japaneseNotIcon = null;
    public static ImageIcon koreanIcon = null;
    public static ImageIcon koreanNotIcon = null;
    public static ImageIcon chineseIcon = null;
    public static ImageIcon chineseNotIcon = null;
    public static ImageIcon simpleChineseIcon = null;
    public static ImageIcon simpleChineseNotIcon = null;

    public static ImageIcon upIcon = null;
    public static ImageIcon downIcon = null;

    public static ImageIcon govtIcon = null;
    public static ImageIcon corpIcon = null;
    public static ImageIcon mtgeIcon = null;
    public static ImageIcon mmktIcon = null;
    public static ImageIcon muniIcon = null;
    public static ImageIcon pfdIcon = null;
    public static ImageIcon equityIcon = null;
    public static ImageIcon comdtyIcon = null;
    public static ImageIcon indexIcon = null;
    public static ImageIcon curncyIcon = null;

    /**
     * All loads sit in one try block and run strictly in order; only ClassNotFoundException is
     * caught, so any other exception thrown by a lookup or icon constructor leaves the block,
     * which Java reports as an initialisation error of this class.
     */
    static
    {
        try
        {
            // Looking up this same class by name yields the loader that loaded it; this lookup is
            // the only statement that can raise the exception the catch below handles.
            cl = Class.forName("com.torlelor.datalic.gui.DLImageLibrary").getClassLoader();
            saveAsIcon = new ImageIcon(cl.getResource("images/SaveAs24.gif"));
            saveIcon = new ImageIcon(cl.getResource("images/Save24.gif"));
            undoIcon = new ImageIcon(cl.getResource("images/Undo24.gif"));
            folderIcon = new ImageIcon(cl.getResource("images/folder.png"));
            openFolderIcon = new ImageIcon(cl.getResource("images/openfolder.png"));
            // dataliclet.gif, datalic2.png and datalic3.png are also loaded as plain Images
            // further down, so the icon and image forms come from the same files but are separate
            // objects.
            bigDLIcon = new ImageIcon(cl.getResource("images/dataliclet.gif"));
            dlIcon = new ImageIcon(cl.getResource("images/datalic2.png"));
            dlIcon2 = new ImageIcon(cl.getResource("images/datalic3.png"));
            zoomIcon = new ImageIcon(cl.getResource("images/Zoom24.gif"));
            findIcon = new ImageIcon(cl.getResource("images/Find24.gif"));
            histIcon = new ImageIcon(cl.getResource("images/History24.gif"));
            zoomInIcon = new ImageIcon(cl.getResource("images/ZoomIn24.gif"));
            zoomOutIcon = new ImageIcon(cl.getResource("images/ZoomOut24.gif"));
            stopIcon = new ImageIcon(cl.getResource("images/Stop24.gif"));

            testIcon = new ImageIcon(cl.getResource("images/Test24.gif"));
            addIcon = new ImageIcon(cl.getResource("images/Add24.gif"));
            importIcon = new ImageIcon(cl.getResource("images/Import24.gif"));
            prefIcon = new ImageIcon(cl.getResource("images/Preferences24.gif"));
            propcon = new ImageIcon(cl.getResource("images/Properties24.gif"));

            // api.png and help.png are likewise read twice, once here as icons and again below as
            // Images.
            apiIcon = new ImageIcon(cl.getResource("images/api.png"));
            helpIcon = new ImageIcon(cl.getResource("images/help.png"));
            clockIcon = new ImageIcon(cl.getResource("images/clock.png"));
            dateIcon = new ImageIcon(cl.getResource("images/date.png"));
            documentIcon = new ImageIcon(cl.getResource("images/document.png"));

            colIcon = new ImageIcon(cl.getResource("images/col.png"));
            colmIcon = new ImageIcon(cl.getResource("images/colm.png"));
            databaseIcon = new ImageIcon(cl.getResource("images/database.png"));
            tableIcon = new ImageIcon(cl.getResource("images/table.png"));
            keyIcon = new ImageIcon(cl.getResource("images/key.png"));
            keymIcon = new ImageIcon(cl.getResource("images/keym.png"));
            openIcon = new ImageIcon(cl.getResource("images/Open24.gif"));
            infoIcon = new ImageIcon(cl.getResource("images/Information24.gif"));

            arrowUp = new ImageIcon(cl.getResource("images/arrowup.png"));
            arrowDown = new ImageIcon(cl.getResource("images/arrowdown.png"));
            arrowLeft = new ImageIcon(cl.getResource("images/arrowleft.png"));
            arrowRight = new ImageIcon(cl.getResource("images/arrowright.png"));

            japaneseIcon = new ImageIcon(cl.getResource("images/japanese.gif"));
            japaneseNotIcon = new ImageIcon(cl.getResource("images/japanesen.gif"));
            koreanIcon = new ImageIcon(cl.getResource("images/korean.gif"));
            koreanNotIcon = new ImageIcon(cl.getResource("images/koreann.gif"));
            chineseIcon = new ImageIcon(cl.getResource("images/chinese.gif"));
            chineseNotIcon = new ImageIcon(cl.getResource("images/chinesen.gif"));
            simpleChineseIcon = new ImageIcon(cl.getResource("images/schinese.gif"));
            simpleChineseNotIcon = new ImageIcon(cl.getResource("images/schinesen.gif"));

            govtIcon = new ImageIcon(cl.getResource("images/govtbutton.png"));
            corpIcon = new ImageIcon(cl.getResource("images/corpbutton.png"));
            mtgeIcon = new ImageIcon(cl.getResource("images/mtgebutton.png"));
            mmktIcon = new ImageIcon(cl.getResource("images/mmktbutton.png"));
            muniIcon = new ImageIcon(cl.getResource("images/munibutton.png"));
            pfdIcon = new ImageIcon(cl.getResource("images/pfdbutton.png"));
            equityIcon = new ImageIcon(cl.getResource("images/equitybutton.png"));
            comdtyIcon = new ImageIcon(cl.getResource("images/comdtybutton.png"));
            indexIcon = new ImageIcon(cl.getResource("images/indexbutton.png"));
            curncyIcon = new ImageIcon(cl.getResource("images/curncybutton.png"));

            // These two fields are declared with the earlier group but assigned after the button
            // icons; the order of assignments does not matter to readers, because the whole block
            // finishes before another class can use this one.
            upIcon = new ImageIcon(cl.getResource("images/up.png"));
            downIcon = new ImageIcon(cl.getResource("images/down.png"));

            /**
             * Images
             */
            Toolkit tk = Toolkit.getDefaultToolkit();
            // Toolkit.createImage returns at once and may load pixel data lazily, unlike
            // ImageIcon, which waits for its image to load, so code drawing these Images may need
            // an ImageObserver or MediaTracker.
            bigDLImage = tk.createImage(cl.getResource("images/dataliclet.gif"));
            dlImage = tk.createImage(cl.getResource("images/datalic2.png"));
            dlImage2 = tk.createImage(cl.getResource("images/datalic3.png"));

            apiImage = tk.createImage(cl.getResource("images/api.png"));
            helpImage = tk.createImage(cl.getResource("images/help.png"));
            // smsplash.jpg is the only JPEG and, like brp.png below, exists only as an Image with
            // no ImageIcon counterpart.
            smallSplashImage = tk.createImage(cl.getResource("images/smsplash.jpg"));
            brpIconImage = tk.createImage(cl.getResource("images/brp.png"));

            // From here on, the assigned fields are declared after the static block with no
            // initialisers, so the values set here are kept.
            deleteIcon = new ImageIcon(cl.getResource("images/delete.png"));


            swapIcon = new ImageIcon(cl.getResource("images/Swap24.gif"));
            attachIcon = new ImageIcon(cl.getResource("images/attach.png"));
            clearIcon = new ImageIcon(cl.getResource("images/clear.png"));
            redoIcon = new ImageIcon(cl.getResource("images/Redo24.gif"));
            newIcon = new ImageIcon(cl.getResource("images/New24.gif"));
            exportIcon = new ImageIcon(cl.getResource("images/Export24.gif"));
            help2Icon = new ImageIcon(cl.getResource("images/Help24.gif"));
            refreshIcon = new ImageIcon(cl.getResource("images/Refresh24.gif"));
            selectSIcon = new ImageIcon(cl.getResource("images/Select24S.gif"));
            selectFIcon = new ImageIcon(cl.getResource("images/Select24F.gif"));
            clock2Icon = new ImageIcon(cl.getResource("images/clock24.gif"));
            goIcon = new ImageIcon(cl.getResource("images/go.gif"));

        }
        catch(ClassNotFoundException cnfe)
        {
            // When this runs, the class loader lookup failed before any load, so every icon and
            // image field stays null and readers must tolerate null; the message is logged through
            // the AppLogger singleton tagged "gui".
            AppLogger.getInstance().error("gui", "Cannot load DLImageLibrary images");
        }
    }

    //Images; no initializers here, so the values set by the static block above are kept
    public static Image bigDLImage;
    /**
     * Window icon DLFrame uses for every frame type except TYPE2.
     */
    public static Image dlImage;
    /**
     * Window icon DLFrame uses for TYPE2 frames.
     */
    public static Image dlImage2;

    public static Image apiImage;
    public static Image helpImage;
    public static Image smallSplashImage;

    public static Image brpIconImage;

    /**
     * Set only by the static block above, after all the plain Images have been created.
     */
    public static ImageIcon deleteIcon;

    /**
     * Like the rest of this trailing group, loaded only as an ImageIcon, with no Image
     * counterpart.
     */
    public static ImageIcon swapIcon;
    public static ImageIcon attachIcon;
    public static ImageIcon clearIcon;
    public static ImageIcon redoIcon;
    public static ImageIcon newIcon;
    public static ImageIcon exportIcon;
    public static ImageIcon help2Icon;
    public static ImageIcon refreshIcon;
    public static ImageIcon selectSIcon;
    public static ImageIcon selectFIcon;
    public static ImageIcon clock2Icon;
    /**
     * Last field assigned in the static block; if it holds an icon, every earlier statement in the
     * block completed without throwing.
     */
    public static ImageIcon goIcon;
}
