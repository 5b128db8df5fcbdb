/*
 * Action listener that forwards each action event to the security panel's
 * clearSecButton_actionPerformed, which empties both security entry text fields.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecurityMapperPanel_clearSecButton_actionAdapter
implements ActionListener {
	SecurityMapperPanel adaptee;

  SecurityMapperPanel_clearSecButton_actionAdapter(SecurityMapperPanel adaptee) {
    this.adaptee = adaptee;
  }

  //ACTION
  public void actionPerformed(ActionEvent e) {
    adaptee.clearSecButton_actionPerformed(e);
  }
}
