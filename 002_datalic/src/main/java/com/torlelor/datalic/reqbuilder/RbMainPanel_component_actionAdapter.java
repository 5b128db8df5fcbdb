/*
 * Sends every action event from the registered boxes and buttons of RbMainPanel to
 * component_actionPerformed, which sorts them by source.
 */
package com.torlelor.datalic.reqbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RbMainPanel_component_actionAdapter implements ActionListener {
  RbMainPanel adaptee;

  RbMainPanel_component_actionAdapter(RbMainPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.component_actionPerformed(e);
  }
}
