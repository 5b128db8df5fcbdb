/*
 * Delegates each action event, without filtering, to fileExistsText_actionPerformed on the
 * Customizer passed to its constructor.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Customizer_fileExistsText_actionAdapter implements ActionListener {
  Customizer adaptee;

  Customizer_fileExistsText_actionAdapter(Customizer adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.fileExistsText_actionPerformed(e);
  }
}
