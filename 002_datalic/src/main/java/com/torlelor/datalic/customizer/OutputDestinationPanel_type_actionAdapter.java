/*
 * Forwards each action event it receives to the owning OutputDestinationPanel's
 * type_actionPerformed, so the panel handles the event in its own method.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OutputDestinationPanel_type_actionAdapter implements ActionListener {
  OutputDestinationPanel adaptee;

  OutputDestinationPanel_type_actionAdapter(OutputDestinationPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.type_actionPerformed(e);
  }
}
