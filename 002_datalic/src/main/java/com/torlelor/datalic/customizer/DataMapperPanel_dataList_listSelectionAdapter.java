/*
 * Forwards every ListSelectionEvent it receives to DataMapperPanel.dataList_valueChanged, so the
 * selection handling itself lives in the panel.
 */
package com.torlelor.datalic.customizer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DataMapperPanel_dataList_listSelectionAdapter implements ListSelectionListener {
    DataMapperPanel adaptee;

    DataMapperPanel_dataList_listSelectionAdapter(DataMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void valueChanged(ListSelectionEvent e) {
        adaptee.dataList_valueChanged(e);
    }
}
