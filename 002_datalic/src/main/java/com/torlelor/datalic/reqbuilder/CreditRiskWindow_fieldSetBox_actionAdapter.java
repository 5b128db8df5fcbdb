/*
 * Forwards each action of the field set combo box to CreditRiskWindow.fieldSetBox_actionPerformed,
 * which refills the list of available fields for that set.
 */
package com.torlelor.datalic.reqbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreditRiskWindow_fieldSetBox_actionAdapter implements ActionListener {
  CreditRiskWindow adaptee;
  CreditRiskWindow_fieldSetBox_actionAdapter(CreditRiskWindow adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.fieldSetBox_actionPerformed(e);
  }
}
