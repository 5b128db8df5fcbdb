/*
 * Hands every action event to program_actionPerformed on the Customizer given at construction,
 * passing the event object unchanged.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Customizer_program_actionAdapter implements ActionListener {
  Customizer adaptee;

  Customizer_program_actionAdapter(Customizer adaptee) {
    this.adaptee = adaptee;
  }
	public void actionPerformed(ActionEvent actionEvent) {
		adaptee.program_actionPerformed(actionEvent);
	}
}
