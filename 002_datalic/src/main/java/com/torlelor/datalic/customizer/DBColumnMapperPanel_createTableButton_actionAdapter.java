package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 /**
  * Holds the panel whose createTableButton_actionPerformed runs on every click; the adaptee must
  * not be null.
  */
 class DBColumnMapperPanel_createTableButton_actionAdapter implements ActionListener {
  DBColumnMapperPanel adaptee;

  DBColumnMapperPanel_createTableButton_actionAdapter(DBColumnMapperPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Defers invocation for the button click to the CreateTable method in the
   * adaptee panel.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    adaptee.createTableButton_actionPerformed(actionEvent);
  }
}
