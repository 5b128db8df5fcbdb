/*
 * JFrame whose every constructor finishes by setting the window icon from DLImageLibrary, picking
 * one of two images by a frame type code.
 */
package com.torlelor.datalic.gui;

import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class DLFrame extends JFrame
{
    public static final short TYPE1 = 1;
    public static final short TYPE2 = 2;

    /**
     * @see JFrame#JFrame()
     */
    public DLFrame()
    {
        super();
        init(TYPE1);
    }

    /**
     * @see JFrame#JFrame(GraphicsConfiguration)
     */
    public DLFrame(GraphicsConfiguration gc)
    {
        super(gc);
        init(TYPE1);
    }

    /**
     * @see JFrame#JFrame(String)
     */
    public DLFrame(String title)
    {
        super(title);
        init(TYPE1);
    }

    /**
     * @see JFrame#JFrame(String, GraphicsConfiguration)
     */
    public DLFrame(String title, GraphicsConfiguration gc)
    {
        super(title, gc);
        init(TYPE1);
    }

    public DLFrame(short frameType)
    {
        super();
        init(frameType);
    }

    public DLFrame(short frameType, String title)
    {
        super(title);
        init(frameType);
    }


    /**
     * Only TYPE2 selects dlImage2; TYPE1 and any other value fall back to dlImage. Reading these
     * fields triggers DLImageLibrary's static loading on first use. The toolkit call's result is
     * discarded.
     */
    protected void init(short frameType){
        Toolkit.getDefaultToolkit();

        if(frameType == TYPE2)
            setIconImage(DLImageLibrary.dlImage2);
        else
            setIconImage(DLImageLibrary.dlImage);
    }

    

}
