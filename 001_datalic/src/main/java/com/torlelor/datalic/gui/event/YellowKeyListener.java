/*
 * Callback interface for receiving YellowKeyEvent notifications from components.
 */
package com.torlelor.datalic.gui.event;

import java.util.EventListener;

public interface YellowKeyListener extends EventListener {

    public void yellowKeyPressed(YellowKeyEvent event);

}
