/*
 * Sends each action event to refreshButton_actionPerformed on the DBColumnMapperPanel it was built
 * with, so one adapter serves one panel.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DBColumnMapperPanel_refreshButton_actionAdapter implements ActionListener {
  DBColumnMapperPanel adaptee;

  DBColumnMapperPanel_refreshButton_actionAdapter(DBColumnMapperPanel adaptee) {
    this.adaptee = adaptee;
  }
	public void actionPerformed(ActionEvent actionEvent) {
		adaptee.refreshButton_actionPerformed(actionEvent);
	}
}
