/*
 * Forwards action events to addButton_actionPerformed on the DBColumnMapperPanel given at
 * construction; the adapter holds only that panel reference.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DBColumnMapperPanel_addButton_actionAdapter implements ActionListener {
  DBColumnMapperPanel adaptee;

  DBColumnMapperPanel_addButton_actionAdapter(DBColumnMapperPanel adaptee) {
    this.adaptee = adaptee;
  }
	public void actionPerformed(ActionEvent actionEvent) {
		adaptee.addButton_actionPerformed(actionEvent);
	}
}
