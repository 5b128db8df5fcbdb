/*
 * Forwards the Save and return button's action events to
 * CreditRiskWindow.retButton_actionPerformed, which hands the chosen fields to the caller and
 * closes the dialog.
 */
package com.torlelor.datalic.reqbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreditRiskWindow_retButton_actionAdapter implements ActionListener {
  CreditRiskWindow adaptee;
  CreditRiskWindow_retButton_actionAdapter(CreditRiskWindow adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.retButton_actionPerformed(e);
  }
}
