/*
 * Action listener that forwards each event to browse_actionPerformed on the DBPanel given at
 * construction.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DBPanel_Browse_actionAdapter implements ActionListener {
  DBPanel adaptee;

  DBPanel_Browse_actionAdapter(DBPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.browse_actionPerformed(e);
  }
}
