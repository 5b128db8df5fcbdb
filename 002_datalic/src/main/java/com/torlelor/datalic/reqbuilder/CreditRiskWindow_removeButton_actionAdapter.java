/*
 * Forwards the Remove button's action events to CreditRiskWindow.removeButton_actionPerformed,
 * which deletes the selected entries from the list of chosen fields.
 */
package com.torlelor.datalic.reqbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreditRiskWindow_removeButton_actionAdapter implements ActionListener {
  CreditRiskWindow adaptee;
  CreditRiskWindow_removeButton_actionAdapter(CreditRiskWindow adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.removeButton_actionPerformed(e);
  }
}
