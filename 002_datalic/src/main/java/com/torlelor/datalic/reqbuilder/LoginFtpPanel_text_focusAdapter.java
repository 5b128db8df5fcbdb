/*
 * Sends each focus loss of a LoginFtpPanel text field to its text_focusLost, which rewrites the
 * account.
 */
package com.torlelor.datalic.reqbuilder;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class LoginFtpPanel_text_focusAdapter extends FocusAdapter {
  LoginFtpPanel adaptee;

  LoginFtpPanel_text_focusAdapter(LoginFtpPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.text_focusLost(e);
  }
}
