/*
 * Turns any action event into a call to the held Customizer's show_db_chooser method; the event
 * itself is not passed on.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Customizer_DBChooser_actionAdapter implements ActionListener {
  Customizer adaptee;

  Customizer_DBChooser_actionAdapter(Customizer adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.show_db_chooser();
  }
}
