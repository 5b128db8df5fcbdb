/*
 * Adapts an ActionListener to the director: each action event is passed on unchanged to
 * adaptee.menuItem_actionPerformed.
 */
package com.torlelor.datalic.reqbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReqbuilderMenuBarDirector_menuItem_actionAdapter implements ActionListener {
  ReqbuilderMenuBarDirector adaptee;

  ReqbuilderMenuBarDirector_menuItem_actionAdapter(ReqbuilderMenuBarDirector adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem_actionPerformed(e);
  }
}
