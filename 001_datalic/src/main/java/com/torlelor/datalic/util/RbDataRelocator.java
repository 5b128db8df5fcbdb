/*
 * Copies a fixed set of data files from a source directory when the update button fires. The first
 * list goes to the destination directory and the second to a "data" directory derived from it.
 * Each copy, failure or missing file is reported in its own dialog. The saved connections are then
 * cleared, reloaded from the relocated FTP file and saved to preferences.
 */
package com.torlelor.datalic.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * <B>
 * Copies RB data files from the source directory to the destination directory
 * </B>
 */
public class RbDataRelocator extends  DataRelocator implements ActionListener
{
	private static final String [] RBFILES = 
	{".bbdlftps.dta", ".bbdlftpn.dta", ".bbdlftp.dta", ".bbdlftpa.dta",
	".bbdlftpgen.dta", ".bbdllogins.dta", ".bbdlopt.dta", ".bbdlopts.dta", 
	".bbdlp.dta", ".bbdlrbh.dta"};

	/**
	 * Entries line up by index with RBFILES, so both arrays must keep the same length and order; a
	 * blank description just adds nothing after the file name.
	 */
	protected static final String[] RBFILEDESCRIPTIONS = 
	{"Schedule Files", "Notice Retriever Files", "", "", "General File",
	 "RB Logins File", "", "", "", ""};

	private static final String [] RBFILES_DATA = {".bbdlftpproxy.dta", 
	"lang.dta", ".bbdlftpl.dta"};

	/**
	 * Parallel by index to RBFILES_DATA.
	 */
	protected static final String [] RBFILEDESCRIPTIONS_DATA = 
	{"Proxy File", "Language File",	"FTP Log File"};

	public RbDataRelocator(String sourcePath) 
	{
		super("rb");
		sourceDirectory.setText(sourcePath);
	}

	public static void main(String[] args) 
	{
		// The source directory must be the first argument.
		new RbDataRelocator(args[0]);
	}

	private void updateFiles() 
	{
		String p = destinationDirectory.getText();
		updateFiles(RBFILES, RBFILEDESCRIPTIONS, p);

		// Drops the last two path segments and appends "data": "/opt/app/rb/sched" becomes
		// "/opt/app/r", then "/opt/app", then "/opt/app/data".
		p = p.substring(0, p.lastIndexOf(File.separator) - 1 ); 
		int index = p.lastIndexOf(File.separator);
		p = p.substring(0,index);
		p += File.separator + "data";

		updateFiles(RBFILES_DATA, RBFILEDESCRIPTIONS_DATA, p);

		SavedConnections sc = SavedConnections.getInstance();
		// Clearing first keeps the reload from merging with accounts already held in the shared
		// model.
		sc.clear();
		sc.setLoadStrategy( new FTPLoadStrategy());
		sc.load( "rb" + File.separator + "data" + File.separator + ".bbdlftp.dta");
		sc.savePreferences();
	}
	private void updateFiles(String[] files, String[] descriptions, String destPath) 
	{
		String newFile = sourceDirectory.getText();
		String outFile = null;
		File inputFile;
		for (int i = 0; i < files.length; i++) 
		{
			outFile = files[i];
			inputFile = new File(newFile + 
				File.separator + outFile );
			if (inputFile.exists()) 
			{
				if (Files.copyfile(inputFile, 
					new File(destPath + File.separator + outFile)))
				{
					logger.debug("File: " + files[i] + 
						"copied to " + destinationPath);
					JOptionPane.showMessageDialog(this, "File: " + 
						files[i] + " " + descriptions[i] + 
						" copied ", "File Copied" + destinationPath, 
						JOptionPane.INFORMATION_MESSAGE);
				} 
				else 
				{
					logger.debug("File: " + files[i] + "not copied to "
						+ destinationPath);
					JOptionPane.showMessageDialog(this, 
						"Could not copy file", 
						"Error Copying File" + destinationPath, 
						JOptionPane.INFORMATION_MESSAGE);
				}
			} 
			else 
			{
				JOptionPane.showMessageDialog(this, "File: " + 
					files[i] + " not found", 
					"File not found in " + sourceDirectory.getText() , 
					JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}


	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == btnUpdate) 
		{
			// An empty destination stops the update before any file is copied.
			if (this.destinationDirectory.getText().equals("")) 
			{
				JOptionPane.showMessageDialog(this, 
					"Please select a destination path", 
					"Error: No destination path selected." +
					destinationPath, JOptionPane.INFORMATION_MESSAGE);  	
				logger.debug("Destination path not selected.");
				return;  
			}
			updateFiles();
			return;
		} 
		else 
		{
			// Other buttons fall through to DataRelocator's handling.
			super.actionPerformed(e);
		}
	}
}
