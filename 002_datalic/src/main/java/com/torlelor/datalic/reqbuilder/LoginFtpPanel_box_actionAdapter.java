/*
 * Sends each action event from LoginFtpPanel's check boxes, radio buttons and save button to its
 * box_actionPerformed.
 */
package com.torlelor.datalic.reqbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginFtpPanel_box_actionAdapter implements ActionListener {
  LoginFtpPanel adaptee;

  LoginFtpPanel_box_actionAdapter(LoginFtpPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.box_actionPerformed(e);
  }
}
