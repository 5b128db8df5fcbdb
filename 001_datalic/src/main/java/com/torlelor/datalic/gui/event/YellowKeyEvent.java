/*
 * Event that carries a key string from its source component to YellowKeyListener implementations.
 */
package com.torlelor.datalic.gui.event;

import java.awt.Component;
import java.util.EventObject;

public class YellowKeyEvent extends EventObject {

    private String key = null;

    public YellowKeyEvent(Component source, String key) {
        super(source);
        this.key = key;
    }

    public String getYellowKey() {
        return key;
    }

}
