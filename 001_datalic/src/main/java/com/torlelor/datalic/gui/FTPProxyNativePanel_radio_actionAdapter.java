/*
 * Forwards each action event from the native panel's radio buttons to that panel's
 * radio_actionPerformed method.
 */
package com.torlelor.datalic.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FTPProxyNativePanel_radio_actionAdapter implements ActionListener
{
   FTPProxyNativePanel adaptee;

    FTPProxyNativePanel_radio_actionAdapter(FTPProxyNativePanel adaptee)
	{
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
	{
      adaptee.radio_actionPerformed(e);
    }
}
