/*
 * Focus listener that passes focus-gained events to the security panel, which then selects the
 * focused text field's entire content.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SecurityMapperPanel_componentText_focusAdapter extends FocusAdapter {
  SecurityMapperPanel adaptee;

  SecurityMapperPanel_componentText_focusAdapter(SecurityMapperPanel adapt){
    adaptee = adapt;
  }

  public void focusGained(FocusEvent e) {
    adaptee.componentText_focusGained(e);
  }

}
