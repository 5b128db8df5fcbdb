package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DDEConnection;
import com.torlelor.datalic.gui.BBLaunchButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Action listener that issues a DDE command when the specified button is
 * pressed.  Note that each button will only execute the command as specified
 * in the BBLaunchButton objects.
 *
 */
public class BBLaunchButtonListener implements ActionListener{
	private BBLaunchButton theButton;
	public BBLaunchButtonListener(BBLaunchButton button){
		theButton = button;
	}
	public void actionPerformed(ActionEvent e){
		// The command is uppercased and wrapped once. Example: "load" becomes "<CANCEL> LOAD
		// <GO>", while a command already carrying either marker does not get it again.
		String tmp = theButton.getCommand().toUpperCase();
		if (!tmp.startsWith("<CANCEL>")){
			tmp = "<CANCEL> " + tmp;
		}
		if (!tmp.endsWith("<GO>")){
			tmp = tmp + " <GO>";
		}		
		System.out.println(tmp);
		// A nonzero result from runDDE counts as failure and shows a dialog.
		if (DDEConnection.runDDE(tmp)!=0)
			JOptionPane.showMessageDialog(null,"DDE Command failed");			
	}
}
