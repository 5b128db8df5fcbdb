package com.torlelor.datalic.util;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Helpers that set the grid position, span and weights on the caller's GridBagConstraints before
 * adding a component. The same object is changed in place, so other settings on it, such as fill
 * or insets, carry over to later calls.
 */
public final class PanelDialog {
   /**
    * Weights are ints here, so only whole-number weights can be given.
    */
   public static void add(JFrame obj, Component comp, GridBagConstraints gbc, int weightx, int weighty, int gridx, int gridy, int gridwidth, int gridheight) {
      gbc.weightx = weightx;
      gbc.weighty = weighty;
      gbc.gridx = gridx ;   //0(Column 1),1(Column 2),2(Column 3)
      gbc.gridy = gridy ;   //0(Row 1),1(Row 2),2(Row 3)
      gbc.gridwidth = gridwidth;   // Number of columns in this row to span
      gbc.gridheight = gridheight;   // Number of rows to span
      obj.getContentPane().add(comp, gbc);
   }

   public static void add(JDialog obj, Component comp, GridBagConstraints gbc, int weightx, int weighty, int gridx, int gridy, int gridwidth, int gridheight) {
      gbc.weightx = weightx;
      gbc.weighty = weighty;
      gbc.gridx = gridx ;   //0(Column 1),1(Column 2),2(Column 3)
      gbc.gridy = gridy ;   //0(Row 1),1(Row 2),2(Row 3)
      gbc.gridwidth = gridwidth;   // Number of columns in this row to span
      gbc.gridheight = gridheight;   // Number of rows to span
      obj.getContentPane().add(comp, gbc);
   }
   public static void addtopanel(JPanel panel, Component comp, GridBagConstraints gbc, int weightx, int weighty, int gridx, int gridy, int gridwidth, int gridheight) {
      gbc.weightx = weightx;
      gbc.weighty = weighty;
      gbc.gridx = gridx ;   //0(Column 1),1(Column 2),2(Column 3)
      gbc.gridy = gridy ;   //0(Row 1),1(Row 2),2(Row 3)
      gbc.gridwidth = gridwidth;   // Number of columns in this row to span
      gbc.gridheight = gridheight;   // Number of rows to span
      panel.add(comp, gbc);
   }
   public static void addborder(JPanel panel, String title) {
      panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),title));
   }
}
