/*
 * Forwards the window-closing event of RbFtpWindow to its this_windowClosing, which hands it to
 * the director's exit.
 */
package com.torlelor.datalic.reqbuilder;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RbFtpWindow_this_windowAdapter extends WindowAdapter {
  RbFtpWindow adaptee;

  RbFtpWindow_this_windowAdapter(RbFtpWindow adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
