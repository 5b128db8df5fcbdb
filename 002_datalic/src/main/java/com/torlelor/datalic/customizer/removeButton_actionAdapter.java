/*
 * Routes each action event from a button to the mapper panel given at construction.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the button's action adapter for removeButton.
 *
 */
class removeButton_actionAdapter implements java.awt.event.ActionListener {
  AbstractMapperPanel adaptee;

  removeButton_actionAdapter(AbstractMapperPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    // The event is forwarded unchanged; all handling happens in the panel.
    adaptee.removeButton_actionPerformed(e);
  }
}
