/*
 * Main Swing window of a data transformer: the user picks input, old or get-data input, output (a
 * file or a database table) and report files, picks a program type, edits mappings and format
 * settings in tabbed panels, then runs a transformation on a worker thread. All settings gather in
 * one TransformData (dataxf), alongside the GlobalProperties and ComponentPropertySupport
 * singletons. sendSettingsToTransformer copies panel state into dataxf before any save or run, and
 * loadTransformOptions copies a loaded settings stream back into the panels. A run wires input,
 * output and report objects into a Transformable from TransformerFactory; a Swing Timer polls its
 * byte count, and the setReturnCode callback restores the UI when it finishes. Menu actions import
 * and export delimited mapping files, and user preferences are written through java.util.prefs on
 * exit and again from a JVM shutdown hook, guarded so the write happens once.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.input.FileStreamTransformInput;
import com.torlelor.datalic.customizer.input.ITransformInput;
import com.torlelor.datalic.customizer.input.RandomAccessTransformInput;
import com.torlelor.datalic.customizer.output.FileTransformOutput;
import com.torlelor.datalic.customizer.output.ITransformOutput;
import com.torlelor.datalic.customizer.output.TransformerOutputFactory;
import com.torlelor.datalic.customizer.output.TransformerOutputStrategyValues;
import com.torlelor.datalic.customizer.output.TransformerOutputTypeValues;
import com.torlelor.datalic.customizer.transformer.FieldMappingData;
import com.torlelor.datalic.customizer.transformer.ReturnCodeListener;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.customizer.transformer.TransformStrategyValues;
import com.torlelor.datalic.customizer.transformer.Transformable;
import com.torlelor.datalic.customizer.transformer.TransformerFactory;
import com.torlelor.datalic.gui.DLFrame;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.gui.DebugLevelWindow;
import com.torlelor.datalic.gui.DetachableJTabbedPane;
import com.torlelor.datalic.gui.ShowAgainDialog;
import com.torlelor.datalic.gui.ShowAgainDialog.ShowAgainResult;
import com.torlelor.datalic.gui.SplashWindow;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLFreeTrial;
import com.torlelor.datalic.util.DLHelpBrokerFactory;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.DTAFile;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.LNFDialog;
import com.torlelor.datalic.util.SystemInfoDialog;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.ColorUIResource;

import org.apache.log4j.Logger;

/**
 * The frame is also the PropertyChangeListener for ComponentPropertySupport and the
 * ReturnCodeListener for each transformer it starts; the static mainFrame and customizer fields
 * point back to the instance being built so that anonymous actions and static nested dialogs can
 * use it as a parent.
 */
public final class Customizer extends DLFrame implements PropertyChangeListener, ReturnCodeListener {
	// --------------------------------------------------
	// Transformer
	// --------------------------------------------------
	AbstractAction importDMAction = new AbstractAction(msgs.getString("dmfile")) {
		public void actionPerformed(ActionEvent e) {
			// The FileTypeDialog is built once by whichever import or export action runs first and
			// is then reused, so its CSV/delimiter choice and title carry over between actions.
			if (ftd == null) {
				ftd = new FileTypeDialog(mainFrame, msgs.getString("Import"));
			}
			ftd.setVisible(true);

			// A cancelled type dialog ends the action before any file chooser appears.
			if (!ftd.iscancelled()) {
				String filename = Files.getfilename(mainFrame, "", true, saveddirectory);
				String line;
				int errors = 0, term_count = 0;
				if (filename != null) {

					// The folder is kept with its trailing separator, e.g. "/data/maps/dm.txt"
					// becomes "/data/maps/", and is the start folder of the next chooser.
					if (filename.indexOf(File.separator) != -1)
						saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);

					try {
						// The table is built separately and only handed to the panel after the
						// whole file is read, so an exception part way through leaves the panel's
						// old mappings untouched.
						Hashtable newDMhashtable = new Hashtable();
						BufferedReader reader = new BufferedReader(new FileReader(filename));
						String term = "";
						String[] tempstr = {};

						while ((line = reader.readLine()) != null) {
							tempstr = null;

							// if CSV file, handle quoted strings in CSV handling code
							if (ftd.isCSV()) {
								// CSV lines are split on commas by csvParse, then one pair of
								// surrounding quotes is stripped per token, e.g. "\"A,B\"" becomes
								// A,B.
								tempstr = DLString.csvParse(line, ',');
								for (int i = 0; i < tempstr.length; i++) {
									if (tempstr[i].startsWith("\"") && tempstr[i].endsWith("\"")) {
										tempstr[i] = tempstr[i].substring(1, tempstr[i].length() - 1);
									}
								}
							}
							// use supplied delimiter
							else {
								// Non-CSV lines use the delimiter from the type dialog, which
								// fileDelimiter turns into a tab when it is blank or "tab".
								tempstr = DLString.parse(line, fileDelimiter());
							}

							// Any line that does not split into exactly three tokens is counted
							// and skipped; the count is reported after reading instead of aborting
							// the import.
							if (tempstr.length != 3) {
								errors++;
								continue;
							}
							// For the tokens FLD, SRC and DST the key is "FLD|SRC" and the value
							// "DST"; a later line with the same first two tokens overwrites the
							// earlier value.
							term = tempstr[0] + "|" + tempstr[1];
							newDMhashtable.put(term, tempstr[2]);
						}
						reader.close();
						datamapperPanel.setDataMappingsMap(newDMhashtable);
					} catch (Exception ex) {
						// Read or parse failures show one error dialog; the skipped-line warning
						// below still follows if any lines had been counted before the failure.
						JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(msgs.getString("dmloaderror")).append(" ").append(filename).toString(), msgs.getString("fileerror"),
						    JOptionPane.ERROR_MESSAGE);
					}

					// The warning gives the skipped-line count plus the expected-format text,
					// using a different message key for CSV than for delimited files.
					if (errors != 0) {
						if (ftd.isCSV()) {
							JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(errors).append(" ").append(msgs.getString("dmloaderror")).append(" ").append(filename).append(
							    "\n").append(msgs.getString("dmexpected2")).toString(), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
						} else {
							JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(errors).append(" ").append(msgs.getString("dmloaderror")).append(" ").append(filename).append(
							    "\n").append(msgs.getString("dmexpected")).toString(), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			}
		}
	};

	/**
	 * Imports a field-mapping file of three-field lines, split the same way as the data-mapping
	 * import, into the field mapping data held by dataxf.
	 */
	AbstractAction importFMAction = new AbstractAction(msgs.getString("fmfile")) {
		public void actionPerformed(ActionEvent e) {
			if (ftd == null) {
				ftd = new FileTypeDialog(mainFrame, msgs.getString("Import"));
			}
			ftd.setVisible(true);

			if (!ftd.iscancelled()) {
				String filename = Files.getfilename(mainFrame, "", true, saveddirectory);
				String line;
				int errors = 0, term_count = 0;
				if (filename != null) {
					if (filename.indexOf(File.separator) != -1) {
						saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);
					}
					try {
						// Unlike the data-mapping import, rows are applied straight to the
						// FieldMappingData that dataxf already holds, so rows applied before an
						// exception stay in dataxf even though the panel is not refreshed.
						FieldMappingData fmd = dataxf.getFieldMappingData();

						BufferedReader reader = new BufferedReader(new FileReader(filename));
						String term = "", token;
						String[] tempstr = {};

						while ((line = reader.readLine()) != null) {
							tempstr = null;

							// if CSV file, handle quoted strings in CSV handling code
							if (ftd.isCSV()) {
								tempstr = DLString.csvParse(line, ',');
								for (int i = 0; i < tempstr.length; i++) {
									if (tempstr[i].startsWith("\"") && tempstr[i].endsWith("\"")) {
										tempstr[i] = tempstr[i].substring(1, tempstr[i].length() - 1);
									}
								}
							}
							// use supplied delimiter
							else {
								tempstr = DLString.parse(line, fileDelimiter());
							}

							if (tempstr.length != 3) {
								errors++;
								continue;
							}

							// Each valid row is passed to setCustomField as its three tokens in
							// file order.
							fmd.setCustomField(tempstr[0], tempstr[1], tempstr[2]);
						}
						reader.close();
						// Hands the updated mapping object back to the panel so it redraws from
						// it.
						fieldmapperPanel.setFieldMappingData(fmd);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(msgs.getString("fmloaderror")).append(" ").append(filename).toString(), msgs.getString("fileerror"),
						    JOptionPane.ERROR_MESSAGE);
					}

					if (errors != 0) {
						if (ftd.isCSV()) {
							JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(errors).append(" ").append(msgs.getString("fmloaderror")).append(" ").append(filename).append(
							    "\n").append(msgs.getString("fmexpected2")).toString(), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
						} else {
							JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(errors).append(" ").append(msgs.getString("fmloaderror")).append(" ").append(filename).append(
							    "\n").append(msgs.getString("fmexpected")).toString(), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			}
		}
	};

	/**
	 * Imports a security-mapping file of two-field lines and builds two lookup tables, one for
	 * each direction.
	 */
	AbstractAction importSMAction = new AbstractAction(msgs.getString("smfile")) {
		public void actionPerformed(ActionEvent e) {
			if (ftd == null) {
				ftd = new FileTypeDialog(mainFrame, msgs.getString("Import"));
			}
			ftd.setVisible(true);

			if (!ftd.iscancelled()) {
				String filename = Files.getfilename(mainFrame, "", true, saveddirectory);
				String line;
				int errors = 0, term_count = 0;
				if (filename != null) {

					if (filename.indexOf(File.separator) != -1) {
						saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);
					}

					try {
						// smTBBhashtable maps column two to column one and smFBBhashtable maps
						// column one to column two; both are passed to the panel together after a
						// full read.
						Hashtable smTBBhashtable = new Hashtable();
						Hashtable smFBBhashtable = new Hashtable();

						BufferedReader reader = new BufferedReader(new FileReader(filename));
						String term = "", token;
						String[] tempstr = {};
						while ((line = reader.readLine()) != null) {
							tempstr = null;

							// if CSV file, handle quoted strings in CSV handling code
							if (ftd.isCSV()) {
								tempstr = DLString.csvParse(line, ',');
								for (int i = 0; i < tempstr.length; i++) {
									if (tempstr[i].startsWith("\"") && tempstr[i].endsWith("\"")) {
										tempstr[i] = tempstr[i].substring(1, tempstr[i].length() - 1);
									}
								}
							}
							// use supplied delimiter
							else {
								tempstr = DLString.parse(line, fileDelimiter());
							}

							if (tempstr.length != 2) {
								errors++;
								continue;
							}
							// For the line "X,Y" the first table gets X to Y and the second Y to
							// X; duplicates in either column overwrite earlier entries in that
							// direction only.
							smFBBhashtable.put(tempstr[0], tempstr[1]);
							smTBBhashtable.put(tempstr[1], tempstr[0]);

						}
						reader.close();
						secmapperPanel.setSecurityMappings(smTBBhashtable, smFBBhashtable);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(msgs.getString("smloaderror")).append(" ").append(filename).toString(), msgs.getString("fileerror"),
						    JOptionPane.ERROR_MESSAGE);
					}

					if (errors != 0) {
						if (ftd.isCSV()) {
							JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(errors).append(" ").append(msgs.getString("smloaderror")).append(" ").append(filename).append(
							    "\n").append(msgs.getString("smexpected2")).toString(), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
						} else {
							JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(errors).append(" ").append(msgs.getString("smloaderror")).append(" ").append(filename).append(
							    "\n").append(msgs.getString("smexpected")).toString(), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			}
		}
	};

	/**
	 * Exports the data mapper panel's map, one line per entry, in the three-field layout the
	 * data-mapping import reads.
	 */
	AbstractAction exportDMAction = new AbstractAction(msgs.getString("dmfile")) {
		public void actionPerformed(ActionEvent e) {
			if (ftd == null) {
				ftd = new FileTypeDialog(mainFrame, msgs.getString("Export"));
			}
			ftd.setVisible(true);

			if (!ftd.iscancelled()) {
				String filename = Files.getfilename(mainFrame, "", true, saveddirectory);
				if (filename != null) {
					if (filename.indexOf(File.separator) != -1) {
						saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);
					}
					try {
						PrintWriter output = new PrintWriter(new FileWriter(filename));
						// Reads the panel's current map directly, so unsaved edits in the panel
						// are included without calling sendSettingsToTransformer.
						Hashtable exportdmdata = datamapperPanel.getDataMappingsMap();
						Set keys = null;
						Iterator iter = null;
						String term1, term2, data, delim;

						keys = exportdmdata.keySet();
						iter = keys.iterator();

						while (iter.hasNext()) {
							term1 = (String) iter.next();
							// The key is split at its first "|", the reverse of the import's join:
							// "FLD|SRC" gives term1 FLD and term2 SRC.
							term2 = term1.substring(term1.indexOf("|") + 1);
							term1 = term1.substring(0, term1.indexOf("|"));
							// Looking up term1 + "|" + term2 rebuilds the same key, so data is the
							// value of the current entry.
							data = (String) exportdmdata.get(term1 + "|" + term2);
							if (ftd.isCSV()) {
								delim = ",";
							} else {
								delim = fileDelimiter();
							}
							// Values are written as they are, with no quotes added; each line is
							// term1, delimiter, term2, delimiter, data.
							output.println(new StringBuffer().append(term1).append(delim).append(term2).append(delim).append(data).toString());
						}
						output.close();
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(mainFrame, msgs.getString("saveerror"), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	};

	/**
	 * Exports field mappings from dataxf, one line per row returned by getMappings, writing the
	 * first three elements of each row.
	 */
	AbstractAction exportFMAction = new AbstractAction(msgs.getString("fmfile")) {
		public void actionPerformed(ActionEvent e) {
			if (ftd == null) {
				ftd = new FileTypeDialog(mainFrame, msgs.getString("Export"));
			}
			ftd.setVisible(true);

			if (!ftd.iscancelled()) {
				String filename = Files.getfilename(mainFrame, "", true, saveddirectory);
				if (filename != null) {
					if (filename.indexOf(File.separator) != -1) {
						saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);
					}
					try {
						PrintWriter output = new PrintWriter(new FileWriter(filename));
						FieldMappingData fmap = dataxf.getFieldMappingData();
						String[] fielddata = null;
						String[] row = null;
						Iterator iter;

						// The delimiter is taken from the type dialog once and replaced by a comma
						// inside the loop when CSV was chosen.
						String delim = fileDelimiter();
						StringBuffer tobuffer = new StringBuffer();
						iter = fmap.getMappings();
						while (iter.hasNext()) {
							fielddata = (String[]) iter.next();
							row = fielddata;
							if (ftd.isCSV()) {
								delim = ",";
							}
							tobuffer.append(row[0]).append(delim).append(row[1]).append(delim).append(row[2]);
							output.println(tobuffer.toString());
							// One StringBuffer is reused across rows and emptied after each
							// println so rows do not run together.
							tobuffer.delete(0, tobuffer.length());
						}
						output.close();
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(mainFrame, msgs.getString("saveerror"), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	};

	/**
	 * Exports the custom security mappings as two-field lines, key then value, in the layout the
	 * security import reads.
	 */
	AbstractAction exportSMAction = new AbstractAction(msgs.getString("smfile")) {
		public void actionPerformed(ActionEvent e) {
			if (ftd == null) {
				ftd = new FileTypeDialog(mainFrame, msgs.getString("Export"));
			}
			ftd.setVisible(true);

			if (!ftd.iscancelled()) {
				String filename = Files.getfilename(mainFrame, "", true, saveddirectory);
				if (filename != null) {
					if (filename.indexOf(File.separator) != -1) {
						saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);
					}
					try {
						PrintWriter output = new PrintWriter(new FileWriter(filename));
						// Only the table from getCustomSecurityMappings is written; the reverse
						// table is rebuilt on import.
						Hashtable exportsmdata = secmapperPanel.getCustomSecurityMappings();
						Set keys = null;
						Iterator iter = null;
						String term1, term2, data, delim;

						keys = exportsmdata.keySet();
						iter = keys.iterator();

						while (iter.hasNext()) {
							term1 = (String) iter.next();
							data = (String) exportsmdata.get(term1);
							if (ftd.isCSV()) {
								delim = ",";
							} else {
								delim = fileDelimiter();
							}
							output.println(new StringBuffer().append(term1).append(delim).append(data).toString());
						}
						output.close();
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(mainFrame, msgs.getString("saveerror"), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	};

	/**
	 * Save As: pushes the panels into dataxf, asks for a .xfs or .tpl file, writes it, and makes
	 * it the current settings file.
	 */
	AbstractAction saveAsAction = new AbstractAction(msgs.getString("saveastransformoptions")) {
		public void actionPerformed(ActionEvent e) {
			// Runs first so the saved file reflects what is shown in the panels rather than what
			// dataxf last held.
			sendSettingsToTransformer();
			String filename = Files.getfilename(customizer, "", ".xfs,.tpl", "", new StringBuffer().append(msgs.getString("transformfile2")).append(" (*.xfs),").append(msgs.getString("Templates")).append(" (*.tpl)").toString(), false, saveddirectory, true);
			if (filename != null) {
				if (filename.indexOf(File.separator) != -1) {
					saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);
				}

				// A name with neither extension gets ".xfs", e.g. "run1" becomes "run1.xfs", while
				// "base.tpl" is kept unchanged.
				if (!filename.endsWith(".xfs") && !filename.endsWith(".tpl")) {
					filename = new StringBuffer().append(filename).append(".xfs").toString();
				}
				saveTransformOptions(filename);
				// Recording the path in xfsText is what lets the plain Save action later write to
				// the same file, which is why Save is enabled only here and after a successful
				// load.
				xfsText.setText(filename);
				saveAction.setEnabled(true);
				promptforsave = false;
			}
		}
	};

	/**
	 * Save rewrites the file named in xfsText; it starts disabled in jbInit and is enabled only
	 * once a path has been saved to or loaded from.
	 */
	AbstractAction saveAction = new AbstractAction(msgs.getString("savetransformoptions")) {
		public void actionPerformed(ActionEvent e) {
			sendSettingsToTransformer();
			// Shares its write path with Save As; errors are reported inside saveTransformOptions,
			// and promptforsave is cleared either way.
			saveTransformOptions(xfsText.getText());
			promptforsave = false;
		}
	};

	/**
	 * Saves the transformation to the chosen database, which requires outputDatabaseText to have
	 * been filled by setDatabaseText.
	 */
	AbstractAction saveDbAction = new AbstractAction("Save Database Transformation Options") {
		public void actionPerformed(ActionEvent e) {
			// An empty database field means no table and configuration was picked, so only an
			// information message is shown.
			if ("".equals(outputDatabaseText.getText())) {
				JOptionPane.showMessageDialog(customizer, "Please select a database and mapping configuration to save this transformation to", "Message", JOptionPane.INFORMATION_MESSAGE);
			} else {
				fieldmapperPanel.saveDatabaseTransformation();
				promptforsave = false;
			}

		}
	};

	/**
	 * Loads a .xfs or .tpl settings file chosen by the user; the actual load runs on an
	 * XFSLoaderThread so the event thread is not held while the file is read.
	 */
	AbstractAction loadAction = new AbstractAction(msgs.getString("loadtransformoptions")) {
		public void actionPerformed(ActionEvent e) {
			String filename = Files.getfilename(mainFrame, "", ".xfs,.tpl", "", new StringBuffer().append(msgs.getString("transformfile2")).append(" (*.xfs),").append(msgs.getString("Templates")).append(" (*.tpl)").toString(), true, saveddirectory, true);
			if (filename == null) return;

			if (filename.indexOf(File.separator) != -1)
				saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);

			// The path is shown before loading; loadXFSFile blanks it again if the user cancels
			// the save prompt or the file fails to parse.
			xfsText.setText(filename);
			XFSLoaderThread xfsLoader = new XFSLoaderThread(customizer, filename);
			xfsLoader.start();
		}
	};

	/**
	 * Runs a transformation after checking inputs; the action is enabled by the file validation
	 * paths and disabled while a run is in progress.
	 */
	AbstractAction transformAction = new AbstractAction(msgs.getString("performtransform")) {
		public void actionPerformed(ActionEvent e) {
			// An editable old-input field means the current program needs a secondary input, so a
			// blank value is refused here before anything is built.
			if (oldinputText.isEditable() && oldinputText.getText().equals("")) {
				JOptionPane.showMessageDialog(mainFrame, msgs.getString("blankoldinputfile"), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
			} else {
				sendSettingsToTransformer();
				// Settings are pushed into dataxf before finalVerification, because the delimiter
				// check reads GlobalProperties values that the push may update.
				if (finalVerification()) doTransformation();
			}
		}
	};

	/**
	 * The toolbar and the bottom button panel are alternatives: exactly one of them is visible for
	 * any state of the check box.
	 */
	AbstractAction viewToolBarAction = new AbstractAction(msgs.getString("viewtoolbar")) {
		public void actionPerformed(ActionEvent e) {
			toolBar.setVisible(viewToolBarMenuItem.isSelected());
			toolBarPanel.setVisible(!viewToolBarMenuItem.isSelected());
		}
	};

	AbstractAction sysInfoAction = new AbstractAction(msgs.getString("systeminfotitle")) {
		public void actionPerformed(ActionEvent e) {
			// The system-info dialog is built on first use and kept; later invocations only make
			// it visible again.
			if (sid == null) {
				sid = new SystemInfoDialog(mainFrame, Locale.getDefault(), msgs);
			} else {
				sid.setVisible(true);
			}
		}
	};

	AbstractAction exitAction = new AbstractAction(msgs.getString("Exit")) {
		public void actionPerformed(ActionEvent e) {
			exitApplication();

		}
	};

	/**
	 * Shows the contact web address; on Windows it also tries to open it with "cmd.exe /C start",
	 * ignoring any failure of that launch.
	 */
	AbstractAction contactBBAction = new AbstractAction(msgs.getString("contactbb")) {
		public void actionPerformed(ActionEvent e) {
			if (System.getProperty("os.name").indexOf("Windows") != -1) {
				try {
					String cmd = new StringBuffer().append("cmd.exe /C start \"Open file\" \"").append(msgs.getString("webAddress")).toString();
					Runtime.getRuntime().exec(cmd);
				} catch (Exception ex) {
				}
			}
			// The information dialog is shown on every platform, whether or not the launch was
			// tried or worked.
			JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(msgs.getString("contactweb")).append("\n").append(msgs.getString("webAddress")).toString(), msgs.getString("contactbb"),
			    JOptionPane.INFORMATION_MESSAGE);
		}
	};

	AbstractAction optionsAction = new AbstractAction(msgs.getString("preferences")) {
		public void actionPerformed(ActionEvent e) {
			Components.setwindowposition(ow, mainFrame);
			ow.setVisible(true);
		}
	};

	/**
	 * Resets the language choice and restarts: the stored language and country become "undef", the
	 * cached data/lang.dta is removed, and a fresh instance of the jar is started before this one
	 * exits.
	 */
	AbstractAction resetLangAction = new AbstractAction(msgs.getString("resetlanguage")) {
		public void actionPerformed(ActionEvent e) {
			// This is the same per-user preferences node that loadPreferences and savePreferences
			// use: DataLic, then "xf/" followed by the user name.
			Preferences root = Preferences.userRoot().node(new String("DataLic")).node(new StringBuffer().append("xf/").append(System.getProperty("user.name")).toString());
			root.put("language", "undef");
			root.put("country", "undef");
			File f = new File(new StringBuffer().append("data").append(File.separator).append("lang.dta").toString());
			f.delete();
			try {
				root.flush(); // the new instance reads the preferences store
				// The flush above comes first so the new process finds "undef" already in the
				// store when it starts.
				DLRuntime.execjava("-jar bbdlxf.jar");
			} catch (Exception ex) {
				logger.error("Cannot reset lang.", ex);
			}
			// Exit goes through exitApplication, so the save prompt and preference saving still
			// apply after the new instance has been launched.
			exitApplication();
		}
	};

	/**
	 * Opens the look-and-feel dialog, then rebuilds the help listener from the help set.
	 */
	AbstractAction lnfAction = new AbstractAction(msgs.getString("lnf")) {
		public void actionPerformed(ActionEvent e) {
			// The dialog is created on first use and re-shown afterwards, as with the system-info
			// dialog.
			if (lnfd == null) {
				lnfd = new LNFDialog(customizer);
			} else {
				lnfd.setVisible(true);
			}
			// The old listener is removed before the new one is added; with both attached a single
			// help request would fire twice.
			if (helpsetfound) {
				try {
					helpMenuItem.removeActionListener(helpListener);
					// update help when lnf changes
					helpListener = new CSH.DisplayHelpFromSource(DLHelpBrokerFactory.create(new StringBuffer().append(helpsetname).append("/bbdlcust").toString()));
					helpMenuItem.addActionListener(helpListener);
				} catch (Exception ex) {
					logger.error("Cannot change LNF", ex);
				}
			}
		}
	};

	AbstractAction aboutAction = new AbstractAction(msgs.getString("about")) {
		public void actionPerformed(ActionEvent e) {
			ad.show();
		}
	};

	/**
	 * Loads a template named by the clicked menu item: the item's component name is the template's
	 * base name, e.g. "bond" gives "xf/data/bond.tpl".
	 */
	AbstractAction templateAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			String filename = new StringBuffer().append("xf/data/").append(((JMenuItem) e.getSource()).getName()).append(".tpl").toString();
			try {
				// Clearing may show the save prompt; when the user cancels, clearCancelled stays
				// true and the template is not loaded.
				clearAllSettings();
				if (clearCancelled) return;
				// the menu lists xf/data/*.tpl files, or the classpath ones named in xf/data/templates.txt
				File tplFile = new File(filename);
				// A file at the relative path is preferred; otherwise the same path is opened as a
				// classpath resource, matching the two sources buildTemplateMenus lists.
				Customizer.this.loadTransformOptions(tplFile.exists() ? new FileInputStream(tplFile) : this.getClass().getClassLoader().getResourceAsStream(filename));

			} catch (Exception ex) {
				JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(msgs.getString("badtemplates")).append(" ").append(filename).toString(), msgs.getString("fileerror"),
				    JOptionPane.ERROR_MESSAGE);
			}
		}
	};

	/**
	 * Rebuilds the template menu from disk, clearing old entries first through the reset flag.
	 */
	AbstractAction refreshTemplateAction = new AbstractAction(msgs.getString("refreshtemplates")) {
		public void actionPerformed(ActionEvent e) {
			buildTemplateMenus(true);
		}
	};

	/**
	 * Clears the settings file path and then every panel and dataxf.
	 */
	AbstractAction clearAllSettingsAction = new AbstractAction(msgs.getString("clearallsettings")) {
		public void actionPerformed(ActionEvent e) {
			// The path is blanked before clearAllSettings runs, so it stays blank even if the save
			// prompt there is cancelled.
			xfsText.setText("");
			clearAllSettings();
		}
	};

	AbstractAction viewFilesAction = new AbstractAction(msgs.getString("viewfilesettings")) {
		public void actionPerformed(ActionEvent e) {
			fileSettingsPanel.setVisible(!fileSettingsPanel.isVisible());
		}
	};

	/**
	 * Rebuilds the reorder-fields list for the current program from the FIELDS section of the
	 * chosen input file, in file order.
	 */
	AbstractAction copyFieldsAction = new AbstractAction(msgs.getString("importfields")) {
		public void actionPerformed(ActionEvent e) {
			if (!inputText.getText().equals("")) {
				if (DataLicenseProgramValues.getByProgName(programName).hasFields() && !inputText.getText().equals("")) {
					try {
						// Field ordering is marked non-legacy before the container prepares its
						// mappings for the program.
						dataxf.getFieldOrderingData(programName).setLegacy(false);
						reorderContainer.prepareMappings(programName);

						// This replaces the shared tinput field, which doTransformation and
						// setProgramFromInput also assign; the stream is closed at the end of the
						// try block.
						tinput = new FileStreamTransformInput(inputText.getText());
						tinput.initialize();
						Iterator fieldsIter = tinput.getFieldsSection();

						while (fieldsIter.hasNext()) {
							String field = (String) fieldsIter.next();
							// Lines starting with "#" and blank lines are left out; every other
							// line is added as one field mapping.
							if (!field.startsWith("#") && !field.equals("")) {
								reorderContainer.addMapping(programName, field);
							}
						}

						// completeMappings then buildView must follow the adds, so the view is
						// drawn from the finished list.
						reorderContainer.completeMappings(programName);
						reorderContainer.buildView(programName);
						tinput.close();
					} catch (Exception ex) {
						logger.error("Error loading fields during field import.", ex);
					}
				}
			} else {
				JOptionPane.showMessageDialog(customizer, msgs.getString("blankinputfile"), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);

			}
		}
	};

	/**
	 * Static back-reference to the window, set in the constructor. Instance field initializers
	 * such as the dialog fields below run before the constructor body, so they see the previous
	 * value, which is null for the first window.
	 */
	static DLFrame mainFrame = null;
	/**
	 * Also set by main after construction; actions and dialogs use it as a parent and for dialogs
	 * shown on its behalf.
	 */
	static Customizer customizer = null;
	static final String helpsetname = "xf/help";

	// -------------------------------------------------
	//  Globals
	// -------------------------------------------------
	static final String APPNAME = "customizer";
	/**
	 * Static so that the anonymous action fields above, whose labels are read when each instance
	 * is created, always find the bundle ready.
	 */
	static ResourceBundle msgs = CustomizerResourceBundle.getInstance();
	/**
	 * Name of the look and feel the window was last refreshed for; windowActivated compares
	 * against it to decide whether the component tree needs updateComponentTreeUI.
	 */
	static String lookandfeel = UIManager.getLookAndFeel().getName();
	/**
	 * Current program; it starts as "getdata" to match the initially selected radio button and is
	 * used to build per-program property keys such as "getdata.xform.datadelim".
	 */
	private String programName = "getdata";
	/**
	 * Last folder used in a chooser, with trailing separator; it is persisted under
	 * "saveDirectory".
	 */
	private String saveddirectory = "";
	/**
	 * True when settings may be unsaved; propertyChange sets it, saves and clearAllSettings clear
	 * it, and doTransformation and exitApplication only prompt when it is set.
	 */
	private boolean promptforsave = true;
	/**
	 * Result flag for clearAllSettings, which returns nothing: it is left true when the user
	 * cancels its save prompt so that callers can stop.
	 */
	private boolean clearCancelled = false;
	private String inputFileFilterDesc = null;
	boolean helpsetfound = false;
	/**
	 * These flags mirror the "global.prefs.*" preferences; loadPreferences fills them,
	 * propertyChange updates them, and savePreferences writes them back.
	 */
	boolean enablealert = false;
	boolean nodone = false;
	boolean nodetach = false;
	boolean nosaveprompt = false;
	boolean showbbDataDialog = true;
	boolean showdmFieldDialog = true;
	/**
	 * Guards savePreferences so that the exit path and the shutdown hook write the preferences
	 * only once.
	 */
	boolean savedPrefs = false;
	/** Component Property Support */
	private ComponentPropertySupport cps = ComponentPropertySupport.getInstance();
	/** Global properties */
	private static final GlobalProperties gProps = GlobalProperties.getInstance();
	/** Holds all of the transformation data */
	private TransformData dataxf = new TransformData();
	/** Transformation input source */
	private ITransformInput tinput = null;
	/** Transformation input source */
	private ITransformInput tsecondaryinput = null;
	/** Transformation report destination */
	private ITransformOutput treport = null;
	/**
	 * Output target built per run by TransformerOutputFactory from dataxf's output type and
	 * attributes.
	 */
	private ITransformOutput toutput = null;
	// Popup Dialogs
	private SystemInfoDialog sid = null;
	/**
	 * Created on first use by lnfAction and kept for reuse.
	 */
	private LNFDialog lnfd = null;
	private OptionsDialog ow = new OptionsDialog(mainFrame, msgs.getString("Settings"), true);
	/**
	 * Created on first use by any import or export action; fileDelimiter reads its delimiter, so
	 * it must exist before that is called.
	 */
	private FileTypeDialog ftd = null;
	private AboutDialog ad = new AboutDialog();
	// misc
	private DebugLevelWindow debugWindow = null;
	/**
	 * Held so lnfAction can remove it before attaching a rebuilt one.
	 */
	private ActionListener helpListener = null;
	private Logger logger = null;
	/**
	 * Current run's transformer; TimerListener polls it and stops it when the progress monitor is
	 * cancelled.
	 */
	private Transformable transformer = null;
 	/**
 	 * Modal database chooser opened by the database browse button.
 	 */
 	DBPanel databasePanel = null;
	// bell sound
	AudioClip clip = null;

	// Menus
	BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * Hidden by default; viewToolBarAction swaps it with toolBarPanel.
	 */
	JToolBar toolBar = new JToolBar();
	JPanel toolBarPanel = new JPanel(new GridLayout(1, 3));
	JMenuBar menuBar = new JMenuBar();
	JMenu fileMenu = new JMenu();
	JMenu settingsMenu = new JMenu();
	JMenu optionsMenu = new JMenu();
	JMenu helpMenu = new JMenu();
	/**
	 * Menu items built on the shared actions, so enabling an action also enables or disables its
	 * menu item and buttons.
	 */
	JMenuItem saveMenuItem = new JMenuItem(saveAction);
	JMenuItem saveDbMenuItem= new JMenuItem(saveDbAction);
	JMenuItem saveAsMenuItem = new JMenuItem(saveAsAction);
	JMenuItem loadMenuItem = new JMenuItem(loadAction);
	JMenu importMenu = new JMenu();
	JMenuItem importDataMenuItem= new JMenuItem();
	JMenuItem importFieldMenuItem = new JMenuItem();
	JMenuItem importSecMenuItem= new JMenuItem();
	JMenu exportMenu = new JMenu();
	JMenuItem exportDataMenuItem= new JMenuItem();
	JMenuItem exportFieldMenuItem = new JMenuItem();
	JMenuItem exportSecMenuItem= new JMenuItem();
	JMenuItem exitMenuItem = new JMenuItem(exitAction);
	JMenuItem lnfMenuItem = new JMenuItem(lnfAction);
	JCheckBoxMenuItem viewToolBarMenuItem = new JCheckBoxMenuItem(viewToolBarAction);
	JCheckBoxMenuItem viewFilesMenuItem = new JCheckBoxMenuItem(viewFilesAction);
	JMenuItem resetLangMenuItem = new JMenuItem(resetLangAction);
	JMenuItem clearMenuItem = new JMenuItem();
	JMenuItem clearFiles = new JMenuItem();
	JMenuItem optionsMenuItem = new JMenuItem(optionsAction);
	JMenu templateMenu = new JMenu();
	JMenuItem helpMenuItem = new JMenuItem();
	JMenuItem sysInfoMenuItem = new JMenuItem(sysInfoAction);
	JMenuItem contactMenuItem = new JMenuItem(contactBBAction);
	JMenuItem aboutMenuItem = new JMenuItem(aboutAction);
	JPanel mainPanel = new JPanel();
	JPanel topPanel = new JPanel();
	JPanel fileSettingsPanel = new JPanel();
	JPanel programPanel = new JPanel();
	// -------------------------------------------------
	//  Program Radio Buttons
	// -------------------------------------------------
	ButtonGroup programbg = new ButtonGroup();
	JRadioButton getactions = new JRadioButton();
	JRadioButton getdata = new JRadioButton();
	JRadioButton gethistory = new JRadioButton();
	JRadioButton getticks = new JRadioButton();
	JRadioButton getallticks = new JRadioButton();
	GridLayout programPanelgl = new GridLayout();
	// -------------------------------------------------
	//  Parameter File Settings (files, fields etc)
	// -------------------------------------------------
	JLabel inputLabel = new JLabel();
	JLabel outputLabel = new JLabel();
	JRadioButton outputFileRb = new JRadioButton();
	JRadioButton outputDatabaseRb = new JRadioButton();
	ButtonGroup outputBtnGrp = new ButtonGroup();
	JLabel reportLabel = new JLabel();
	JLabel xfsLabel = new JLabel();
	JLabel oldinputLabel = new JLabel();
	// Text Fields
	JTextField oldinputText = new JTextField();
	JTextField inputText = new JTextField();
	JTextField outputText = new JTextField();
	JTextField outputDatabaseText = new JTextField();
	JTextField xfsText = new JTextField();
	JTextField reportText = new JTextField();
	// Browse Buttons
	JButton oldinputBrowse = new JButton();
	JButton inputBrowse = new JButton();
	JButton outputBrowse = new JButton();
	JButton outputDatabaseBrowse = new JButton();
	JButton reportBrowse = new JButton();
	JButton xfsBrowse = new JButton();
	JPanel middlePanel = new JPanel();
	// -------------------------------------------------
	//  Transformer Panels
	// -------------------------------------------------
	DetachableJTabbedPane transformerTabPane = new DetachableJTabbedPane(false);
	JScrollPane datamapperScrollPane = new JScrollPane();
	JScrollPane fieldmapperScrollPane = new JScrollPane();
	JScrollPane secmapperScrollPane = new JScrollPane();
	/**
	 * The three mapping panels notify formatContainer, which is registered as their observer in
	 * jbInit.
	 */
	DataMapperPanel datamapperPanel = new DataMapperPanel();
	/**
	 * Built with this frame, whose setDatabaseText and getTransformData it can call.
	 */
	FieldMapperPanel2 fieldmapperPanel = new FieldMapperPanel2(this);
	SecurityMapperPanel secmapperPanel = new SecurityMapperPanel();

	/**
	 * Created in jbInit with the current programName and the shared dataxf, so it stays null until
	 * jbInit runs.
	 */
	TransformerFormatContainer formatContainer = null;
	/**
	 * Holds the reorder-fields view per program; its tab sits at index 3, which setOutputType
	 * disables for database output.
	 */
	TransformerReorderFieldsContainer reorderContainer = null;
	/**
	 * View tabs are indexed 0 old input, 1 input, 2 output, 3 report, as used by validateFile and
	 * clearFiles.
	 */
	ViewFilesPanel viewfilesPanel = new ViewFilesPanel();
	OutputDestinationPanel outputPanel = new OutputDestinationPanel();
	// -------------------------------------------------
	//  Progress Monitor
	// -------------------------------------------------
	SplashWindow sw = null;
	/**
	 * Created per run in doTransformation, updated by TimerListener and closed by setReturnCode.
	 */
	ProgressMonitor progressMon = null;
	/**
	 * Fires every 100 ms on the event thread while a run is active and is stopped by
	 * setReturnCode.
	 */
	Timer timer = null;
	// -------------------------------------------------
	//  Layouts
	// -------------------------------------------------
	BorderLayout borderLayout1 = new BorderLayout();
	GridLayout middlePanelgl = new GridLayout();
	GridBagLayout fileSettingsgbl = new GridBagLayout();

	// -------------------------------------------------
	//  Constructors, Startup and Main()
	// -------------------------------------------------
	/**
	 * Construct the frame.
	 * @param str JFrame Titlebar String
	 * @param s a SplashWindow object, so I can update its progress(can be null)
	 */
	public Customizer(String str, SplashWindow s) {
		super(str);
		// Initial size; the overridden pack keeps these bounds instead of shrinking to preferred
		// size.
		this.setSize(800,450);
		// The static references are set before jbInit so that every component built there can use
		// this window as parent.
		mainFrame = this;
		customizer = this;
		sw = s;
		logger = AppLogger.getInstance().getLogger(APPNAME);
		logger.info("Checking for Transformer Free Trial");
		new DLFreeTrial("transformer");
		// When the transformer is not privileged, the GlobalProperties flag XF_LAUNCH_FROM_RB is
		// set and a notice shown; clearAllSettings sets the flag again after it clears the
		// properties.
		if(!bbdlcust.isPrivilegedForTransformer()){
			gProps.setBoolean(GlobalProperties.XF_LAUNCH_FROM_RB, true);
			JOptionPane.showMessageDialog(this, "This is a free trial of the Transformer and some functionality will be restricted.\nPlease contact your Data License sales representative for further information.", "Free Trial Message", JOptionPane.INFORMATION_MESSAGE);
		}
		logger.info("Loading Transformer Application");

		// The order matters: jbInit builds the components and containers, dataInit loads
		// fields.csv and preferences into them, and extraInit adds the sound and the shutdown
		// hook.
		try {
			jbInit();
			dataInit();
			extraInit();
			if(sw!=null) {
				sw.updatestatus(100);
			}
		}
		catch(Exception e) {
			// Any failure is logged as fatal and the constructor returns a partly built frame
			// rather than throwing.
			logger.fatal(APPNAME, e);
		}
	}
	/**
	 * Construct the frame.
	 * @param str JFrame Titlebar String
	 */
	public Customizer(String str) {
		this(str, null);
	}
	/**
	 * Calls the class consructor with the applications name
	 * @param args null, no command line args
	 */
	public static void main(String[] args) {
		try {
			// The look and feel class name is the first line of data/lnf.dta; the key binding
			// changes below are applied only when that file exists.
			Files.updatedata("lnf.dta");
			if (new File(new StringBuffer().append("data").append(File.separator).append("lnf.dta").toString()).exists()) {
				UIManager.setLookAndFeel(new BufferedReader(new InputStreamReader(new FileInputStream(new StringBuffer().append("data").append(File.separator).append("lnf.dta").toString()))).readLine());
				// make swing react like windows on key events for buttons
				UIManager.put("RootPane.defaultButtonWindowKeyBindings", new String[]{});
	            // Enter press and release are mapped to the focused button's pressed and released
	            // actions, and the empty default-button bindings above stop Enter from going to
	            // the root pane's default button.
	            InputMap im = (InputMap) UIManager.get("Button.focusInputMap");
	            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
	            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "released");
			}

			// if font color is not correct, then we change some colors
			ColorUIResource favColor = new ColorUIResource(102, 102, 153);
			// The label, border title, button, check box and radio colours are replaced only when
			// the current label foreground differs from the chosen colour.
			ColorUIResource labelColor = (ColorUIResource)UIManager.get("Label.foreground");
			if (!labelColor.equals(favColor)) {
				UIManager.put("Label.foreground", favColor);
				UIManager.put("TitledBorder.titleColor", favColor);
				UIManager.put("Button.foreground", favColor);
				UIManager.put("CheckBox.foreground", favColor);
				UIManager.put("RadioButton.foreground", favColor);
				UIManager.put("MenuBar.windowBindings", new Object[]{"END", "takeFocus"});
			}

			// --------------------
			customizer = new Customizer(new StringBuffer().append(msgs.getString("bbdlcustversion")).append(" ").append(msgs.getString("versionnum")).toString());
			customizer.pack();
			customizer.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setters for the file fields: each puts the text in place and then validates it, with
	 * existence required for the two input files only.
	 */
	void setOldInputFile(String file) {
		oldinputText.setText(file);
		// validateFile may clear the text again when the file is missing or is already used by
		// another field.
		validateFile(oldinputText, file, true);

	}

	void setInputFile(String file) {
		inputText.setText(file);
		validateFile(inputText, file, true);
	}

	/**
	 * Output and report files need not exist, as the transformation creates them.
	 */
	void setOutputFile(String file) {
		outputText.setText(file);
		validateFile(outputText, file, false);
	}

	void setReportFile(String file) {
		reportText.setText(file);
		validateFile(reportText, file, false);
	}

	/**
	 * Loads the settings on the calling thread, unlike loadAction and validateFile, which use
	 * XFSLoaderThread.
	 */
	void setTransformFile(String file) {
		xfsText.setText(file);
		loadXFSFile(file);
	}

	/**
	 * Packs the frame but keeps its current bounds
	 */
	public void pack() {
		// Packing lays out the children, and the saved rectangle is then restored so the frame's
		// size and position are unchanged.
		Rectangle rect = getBounds();
		super.pack();
		setBounds(rect);
	}

	/**
	 * Builds menus, toolbar, file fields and tab panels, and updates the splash window to 5, 20
	 * and 50 along the way when one was given.
	 */
	private void jbInit() throws Exception  {
		if(sw!=null) {
			sw.updatestatus(5);
		}
		Customizer_OutputType_actionAdapter custAdapterOutputType= new Customizer_OutputType_actionAdapter(this);
		// ----------------------------
		// Action Listeners and Buttons
		// ----------------------------
		Customizer_Browse_actionAdapter custAdapterBrowse = new Customizer_Browse_actionAdapter(this);
		Customizer_fileExistsText_actionAdapter custAdapterFileExistsText = new Customizer_fileExistsText_actionAdapter(this);
		Customizer_fileDisplayText_actionAdapter custAdapterFileDisplayText = new Customizer_fileDisplayText_actionAdapter(this);
		Customizer_fileText_focusAdapter custAdapterFileText = new Customizer_fileText_focusAdapter(this);
		Customizer_program_actionAdapter custAdapterProgram = new Customizer_program_actionAdapter(this);
		// Toolbar
		saveAction.setEnabled(false);
		transformAction.setEnabled(false);
		// -----------------------
		// HelpView
		// -----------------------
		try {
			// helpsetfound is set before the call; if setting the help ID throws, a warning naming
			// the help set path is shown.
			helpsetfound = true;
			CSH.setHelpIDString(this.getContentPane(), "login.top");
		}
		catch(Exception e) {
			logger.error("Error loading helpset.",e);
			JOptionPane.showMessageDialog(this, new StringBuffer().append(msgs.getString("nohelpset")).append(helpsetname).toString(), msgs.getString("helperror"), JOptionPane.WARNING_MESSAGE);
		}
		if(sw!=null) {
			sw.updatestatus(20);
		}
		// ------------------------
		// Menus
		// ------------------------
		fileMenu.setText(msgs.getString("File"));
		fileMenu.setMnemonic('F');
		settingsMenu.setText(msgs.getString("Settings"));
		settingsMenu.setMnemonic('e');
		optionsMenu.setText(msgs.getString("options"));
		optionsMenu.setMnemonic('O');
		helpMenu.setText(msgs.getString("Help"));
		helpMenu.setMnemonic('H');
		// Keyboard shortcuts use Alt plus a letter; help uses F1.
		saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
		saveDbMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK));
		loadMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_MASK));
		importMenu.setText(msgs.getString("Import"));
		importDataMenuItem.setAction(importDMAction);
		importFieldMenuItem.setAction(importFMAction);
		importSecMenuItem.setAction(importSMAction);
		exportMenu.setText(msgs.getString("Export"));
		exportDataMenuItem.setAction(exportDMAction);
		exportFieldMenuItem.setAction(exportFMAction);
		exportSecMenuItem.setAction(exportSMAction);
		exitMenuItem.setText(msgs.getString("Exit"));
		exitMenuItem.setMnemonic('x');
		exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK));
		viewToolBarMenuItem.setSelected(false);
		viewFilesMenuItem.setSelected(true);
		viewFilesMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.ALT_MASK));
		clearMenuItem.setAction(clearAllSettingsAction);
		clearMenuItem.setMnemonic('A');
		clearMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
		templateMenu.setText(msgs.getString("Templates"));
		// context or f1 help
		helpListener = new CSH.DisplayHelpFromSource(DLHelpBrokerFactory.create(new StringBuffer().append(helpsetname).append("/bbdlcust").toString()));
		helpMenuItem.addActionListener(helpListener);
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
		helpMenuItem.setText(msgs.getString("Help"));
		// ----------------------
		// Layouts, Borders ...
		// ----------------------
		mainPanel.setLayout(borderLayout1);
		topPanel.setLayout(borderLayout2);
		fileSettingsPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white,new Color(148, 145, 140)),msgs.getString("filesettings")));
		fileSettingsPanel.setLayout(fileSettingsgbl);
		programPanel.setLayout(programPanelgl);
		// Each radio's name must equal a program name, since setProgramFromInput and
		// loadTransformOptions match on getName; program_actionPerformed uses the action command,
		// which defaults to the text, so text and name have to stay the same.
		getactions.setText("getactions");
		getactions.setName("getactions");
		getactions.addActionListener(custAdapterProgram);
		getdata.setText("getdata");
		getdata.setName("getdata");
		// Selected at start to agree with the "getdata" default of programName.
		getdata.setSelected(true);
		getdata.addActionListener(custAdapterProgram);
		gethistory.setText("gethistory");
		gethistory.setName("gethistory");
		gethistory.addActionListener(custAdapterProgram);
		getticks.setText("getticks");
		getticks.setName("getticks");
		getticks.addActionListener(custAdapterProgram);
		getallticks.setText("getallticks");
		getallticks.setName("getallticks");
		getallticks.addActionListener(custAdapterProgram);
		inputLabel.setText(msgs.getString("inputfilename"));
		outputLabel.setText(msgs.getString("outputfilename"));
		// File output is selected below and applied through setOutputType; both radios share the
		// output-type adapter.
		outputFileRb.setText("file");
		outputFileRb.addActionListener(custAdapterOutputType);
		outputDatabaseRb.setText("database");
		outputDatabaseRb.addActionListener(custAdapterOutputType);
		outputBtnGrp.add(outputFileRb);
		outputBtnGrp.add(outputDatabaseRb);

		reportLabel.setText(msgs.getString("reportfilename"));
		xfsLabel.setText(msgs.getString("transformfile"));
		oldinputLabel.setText(msgs.getString("oldinputfilename"));
		// The old-input field stays disabled and read-only until the chosen program needs a
		// secondary input, as set by setOldInputFile or setGetDataFile.
		oldinputText.setMinimumSize(new Dimension(6, 25));
		oldinputText.setPreferredSize(new Dimension(6, 25));
		oldinputText.addActionListener(custAdapterFileExistsText);
		oldinputText.setEnabled(false);
		oldinputText.setEditable(false);
		// Component names identify fields inside validateFile and build message keys, e.g.
		// "oldinput" plus "inputfileerror".
		oldinputText.setName("oldinput");
		inputText.setSelectionStart(11);
		inputText.addFocusListener(custAdapterFileText);
		inputText.addActionListener(custAdapterFileExistsText);
		inputText.setName("input");
		oldinputBrowse.setToolTipText(msgs.getString("browse"));
		oldinputBrowse.setEnabled(false);
		oldinputBrowse.addActionListener(custAdapterBrowse);
		oldinputBrowse.setIcon(DLImageLibrary.folderIcon);
		oldinputText.addFocusListener(custAdapterFileText);
		inputBrowse.setToolTipText(msgs.getString("browse"));
		inputBrowse.addActionListener(custAdapterBrowse);
		inputBrowse.setIcon(DLImageLibrary.folderIcon);
		outputBrowse.setToolTipText(msgs.getString("browse"));
		outputBrowse.addActionListener(custAdapterBrowse);
		outputBrowse.setIcon(DLImageLibrary.folderIcon);

		// The database field is only filled by setDatabaseText, as "config ; connection ; table".
		outputDatabaseText.setEditable(false);
		outputDatabaseBrowse.setToolTipText(msgs.getString("browse"));
		outputDatabaseBrowse.addActionListener(custAdapterBrowse);
		outputDatabaseBrowse.setIcon(DLImageLibrary.databaseIcon);
		databasePanel = new DBPanel(new DBConnectionMaster(), CustomizerResourceBundle.getInstance(), this);
		databasePanel.setModal(true);


		reportBrowse.setToolTipText(msgs.getString("browse"));
		reportBrowse.addActionListener(custAdapterBrowse);
		reportBrowse.setIcon(DLImageLibrary.folderIcon);
		xfsBrowse.setSelectedIcon(null);
		// The settings-file browse button reuses loadAction, so it loads the chosen file on a
		// worker thread.
		xfsBrowse.addActionListener(loadAction);
		xfsBrowse.setIcon(DLImageLibrary.folderIcon);
		xfsBrowse.setToolTipText(msgs.getString("browse"));
		outputText.setName("output");
		outputText.addFocusListener(custAdapterFileText);
		outputText.addActionListener(custAdapterFileDisplayText);
		reportText.setName("report");
		reportText.addFocusListener(custAdapterFileText);
		reportText.addActionListener(custAdapterFileDisplayText);
		datamapperPanel.setOpaque(true);
		middlePanel.setLayout(middlePanelgl);
		clearFiles.setMnemonic('C');
		clearFiles.setText(msgs.getString("clearfiles"));
		clearFiles.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK));
		clearFiles.addActionListener(new Customizer_clearFiles_actionAdapter(this));
		xfsText.setEnabled(true);
		xfsText.addFocusListener(custAdapterFileText);
		xfsText.addActionListener(custAdapterFileExistsText);
		xfsText.setName("xfs");
		// ----------------------
		// Adding Components ....
		// ----------------------
		programPanel.add(getactions, null);
		programPanel.add(getdata, null);
		programPanel.add(gethistory, null);
		programPanel.add(getticks, null);
		programPanel.add(getallticks, null);
		menuBar.add(fileMenu);
		menuBar.add(settingsMenu);
		menuBar.add(optionsMenu);
		menuBar.add(helpMenu);
		fileMenu.add(saveMenuItem);
		fileMenu.add(saveDbMenuItem);
		fileMenu.add(saveAsMenuItem);
		fileMenu.add(loadMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(importMenu);
		fileMenu.add(exportMenu);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);
		importMenu.add(importDataMenuItem);
		importMenu.add(importFieldMenuItem);
		importMenu.add(importSecMenuItem);
		exportMenu.add(exportDataMenuItem);
		exportMenu.add(exportFieldMenuItem);
		exportMenu.add(exportSecMenuItem);
		settingsMenu.add(viewToolBarMenuItem);
		settingsMenu.add(viewFilesMenuItem);
		settingsMenu.add(optionsMenuItem);
		settingsMenu.addSeparator();
		settingsMenu.add(lnfMenuItem);
		settingsMenu.add(resetLangMenuItem);
		optionsMenu.add(clearFiles);
		optionsMenu.add(clearMenuItem);
		optionsMenu.add(templateMenu);
		helpMenu.add(helpMenuItem);
		helpMenu.addSeparator();
		helpMenu.add(sysInfoMenuItem);
		helpMenu.add(contactMenuItem);
		helpMenu.addSeparator();
		helpMenu.add(aboutMenuItem);
		this.setJMenuBar(menuBar);
		programbg.add(getactions);
		programbg.add(getdata);
		programbg.add(gethistory);
		programbg.add(getticks);
		programbg.add(getallticks);
		// Labels go in column 0 with no extra width
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		fileSettingsPanel.add(oldinputLabel, gbc);
		gbc.gridy = 1;
		fileSettingsPanel.add(inputLabel, gbc);
		gbc.gridy = 2;
		fileSettingsPanel.add(outputLabel, gbc);
		gbc.gridy = 3;
		fileSettingsPanel.add(reportLabel, gbc);
		gbc.gridy = 4;
		fileSettingsPanel.add(xfsLabel, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		fileSettingsPanel.add(outputFileRb,gbc);
		gbc.gridx = 2;
		gbc.gridy = 2;
		fileSettingsPanel.add(outputDatabaseRb,gbc);
		// Now set x value to 3 and  weightx to 1
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		oldinputText.setColumns(45);
		fileSettingsPanel.add(oldinputText, gbc);
		gbc.gridy = 1;
		fileSettingsPanel.add(inputText, gbc);
		gbc.gridy = 2;
		fileSettingsPanel.add(outputText, gbc);
		// The output file field and the database field share one cell; setOutputType makes only
		// one of each pair visible.
		fileSettingsPanel.add(outputDatabaseText, gbc);
		gbc.gridy = 3;
		fileSettingsPanel.add(reportText, gbc);
		gbc.gridy = 4;
		fileSettingsPanel.add(xfsText, gbc);
		// Now set x value to 4 and weightx to 0 for the browse buttons
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		fileSettingsPanel.add(oldinputBrowse, gbc);
		gbc.gridy = 1;
		fileSettingsPanel.add(inputBrowse, gbc);
		gbc.gridy = 2;
		fileSettingsPanel.add(outputBrowse, gbc);
		// Likewise the two browse buttons for the output row share a cell.
		fileSettingsPanel.add(outputDatabaseBrowse, gbc);

		gbc.gridy = 3;
		fileSettingsPanel.add(reportBrowse, gbc);
		gbc.gridy = 4;
		fileSettingsPanel.add(xfsBrowse, gbc);
		// Defaults to file output; at this point the tab pane has no tabs yet, so setOutputType
		// skips its tab-3 change.
		outputFileRb.setSelected(true);
		setOutputType(outputFileRb);
		// ----------------------
		// JToolBar
		// ----------------------
		topPanel.add(toolBar, java.awt.BorderLayout.NORTH);
		toolBar.setFloatable(false);
		toolBar.setVisible(false);
		// Toolbar buttons get the action text as tooltip and show only an icon.
		JButton jb1 = (JButton)toolBar.add(saveAction);
		jb1.setToolTipText(jb1.getText());
		jb1.setText("");
		jb1.setIcon(DLImageLibrary.saveIcon);
		JButton saveDb = (JButton)toolBar.add(saveDbAction);
		saveDb.setToolTipText(saveDb.getText());
		saveDb.setText("");
		saveDb.setIcon(DLImageLibrary.tableIcon);

		JButton jb2 = (JButton)toolBar.add(saveAsAction);
		jb2.setToolTipText(jb2.getText());
		jb2.setText("");
		jb2.setIcon(DLImageLibrary.saveAsIcon);
		JButton jb3 = (JButton)toolBar.add(transformAction);
		jb3.setToolTipText(jb3.getText());
		jb3.setText("");
		jb3.setIcon(DLImageLibrary.undoIcon);

		// The bottom panel repeats the same four actions as text buttons; since they share Action
		// objects, enabled state stays in step with the toolbar and menus.
		JButton bjb1 = new JButton(saveAction);
		bjb1.setIcon(DLImageLibrary.saveIcon);
		JButton bSaveDb = new JButton(saveDbAction);
		bSaveDb.setIcon(DLImageLibrary.tableIcon);
		JButton bjb2 = new JButton(saveAsAction);
		bjb2.setIcon(DLImageLibrary.saveAsIcon);
		JButton bjb3 = new JButton(transformAction);
		bjb3.setIcon(DLImageLibrary.undoIcon);
		toolBarPanel.add(bjb1);
		toolBarPanel.add(bSaveDb);
		toolBarPanel.add(bjb2);
		toolBarPanel.add(bjb3);
		// ----------------------
		// Continuing on.....
		// ----------------------
		topPanel.add(fileSettingsPanel, java.awt.BorderLayout.CENTER);
		topPanel.add(programPanel, java.awt.BorderLayout.SOUTH);
		mainPanel.add(topPanel, java.awt.BorderLayout.NORTH);
		mainPanel.add(middlePanel, java.awt.BorderLayout.CENTER);
		mainPanel.add(toolBarPanel,java.awt.BorderLayout.SOUTH);
		middlePanel.add(transformerTabPane);
		transformerTabPane.setHotKeys(true);
		// ----------------------
		// TabbedPane with borders
		// ----------------------
		datamapperScrollPane.getViewport().add(datamapperPanel);
		fieldmapperScrollPane.getViewport().add(fieldmapperPanel);
		secmapperScrollPane.getViewport().add(secmapperPanel);
		JPanel fileTransformPanel = new JPanel(new BorderLayout());
		// ----------------------
		// Dynamic Panels
		// ----------------------
		formatContainer = new TransformerFormatContainer(programName, dataxf);
		reorderContainer = new TransformerReorderFieldsContainer(programName, dataxf);
		fileTransformPanel.add(formatContainer, BorderLayout.CENTER);
		// The tab order is relied on elsewhere: index 3 is the reorder-fields tab that
		// setOutputType enables and disables.
		transformerTabPane.addTab(msgs.getString("datamapper"), DLImageLibrary.histIcon, datamapperScrollPane, false);
		transformerTabPane.addTab(msgs.getString("fieldmapper"), DLImageLibrary.histIcon, fieldmapperScrollPane, false);
		transformerTabPane.addTab(msgs.getString("securitymapper"), DLImageLibrary.histIcon, secmapperScrollPane, false);
		transformerTabPane.addTab(msgs.getString("reorderfields"), DLImageLibrary.swapIcon, reorderContainer , true);
		transformerTabPane.addTab(msgs.getString("filetransformer"), DLImageLibrary.prefIcon, fileTransformPanel, true);
		transformerTabPane.addTab(msgs.getString("viewfiles"), DLImageLibrary.zoomIcon, viewfilesPanel, true);
		transformerTabPane.addTab(msgs.getString("outputdestination"), DLImageLibrary.addIcon, outputPanel, false);
		transformerTabPane.setSelectedIndex(0);

		// Registering formatContainer with each mapping panel lets it react to their changes.
		datamapperPanel.addObserver(formatContainer);
		fieldmapperPanel.addObserver(formatContainer);
		secmapperPanel.addObserver(formatContainer);

		getContentPane().add(mainPanel);
		// First build of the template menu, with reset false, which also adds the refresh item.
		buildTemplateMenus(false);
		if(sw!=null) {
			sw.updatestatus(50);
		}
	}

	/**
	 * Switches the output row between file and database and sets dataxf's output type to match.
	 */
	protected void setOutputType(JRadioButton rb)
	{
		// File output shows the file field, hides the database field, disables database saving and
		// re-enables the reorder tab.
		if (rb != null && rb == outputFileRb)
		{
			outputText.setVisible(true);
			outputBrowse.setVisible(true);
			outputDatabaseText.setVisible(false);
			outputDatabaseBrowse.setVisible(false);
			fieldmapperPanel.setFileView();
			dataxf.setOutputType(TransformerOutputTypeValues.Local);
			saveDbAction.setEnabled(false);

			// The tab count guard matters because jbInit calls this before any tab is added, when
			// index 3 does not exist yet.
			if (transformerTabPane != null && transformerTabPane.getTabCount() > 3)
			{
				transformerTabPane.setEnabledAt(3, true);
			}

		}
		else if (rb != null && rb == outputDatabaseRb)
		{
			outputText.setVisible(false);
			outputBrowse.setVisible(false);
			outputDatabaseText.setVisible(true);
			outputDatabaseBrowse.setVisible(true);
			// Database output disables the reorder container and its tab.
			reorderContainer.setEnabled(false);
			String outputDatabaseField = outputDatabaseText.getText();
			String table = null;
			String configName = null;
			String dbConn = null;
			// The database field holds "config ; connection ; table" from setDatabaseText; for
			// "cfgA ; connB ; tableC" this gives configName cfgA, dbConn connB and table tableC.
			// Without a ';' all three stay null.
			if(outputDatabaseField != null && outputDatabaseField.indexOf(';') >= 0)
			{
				String[] tokens = outputDatabaseField.split("[;]");
				table = tokens[2].trim();
				configName = tokens[0].trim();
				dbConn = tokens[1].trim();
			}

			// The field mapper switches to a database view for the parsed table.
			fieldmapperPanel.setDatabaseView(table, configName, dbConn);
			dataxf.setOutputType(TransformerOutputTypeValues.Database);
			saveDbAction.setEnabled(true);

			if (transformerTabPane != null && transformerTabPane.getTabCount() > 3)
			{
				transformerTabPane.setEnabledAt(3, false);
			}

		}

	}

	/**
	 * Late setup: debug window, finish sound from the classpath, and a shutdown hook that saves
	 * preferences.
	 */
	private void extraInit(){
		debugWindow = new DebugLevelWindow(this,APPNAME);
		// app finishing sound
		URL url = this.getClass().getClassLoader().getResource("sounds/Tingle-22m.wav");
		// A missing sound is only logged; setReturnCode checks clip for null before playing it.
		if(url == null) {
			logger.error("Audio Clip is missing.");
		}else {
			clip = Applet.newAudioClip(url);
		}
		// The hook covers exits that bypass exitApplication; the savedPrefs guard stops a second
		// write after a normal exit.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				savePreferences();
			}
		});
	}
	// ---------------------------------------------
	//      Transform Progress Updating Methods
	// ---------------------------------------------
	private void doTransformation() {
		// Builds and starts one transformation run: optional save prompt, then report, secondary
		// input, strategy, input, output and transformer, then a worker thread with a progress
		// monitor.
		try {

			logger.info("Running Transformation");
			// The save prompt appears only while settings are unsaved and the user has not turned
			// it off; Cancel aborts the run, No runs without saving, and Yes runs Save As first.
			if (!nosaveprompt && promptforsave) {
				ShowAgainResult sr = ShowAgainDialog.showConfirmDialog(null,
						msgs.getString("savetransformfile"),
						msgs.getString("transforminfo"), JOptionPane.YES_NO_CANCEL_OPTION);
				// Clearing the dialog's "show again" box turns the prompt off, and the choice is
				// passed to the property support under global.prefs.nosaveprompt.
				nosaveprompt = !sr.showAgain();
				cps.setPropertyValue("global.prefs.nosaveprompt",
						String.valueOf(nosaveprompt));
				if (sr.getOption() == JOptionPane.YES_OPTION) {
					saveAsAction.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"SaveAs")); // handle ok
				}else if (sr.getOption() == JOptionPane.CANCEL_OPTION){
					return;
				}
			}
			// The report file comes from the report field.
			treport = new FileTransformOutput(reportText.getText());

			// Check if we need an old input file
			if (!oldinputText.getText().equals("")) {
				tsecondaryinput = new RandomAccessTransformInput(oldinputText.getText(), this.dataxf);
			}

			// Strategy is per program from dataxf; the default is Typical.
			TransformStrategyValues strat = dataxf.getStrategy(this.programName);
			// Default strategy of 'typical' if one is not found.
			if (strat == null) {
				strat = TransformStrategyValues.Typical;
			}

			tinput = new FileStreamTransformInput(inputText.getText());
			// Output attributes come from dataxf, and a non-blank output field sets or overrides
			// FILENAME, e.g. {FILENAME=/d/prices.xfm}.
			HashMap map = dataxf.getOutputAttributes();
			if (!outputText.getText().equals("")) {
				map.put("FILENAME", outputText.getText());
			}
			
			// The factory chooses the output implementation from the output type, Local or
			// Database.
			toutput = TransformerOutputFactory.getTransformOutput(dataxf.getOutputType(), map);
			
			toutput.setTransformData(dataxf);
			
			// The transformer is picked by program name and strategy and then gets input, optional
			// secondary input, settings, output and report.
			transformer = TransformerFactory.getTransformer(this.programName, strat);
			transformer.setTransformInput(tinput);
			if (tsecondaryinput != null) {
				transformer.setSecondaryTransformInput(tsecondaryinput);
			}
			transformer.setTransformData(dataxf);
			transformer.setTransformOutput(toutput);

			transformer.setTransformReporter(treport);
			// Registers this frame so setReturnCode receives the finishing message.
			transformer.addReturnCodeListener(this);
			// File fields and the transform action are disabled for the run so paths cannot change
			// under it; setReturnCode enables them again.
			oldinputText.setEnabled(false);
			inputText.setEnabled(false);
			outputText.setEnabled(false);
			xfsText.setEnabled(false);
			reportText.setEnabled(false);
			transformAction.setEnabled(false);
			// The transformer is a Runnable started on its own thread; the monitor's range is 0 to
			// the input size in bytes.
			final Thread runner = new Thread(transformer);

			// code for progress monitor
			progressMon = new ProgressMonitor(this, msgs.getString("xformprogress"),
					"",
					0,tinput.getSize());
			// TimerListener reads tinput's size when it is created, which is why tinput is
			// assigned above first.
			timer = new Timer(100, new TimerListener());

			progressMon.setProgress(0);
			// The monitor pops up once an operation looks to take long, decided after 100 ms.
			progressMon.setMillisToDecideToPopup(100);
			runner.start();
			timer.start();

		}
		catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, new StringBuffer().append(msgs.getString("transformbad")).append(" ").append(e.getMessage()).toString(), msgs.getString("transforminfo"), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Polls the running transformer every timer tick: it stops the transformer when the monitor is
	 * cancelled, and otherwise shows processed bytes against total.
	 */
	class TimerListener implements ActionListener {
		/**
		 * The total is fixed when the listener is built for the run.
		 */
		int totalBytes = tinput.getSize();
		StringBuffer buf = new StringBuffer();

		public void actionPerformed(ActionEvent evt)
		{
			// After a cancel the timer keeps firing until setReturnCode stops it, and each tick
			// calls stop again.
			if (progressMon.isCanceled())
			{
				transformer.stop();
			}
			else
			{
				int byte_num = transformer.getBytesProcessed();
				buf.delete(0, buf.length());
				// For 2048 of 10000 bytes the note reads "2048 <progressdelim> 10000 <bytes>",
				// with both words taken from the bundle.
				buf.append(byte_num).append(" ").append(msgs.getString("progressdelim")).append(" ");
				buf.append(totalBytes).append(" ").append(msgs.getString("bytes"));
				progressMon.setNote(buf.toString());
				progressMon.setProgress(byte_num);
			}
		}
	}
	// ----------------------------------------
	//       Auxiliary Methods
	// ----------------------------------------
	void buildTemplateMenus(boolean reset)
	{
		// Fills the template menu with one item per template, named by the part of the file name
		// before its first '.'; each item triggers templateAction, which rebuilds the path from
		// the name.
		try
		{
			//the templates.txt file specifies which template files are located in the jar and should be used for templates
			//must be called "templates.txt" and located in xf/data (root)
			//if this file exists nothing will get loaded from the file structure, if not it will try to load from there
			InputStream placeStream = this.getClass().getClassLoader().getResourceAsStream("xf/data/templates.txt");
			InputStream templateStream = null;
			if (placeStream != null)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(placeStream));
				String folderName = null;
				String line = null;
				while ((line = br.readLine()) != null)
				{
					// For "bond.v2.tpl" the item is named "bond", so templateAction opens
					// "xf/data/bond.tpl".
					folderName = line.substring(0, line.indexOf("."));
					JMenuItem jmi = new JMenuItem(folderName);
					jmi.setName(folderName);
					jmi.addActionListener(templateAction);
					templateMenu.add(jmi);
				}
			}
			else
			{
				// Only the file-system path clears old items on reset.
				if (reset)
				{
					templateMenu.removeAll();
				}

				// The folder is resolved against the working directory, as is the path
				// templateAction builds.
				File dirFile = new File("xf/data");
				if (dirFile.isDirectory())
				{
					// only get *.tpl files
					File[] templateFiles = dirFile.listFiles(new FilenameFilter()
							{
						public boolean accept(File dir, String name)
						{
							// accept all template files
							if(name.endsWith(".tpl"))
								return true;
							return false;
						}
							});

					// With no .tpl files the menu is disabled and the method returns before the
					// refresh item could be added.
					if(templateFiles.length == 0)
					{
						templateMenu.setEnabled(false);
						return;
					}
					String folderName = null;
					for (int i = 0;i < templateFiles.length; i++)
					{
						// The name is cut at the first '.', so "a.b.tpl" and "a.c.tpl" both give
						// an item named "a".
						folderName = templateFiles[i].getName().substring(0, templateFiles[i].getName().indexOf("."));
						JMenuItem jmi = new JMenuItem(folderName);
						jmi.setName(folderName);
						jmi.addActionListener(templateAction);
						templateMenu.add(jmi);
					}
					// The refresh item is added only on the first build, so refreshing does not
					// add it twice.
					if (!reset) optionsMenu.add(refreshTemplateAction);
				}
			}
			// An empty menu after either branch is disabled.
			if (templateMenu.getItemCount() == 0) templateMenu.setEnabled(false);
		} catch(IOException e) { templateMenu.setEnabled(false);JOptionPane.showMessageDialog(this, msgs.getString("notemplates"), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE); }
	}
	// ----------------------------------------
	void dataInit() {
		// From here on the frame receives property changes from ComponentPropertySupport through
		// propertyChange.
		cps.addPropertyChangeListener(this);
		// Filter description for the input choosers, listing the bundle's names for each extension
		// group.
		this.inputFileFilterDesc = new StringBuffer().append(msgs.getString("datafile")).append(" (*.out),").append(msgs.getString("caxfile")).append(" (*.cax),").append(msgs.getString("pricingfile")).append(" (*.px *.hpc *.epx *.rpx *.hpx),").append(msgs.getString("difffile")).append(" (*.dif)").toString();
		// close handling
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Closing is set to do nothing so that the window listener routes it through
		// exitApplication, where a cancelled save prompt keeps the window open.
		this.addWindowListener(new WindowAdapter() {
			// refresh GUI if lnf has changed
			public void windowActivated(WindowEvent e) {
				// On activation, the component tree is refreshed once if the look and feel changed
				// elsewhere, with a wait cursor while updating.
				if(!UIManager.getLookAndFeel().getName().equals(lookandfeel)) {
					Customizer.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						SwingUtilities.updateComponentTreeUI(e.getWindow());
					}catch(Exception ex) {}
					lookandfeel = UIManager.getLookAndFeel().getName();
					Customizer.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
			public void windowClosing(WindowEvent e) {
				exitApplication();
			}
		});

		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Dimension temp = e.getComponent().getSize();
				// A resize below 760 wide or 540 high snaps to exactly 760x540, setting both
				// together; e.g. 900x500 becomes 760x540.
				if(temp.getWidth() < 760 || temp.getHeight() < 540)
				{
					e.getComponent().setSize(760,540);
				}
			}
		});
		if(sw != null) {
			sw.updatestatus(60);
		}
		// fields.csv is loaded before preferences and before the field mapper gets its data.
		loadFieldsCSV();
		if(sw != null) {
			sw.updatestatus(90);
		}
		loadPreferences();
		// The field mapper is bound to dataxf's FieldMappingData object, which the field import
		// changes in place.
		this.fieldmapperPanel.setFieldMappingData(this.dataxf.getFieldMappingData());
		if(sw!=null) {
			sw.updatestatus(100);
		}
	}

	// ----------------------------------------
	//   Prompt User for Location of fields.csv
	// ----------------------------------------
	void loadFieldsCSV() {
		// fields.csv is looked for at data/fields.csv, then at ../fieldinfo/fields.csv, then at a
		// path the user picks.
		String filename = "data/fields.csv";
		String err = "";
		FieldsDotCSV fieldscsv = FieldsDotCSV.getInstance();
		// FieldsDotCSV is a single shared instance, so once loaded the search is skipped.
		if(fieldscsv.isLoaded()) return;
		try {
			fieldscsv.load(filename);
		}
		catch(FileNotFoundException e) {
			err = msgs.getString("filenotfound");
		}
		catch(IOException e) {
			err = msgs.getString("errorparsingfile");
		}
		finally {
			// try another location
			if(!err.equals("")) {
				try {
					// The second location is tried only after the first failed with a not-found or
					// parse error.
					fieldscsv.load(new StringBuffer().append("..").append(File.separator).append("fieldinfo").append(File.separator).append("fields.csv").toString());
				}
				catch(Exception e) {
					// The warning names the first path and the first error before the chooser
					// opens.
					JOptionPane.showMessageDialog(this, new StringBuffer().append(err).append(" ").append(filename).toString(), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
					err = "";
					String path = Files.getfilename2(this,  "*.csv", ".csv", new StringBuffer().append("CSV - ").append(msgs.getString("dlfieldsfile")).toString(), true, saveddirectory);
					// nothing more to try if the user cancelled
					if(path!=null) {
						if (path.indexOf(File.separator) != -1) {
							this.saveddirectory = path.substring(0, path.lastIndexOf(File.separator)+1);
						}
						// The chosen path replaces filename so later messages name it.
						filename = path;
						try {
							fieldscsv.load(filename);
						}
						catch(FileNotFoundException ex) {
							err = msgs.getString("filenotfound");
						}
						catch(IOException ex) {
							err = msgs.getString("errorparsingfile");
						}
						JOptionPane.showMessageDialog(this, new StringBuffer().append(err).append(" ").append(filename).toString(), msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		}
	}

	// --------------------------------
	//       Inner Classes
	// --------------------------------
	static class AboutDialog extends JDialog implements ActionListener
	{
		/**
		 * Parent captured from the static mainFrame when the dialog is built, which may still be
		 * null.
		 */
		private JFrame frame = null;
		private LookAndFeel prevLNF = null;
		private JPanel mainPanel = null;
		private JTextArea text = null;
		public AboutDialog() {
			// Modal about dialog owned by mainFrame, built once and hidden rather than disposed.
			super(mainFrame,msgs.getString("about"),true);
			this.frame = mainFrame;
			this.prevLNF = UIManager.getLookAndFeel();
			init();
		}
		void init() {
			StringBuffer buffer = new StringBuffer("\n");
			buffer.append(msgs.getString("title")).append("\n");
			buffer.append(msgs.getString("version")).append(" ");
			buffer.append(msgs.getString("versionnum")).append(" ");
			buffer.append(msgs.getString("versiondate")).append("\n\n");
			buffer.append(msgs.getString("copyright"));
			mainPanel = new JPanel(new BorderLayout());
			JPanel temp = new JPanel();
			JButton  jb = new JButton(msgs.getString("OK"));
			jb.addActionListener(this);
			temp.add(jb);
			JLabel logo = new JLabel(DLImageLibrary.bigDLIcon);
			logo.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e){
					if(e.getClickCount()>=3) {
						JOptionPane.showMessageDialog(null,"Transformer, more than meets the eye!", msgs.getString("transforminfo"), JOptionPane.INFORMATION_MESSAGE);
					}
				}
			});
			this.addWindowListener(new WindowAdapter() {
				public void windowActivated(WindowEvent evt) {
					if(frame!=null) {
						setLocation(((frame.getWidth()/2)+frame.getX())-175, ((frame.getHeight()/2)+frame.getY())-80);
					}else { // do this if no parent frame
						// Without a parent frame the dialog is centred on the screen from the
						// screen size.
						Toolkit toolkit = Toolkit.getDefaultToolkit();
						Dimension d = toolkit.getScreenSize();
						setLocation((int)((d.getWidth() - getWidth()) / 2.0) ,
								(int)((d.getHeight() - getHeight()) / 2.0));
					}
					// refresh for lnf change
					if(UIManager.getLookAndFeel()!=prevLNF) {
						// When the look and feel changed since last shown, the panel is refreshed
						// and the text area background reapplied.
						prevLNF = UIManager.getLookAndFeel();
						SwingUtilities.updateComponentTreeUI(mainPanel);
						text.setBackground(UIManager.getColor("Label.textBackground"));
					}
				}
			});
			text = new JTextArea(buffer.toString(),3,20);
			text.setEditable(false);
			text.setMargin(new Insets(0,20,0,20));
			text.setPreferredSize(new Dimension(250,100));
			text.setBackground(UIManager.getColor("Label.textBackground"));
			// add everything
			mainPanel.add(logo,BorderLayout.WEST);
			mainPanel.add(text,BorderLayout.CENTER);
			mainPanel.add(temp,BorderLayout.SOUTH);
			this.setContentPane(mainPanel);
			this.setSize(new Dimension(460,170));
			this.setResizable(false);
		}
		public void actionPerformed(ActionEvent e) {
			// Hiding keeps the dialog for reuse by later requests.
			hide();
		}
	}
	/**
	 * Worker thread that loads a settings file with a wait cursor and the transform action held
	 * disabled.
	 */
	static class XFSLoaderThread extends Thread {
		private String filename = null;
		private Customizer cust = null;
		public XFSLoaderThread(Customizer c, String filename) {
			this.cust = c;
			this.filename = filename;
		}
		public void run() {
			cust.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The transform action's state is saved and restored around the load, so a run cannot
			// start from half-loaded settings.
			boolean txform = cust.transformAction.isEnabled();
			cust.transformAction.setEnabled(false);
			// loadXFSFile clears all settings first, so its save prompt can appear during this
			// load.
			cust.loadXFSFile(filename);
			cust.transformAction.setEnabled(txform);
			cust.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Resets every panel, GlobalProperties and dataxf; when the user cancels the save prompt it
	 * returns with clearCancelled still true.
	 */
	void clearAllSettings() {
		// Set first so that the early return on Cancel leaves it true for callers such as
		// loadXFSFile and templateAction.
		clearCancelled = true;
		if (!nosaveprompt) {
			ShowAgainResult sr = ShowAgainDialog.showConfirmDialog(null,
					msgs.getString("savetransformfile"),
					msgs.getString("transforminfo"), JOptionPane.YES_NO_CANCEL_OPTION);
			// Unlike doTransformation and exitApplication, this prompt ignores promptforsave and
			// shows whenever the prompt is not switched off.
			nosaveprompt = !sr.showAgain();
			cps.setPropertyValue("global.prefs.nosaveprompt",
					String.valueOf(nosaveprompt));
			// Yes runs Save As before clearing; No clears without saving.
			if (sr.getOption() == JOptionPane.YES_OPTION) {
				saveAsAction.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"SaveAs")); // handle ok
			}else if (sr.getOption() == JOptionPane.CANCEL_OPTION){
				return;
			}
		}
		// Past the prompt, the clear will proceed.
		clearCancelled = false;
		// Pending property events and every global property are dropped before the panels are
		// reset.
		cps.clearEvents();
		gProps.clear();
		// the free trial restriction is kept in the global properties too
		if(!bbdlcust.isPrivilegedForTransformer()){
			gProps.setBoolean(GlobalProperties.XF_LAUNCH_FROM_RB, true);
		}

		saveAction.setEnabled(false);
		// Reset GUI
		datamapperPanel.clearAllSettings();
		fieldmapperPanel.clearAllSettings();
		secmapperPanel.clearAllSettings();
		outputPanel.clearAllSettings();
		formatContainer.clearAllSettings();
		reorderContainer.clearAllSettings();
		// Reset Transform Data
		dataxf.clear();
		// dataxf is emptied and then given its starting properties, so later reads find the
		// defaults.
		dataxf.initializeProperties();
		// Freshly cleared settings are treated as saved.
		promptforsave = false;
	}
	//	 ---------------------------------------------
	//                 Exit Application
	//   ---------------------------------------------
	private void exitApplication() {

		// Same save prompt as before a run; Cancel returns and keeps the application open.
		if (!nosaveprompt && promptforsave) {
			ShowAgainResult sr = ShowAgainDialog.showConfirmDialog(null,
					msgs.getString("savetransformfile"),
					msgs.getString("transforminfo"), JOptionPane.YES_NO_CANCEL_OPTION);
			nosaveprompt = !sr.showAgain();
			cps.setPropertyValue("global.prefs.nosaveprompt",
					String.valueOf(nosaveprompt));
			if (sr.getOption() == JOptionPane.YES_OPTION) {
				saveAsAction.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"SaveAs")); // handle ok
			}else if (sr.getOption() == JOptionPane.CANCEL_OPTION){
				return;
			}
		}

		// Preferences are saved before exit; the shutdown hook's later call is skipped by
		// savedPrefs.
		savePreferences();
		logger.debug("Exiting Application");
		System.exit(0);
	}
	// ----------------------------------------
	// Load in XFS file from ... GUI
	// ----------------------------------------

	private void loadXFSFile(String xfsFile) {
		// Clears, loads and finishes a settings file, blanking the path on cancel or failure.
		try {
			clearAllSettings();
			// A cancelled clear leaves the current settings untouched and blanks the path shown.
			if (clearCancelled) {
				xfsText.setText("");
				return;
			}
			loadTransformOptions(xfsFile);
			// The output panel is refreshed to the loaded settings and Save enabled, as the path
			// in xfsText is now valid.
			outputPanel.setCorrectPanel();
			saveAction.setEnabled(true);
		}
		catch (Exception e) {
			logger.error("Error parsing XFS file.", e);
			JOptionPane.showMessageDialog(mainFrame, new StringBuffer().append(msgs.getString("errorparsingfile")).append(" ").append(xfsFile).toString(), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
			xfsText.setText("");
		}
	}
	// ----------------------------------------
	// Load an XFS file
	// ----------------------------------------
	private void loadTransformOptions(String filename) throws Exception{
		// Opens the file and passes the stream to the stream loader.
		loadTransformOptions(new FileInputStream(filename));
	}

	/**
	 * Loads settings from any stream: dataxf is filled first, then property support and panels are
	 * refreshed from dataxf and GlobalProperties, then the old-input row is set for the selected
	 * program.
	 */
	private void loadTransformOptions(InputStream inputStream) throws Exception{
		// DTAFile supplies the data stream to read from the raw input.
		DataInputStream dataInput = new DTAFile().getDataInputStream(inputStream);
		
		dataxf.load(dataInput);
		// Each global property is pushed back through the property support, so components bound to
		// those names pick up the loaded values.
		Enumeration props = GlobalProperties.getInstance().propertyNames();
		while(props.hasMoreElements()) {
			String propertyName = (String)props.nextElement();
			ComponentPropertySupport.getInstance().setPropertyValue(propertyName, GlobalProperties.getInstance().getProperty(propertyName));
		}
		// The mapping panels are reset from dataxf's loaded mappings, security mappings in both
		// directions.
		datamapperPanel.setDataMappingsMap(dataxf.getdatamappings());
		fieldmapperPanel.setFieldMappingData(dataxf.getFieldMappingData());
		secmapperPanel.setSecurityMappings(dataxf.getToBBmapsecurities(), dataxf.getmapsecurities());
		formatContainer.populateFormatOptions();
		// The reorder container completes then rebuilds every program's view.
		reorderContainer.completeAllMappings();
		reorderContainer.buildAllViews();
		// Closing happens only on the success path; an exception propagates to the caller.
		dataInput.close();

		// Update the old input field for the selected program
		Enumeration radios = this.programbg.getElements();
		// The first selected radio decides which old-input setup applies: getdata uses the
		// old-input label, others the get-data label.
		while(radios.hasMoreElements()) {
			JRadioButton temp = (JRadioButton)radios.nextElement();
			if(temp.isSelected()) {
				String progname = temp.getName();
				// isSecondaryInputEnabled is used as the on or off state for the old-input row.
				if(progname.equals("getdata")) {
					setOldInputFile(formatContainer.isSecondaryInputEnabled("getdata"));
				} else {
					setGetDataFile(formatContainer.isSecondaryInputEnabled(progname));
				}
				break;
			}
		}
	}


	/**
	 * Writes dataxf to the named file through DTAFile and reports success or failure in a dialog;
	 * a null name or any exception is logged and reported.
	 */
	private void saveTransformOptions(String filename) {
		try {
			if (filename != null) {
				DataOutputStream dataOutputStream = new DTAFile(filename).getDataOutputStream();
				dataxf.save(dataOutputStream);
				dataOutputStream.flush();
				dataOutputStream.close();
				JOptionPane.showMessageDialog(customizer, msgs.getString("allsaved"), msgs.getString("Save"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				logger.error("XFS filename is null");
				JOptionPane.showMessageDialog(customizer, msgs.getString("fileerror"), msgs.getString("Save"), JOptionPane.ERROR_MESSAGE);
			}
		} catch(Exception ex) {
			logger.error("Error saving XFS file", ex);
			JOptionPane.showMessageDialog(customizer, msgs.getString("fileerror"), msgs.getString("Save"), JOptionPane.ERROR_MESSAGE);
		}
	}

	// ----------------------------------------
	// Make sure everything is ready
	// ----------------------------------------
	private boolean finalVerification() {

		// The delimiter check applies only when the program's primary format is "TYPICAL-DELIM";
		// e.g. for getdata, "getdata.xform.primary.TYPICAL-DELIM" of "true" with an empty
		// "getdata.xform.datadelim" blocks the run.
		GlobalProperties props = GlobalProperties.getInstance();
		// can't have a blank delimiter
		if ("true".equals(props.getProperty(programName + ".xform.primary.TYPICAL-DELIM")) &&
				(props.getProperty(programName + ".xform.datadelim") == null ||
						"".equals(props.getProperty(programName + ".xform.datadelim")))){
			// Returns false after the error so transformAction does not start the run.
			JOptionPane.showMessageDialog(customizer, "Delimiter cannot be blank", "Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	// ----------------------------------------
	//Send all the Panels Date to the TransformData obj
	// ----------------------------------------
	private void sendSettingsToTransformer() {
		// Copies all panel state into dataxf, after firing pending property-support events; called
		// before save, save-as and transform so dataxf matches the screen.
		cps.firePropertyEvents();
		dataxf.setdatamappings(datamapperPanel.getDataMappingsMap());
		// Security mappings are handed over as the custom table and the reverse table together.
		dataxf.setmapsecurities(secmapperPanel.getCustomSecurityMappings(), secmapperPanel.getToBBSecurityMappings());
		dataxf.setinputfile(inputText.getText());
		// The format panels store their own settings.
		formatContainer.savePanels();
		// keep the database output type if a database was picked
		if (!TransformerOutputTypeValues.Database.equals(dataxf.getOutputType()))
			dataxf.setOutputType(outputPanel.getOutputType());

		// Filters in the reorder container are updated last, after the output type is settled.
		reorderContainer.updateFilters();
	}
	//	 ----------------------------------------
	//          Old Input File Settings
	//  ----------------------------------------

	void setGetDataFile(boolean b) {
		// Sets the old-input row for programs other than getdata: same enabling as
		// setOldInputFile, but with the get-data label.
		oldinputText.setEditable(b);
		oldinputText.setEnabled(b);
		oldinputBrowse.setEnabled(b);
		oldinputLabel.setText(msgs.getString("getdatafilename"));
		viewfilesPanel.enableTab(0,b);
	}

	/**
	 * Sets the old-input row for getdata, with the old-input label, and enables its view tab to
	 * match.
	 */
	void setOldInputFile(boolean b) {
		oldinputText.setEditable(b);
		oldinputText.setEnabled(b);
		oldinputBrowse.setEnabled(b);
		oldinputLabel.setText(msgs.getString("oldinputfilename"));
		viewfilesPanel.enableTab(0,b);
	}

	/**
	 * Reloads one view tab: 0 old input, 1 input, 2 output, 3 report.
	 */
	void displayFile(int type, File file, String filename) {
		viewfilesPanel.clear(type);
		viewfilesPanel.readFile(type,filename);
	}

	/**
	 * Enables the transform action when input, output and report are all non-blank; it never
	 * disables it.
	 */
	void validateFileForTransform() {
		if (! inputText.getText().equals("") &&
				! outputText.getText().equals("") &&
				! reportText.getText().equals("")) {
			transformAction.setEnabled(true);
		}
	}

	/*
	 *  Validate that a valid file was typed in the text field.
	 */
	private void validateFile(JTextField txtField, String filename, boolean mustExist) {
		// The field's component name ("input", "output", "report", "oldinput" or "xfs") selects
		// the checks and message keys below.
		String field = txtField.getName();
		// mustExist rejects a missing path or a folder, clears the field and returns.
		if (mustExist) {
			File fileObj = new File(filename);
			if (!fileObj.exists() || fileObj.isDirectory()) {
				txtField.setText("");
				JOptionPane.showMessageDialog(this, msgs.getString("filenotfound"), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// The text is written back before the checks, which may clear it again.
		txtField.setText(filename);
		// A settings file is loaded on a worker thread, with none of the duplicate-path checks
		// below.
		if (field.equals("xfs")) {
			// Load the transform options file in a different thread
			XFSLoaderThread xfsLoader = new XFSLoaderThread(this, filename);
			xfsLoader.start();
			return;
		} else if (!field.equals(inputText.getName()) && filename.equals(inputText.getText())) {
			txtField.setText("");
			JOptionPane.showMessageDialog(this, msgs.getString(new StringBuffer().append(field).append("inputfileerror").toString()), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
		} else if (!field.equals(outputText.getName()) && filename.equals(outputText.getText())) {
			txtField.setText("");
			JOptionPane.showMessageDialog(this, msgs.getString(new StringBuffer().append(field).append("outputfileerror").toString()), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
		} else if (!field.equals(reportText.getName()) && filename.equals(reportText.getText())) {
			txtField.setText("");
			JOptionPane.showMessageDialog(this, msgs.getString(new StringBuffer().append(field).append("reportfileerror").toString()), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
		} else if (!field.equals(oldinputText.getName()) && filename.equals(oldinputText.getText())) {
			txtField.setText("");
			JOptionPane.showMessageDialog(this, msgs.getString(new StringBuffer().append(field).append("oldinputfileerror").toString()), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
		} else { // all good
			File fileObj = new File(filename);
			txtField.setText(filename);
			// Only a file that exists is shown in its view tab; output and report paths that do
			// not exist yet are accepted without display.
			if(fileObj.exists()) {

				// An input file sets the program, and a recognised program leads to default output
				// and report names and possibly enabling the run.
				if (field.equals("input")) {
					displayFile(1, fileObj, filename);
					// setProgramFromInput returns false when the file cannot be read or names no
					// program, which stops the defaults below.
					if (setProgramFromInput(filename)) {
						this.fieldmapperPanel.setInputFile(filename);
						if (outputText.getText().equals("")) {
							// The default output name drops everything from the first '.' after
							// the last separator: "/d/prices.day1.out" becomes "/d/prices.xfm".
							if (filename.indexOf(".", filename.lastIndexOf(File.separator) + 1) != -1) {
								filename = filename.substring(0,filename.indexOf(".", filename.lastIndexOf(File.separator) + 1));
							}
							String temp = new StringBuffer().append(filename).append(".xfm").toString();
							outputText.setText(temp);
							fileObj = new File(temp);
							displayFile(2, fileObj, temp);
						}
						if (reportText.getText().equals("")) {
							// filename was already cut above when output was blank, so this cut
							// may change nothing; the report becomes "/d/prices.rpt".
							if (filename.indexOf(".", filename.lastIndexOf(File.separator) + 1) != -1) {
								filename = filename.substring(0,filename.indexOf(".", filename.lastIndexOf(File.separator) + 1));
							}
							String temp = new StringBuffer().append(filename).append(".rpt").toString();
							reportText.setText(temp);
							fileObj = new File(temp);
							displayFile(3, fileObj, temp);
						}
						// The run is enabled when no secondary input is needed, or when the
						// old-input field already holds a path.
						if (!oldinputText.isEditable()) {
							transformAction.setEnabled(true);
						}
						else if (!oldinputText.getText().equals("")) {
							transformAction.setEnabled(true);
						}
					}
				} else if (field.equals("output")) {
					// Output and report paths only update their view tabs.
					displayFile(2, fileObj, filename);
				} else if (field.equals("report")) {
					displayFile(3, fileObj, filename);
				} else if (field.equals("oldinput")) {
					// An old input enables its tab and the run once input, output and report are
					// all set.
					displayFile(0, fileObj, filename);
					viewfilesPanel.enableTab(0,true);
					if (!inputText.getText().equals("") &&
							!outputText.getText().equals("") &&
							!reportText.getText().equals("")) {
						transformAction.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Reads the input file's program name and selects the matching radio button; returns false
	 * when the file cannot be read or names no program.
	 */
	private boolean setProgramFromInput(String filename) {

		// This replaces the shared tinput with a stream for the new file.
		tinput = new FileStreamTransformInput(filename);
		try
		{
			tinput.initialize();
			// The top section is read through before the program name is asked for.
			Iterator i = tinput.getTopSection();
			while (i.hasNext())
			{
				i.next();
			}
		} catch(Exception e) {
			logger.error("Error initializing input file", e);
			JOptionPane.showMessageDialog(this, msgs.getString("errorparsingfile"), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
			inputText.setText("");
			return false;
		}
		// The program name from the file replaces the current one even before a match is found.
		programName = tinput.getProgramName();

		// A null name returns false, so the caller sets no defaults.
		if (programName == null)
		{
			JOptionPane.showMessageDialog(this, msgs.getString("programnotfound"), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		boolean found = false;
		Enumeration e = programbg.getElements();
		while (e.hasMoreElements()) {
			JRadioButton temp = (JRadioButton)e.nextElement();
			if (temp.getName().equals(programName)) {
				temp.setEnabled(true);
				// doClick runs program_actionPerformed, which sets programName and updates the
				// panels.
				temp.doClick();
				found = true;
			}
			// Every radio, including the match, ends disabled; this keeps the program fixed to the
			// input file until clearFiles re-enables them.
			temp.setEnabled(false);
		}

		// When no radio matches, all radios are re-enabled and the method still returns true.
		if (! found) {
			JOptionPane.showMessageDialog(this, msgs.getString("programnotfound"), msgs.getString("fileerror"), JOptionPane.ERROR_MESSAGE);

			e = programbg.getElements();
			while (e.hasMoreElements()) {
				JRadioButton temp = (JRadioButton)e.nextElement();
				temp.setEnabled(true);
			}
		}

		return true;
	}
	// ----------------------------------------
	//           PropertyChangeListener
	// ----------------------------------------
	public void propertyChange(PropertyChangeEvent evt) {
		// Routes property changes by matching substrings of the name; the first matching branch
		// wins, so the order of the checks matters.
		GlobalProperties props = GlobalProperties.getInstance();
		String name = evt.getPropertyName();
		// Primary-format names have the form "<program>.xform.primary.<STRAT>-<OUT>".
		if (name.indexOf("xform.primary") != -1) {
			String[] parsed = DLString.parse(name,".");
			// The three-part prefix, e.g. "getdata.xform.primary", is removed before the full name
			// is stored as "true".
			props.removeProperty(new StringBuffer().append(parsed[0]).append(".").append(parsed[1]).append(".").append(parsed[2]).toString());
			props.setProperty(name,"true");
			// "TYPICAL-DELIM" splits at the '-' into strategy "TYPICAL" and output strategy
			// "DELIM"; both go to dataxf for the program in parsed[0].
			String strategy = parsed[3].substring(0,parsed[3].indexOf("-"));
			String outputStrategy = parsed[3].substring(parsed[3].indexOf("-") +1);
			dataxf.setStrategy(parsed[0],TransformStrategyValues.getByShortName(strategy));
			dataxf.setOutputStrategy(parsed[0],TransformerOutputStrategyValues.getByShortName(outputStrategy));

			promptforsave = true;
		}else if (name.indexOf("xform.outputtype") != -1) {
			String[] parsed = DLString.parse(name,".");
			props.removeProperty(new StringBuffer().append(parsed[0]).append(".").append(parsed[1]).append(".").append(parsed[2]).toString());
			props.setProperty(name,"true");
			promptforsave = true;
		}else if (name.indexOf("xform.outputformat") != -1) {
			String[] parsed = DLString.parse(name,".");
			props.removeProperty(new StringBuffer().append(parsed[0]).append(".").append(parsed[1]).append(".").append(parsed[2]).toString());
			props.setProperty(name,"true");
			promptforsave = true;
		}else if (name.indexOf("global.prefs.nosaveprompt") != -1) {
			nosaveprompt = ((Boolean)evt.getNewValue()).booleanValue();
		}else if (name.indexOf("global.prefs.nodone") != -1) {
			nodone = ((Boolean)evt.getNewValue()).booleanValue();
		}else if (name.indexOf("global.prefs.enablealert") != -1) {
			enablealert = ((Boolean)evt.getNewValue()).booleanValue();
		}else if (name.indexOf("global.prefs.showbbdata") != -1) {
			showbbDataDialog = ((Boolean)evt.getNewValue()).booleanValue();
		}else if (name.indexOf("global.prefs.showdmfield") != -1) {
			showdmFieldDialog = ((Boolean)evt.getNewValue()).booleanValue();
		}else if (name.indexOf("global.prefs.nodetach") != -1) {
			// nodetach also switches detaching on both tab panes.
			nodetach = ((Boolean)evt.getNewValue()).booleanValue();
			this.transformerTabPane.setDetachable(!nodetach);
			this.viewfilesPanel.setDetachable(!nodetach);
		}else {
			// Other properties are stored as booleans or strings in GlobalProperties; any other
			// value type is not stored, though it still marks settings unsaved.
			if(evt.getNewValue() instanceof Boolean){
				props.setBoolean(evt.getPropertyName(), ((Boolean)evt.getNewValue()).booleanValue());
			}else if(evt.getNewValue() instanceof String) {
				props.setProperty(evt.getPropertyName(), (String)evt.getNewValue());
			}
			// Any property handled in this branch counts as an unsaved change.
			promptforsave = true;
		}
	}

	// ----------------------------------------
	//      Browse Button ActionListener
	// ----------------------------------------
	void browse_actionPerformed(ActionEvent e) {
		// Handles every browse button: the database button opens the modal chooser, and the others
		// pick a file and validate it into their field.
		JButton jb = (JButton)e.getSource();

		// Database output uses the modal chooser instead of a file dialog.
		if (jb == outputDatabaseBrowse) {
			databasePanel.pack();
			databasePanel.setVisible(true);
			return;
		}
		String filename = null;
		try {
			// Input and old-input choosers filter by the data extensions listed in
			// inputFileFilterDesc.
			if (jb == inputBrowse || jb == oldinputBrowse) {
				filename = Files.getfilename2(this, "", ".out,.cax,.px;.hpc;.epx;.rpx;.hpx,.dif", inputFileFilterDesc, true, saveddirectory, true);
			} else {
				// Chooser exceptions are ignored, so filename stays null and nothing changes.
				filename = Files.getfilename(this, "", true, saveddirectory);
			}
		}catch(Exception ex) {}
		if (filename != null) {
			if (filename.indexOf(File.separator) != -1) {
				saveddirectory = filename.substring(0, filename.lastIndexOf(File.separator) + 1);
			}
			// Browsed files must exist for all four fields, while typing an output or report path
			// does not require it.
			if (jb == oldinputBrowse) {
				validateFile(oldinputText, filename, true);
			} else if (jb == inputBrowse) {
				validateFile(inputText, filename, true);
			} else if (jb == outputBrowse) {
				validateFile(outputText, filename, true);
			} else if (jb == reportBrowse) {
				validateFile(reportText, filename, true);
			}
		}
	}
	// ----------------------------------------
	//         Clear Filers Menu Action
	// ----------------------------------------
	void clearFiles_actionPerformed(ActionEvent e) {
		// Clears the four file paths and their view tabs, disables transform and save, and
		// re-enables the program radios; the settings path and the mappings stay.
		oldinputText.setText("");
		viewfilesPanel.unsetFile(0);
		inputText.setText("");
		viewfilesPanel.unsetFile(1);
		outputText.setText("");
		viewfilesPanel.unsetFile(2);
		reportText.setText("");
		viewfilesPanel.unsetFile(3);
		transformAction.setEnabled(false);
		saveAction.setEnabled(false);
		// Re-enables the radios that setProgramFromInput disabled.
		Enumeration e_buttongroup = programbg.getElements();
		while (e_buttongroup.hasMoreElements()) {
			JRadioButton temp = (JRadioButton)e_buttongroup.nextElement();
			temp.setEnabled(true);
		}
	}
	// ----------------------------------------
	//      Report,Output Text Fields
	// ----------------------------------------
	void fileDisplayText_actionPerformed(ActionEvent e) {
		// Enter in the output or report field validates the typed path without requiring the file
		// to exist.
		JTextField jtf = (JTextField)e.getSource();
		String temp = jtf.getText();
		validateFile(jtf, temp, false);
	}
	// ----------------------------------------
	//              Old, Input,  XFS
	// ----------------------------------------
	void fileExistsText_actionPerformed(ActionEvent e) {
		// Enter in the input, old-input or settings field validates the typed path and requires
		// the file to exist.
		JTextField jtf = (JTextField)e.getSource();
		String temp = jtf.getText();

		// A blank field disables the run instead of validating.
		if (temp.trim().equals("")) {
			transformAction.setEnabled(false);
		}
		else {
			validateFile(jtf, temp, true);
		}
	}


	/**
	 * Switches the whole window to the clicked program.
	 */
	void program_actionPerformed(ActionEvent e) {
		JRadioButton temp = (JRadioButton)e.getSource();
		// The action command defaults to the button text, which jbInit sets equal to the program
		// name.
		programName = temp.getActionCommand();
		datamapperPanel.setProgramName(programName);
		fieldmapperPanel.setProgramName(programName);
		this.formatContainer.setProgram(programName);
		reorderContainer.setProgram(programName);
		// The program is also stored in GlobalProperties under "programname".
		gProps.setProperty("programname", programName);
		// getdata uses the old-input label and others the get-data label, each enabled by
		// isSecondaryInputEnabled for that program.
		if(programName.equals("getdata")){
				setOldInputFile(formatContainer.isSecondaryInputEnabled("getdata"));
		}else{
			setGetDataFile(formatContainer.isSecondaryInputEnabled(programName));
		}
	}

	/**
	 * Focus selects the whole path so typing replaces it.
	 */
	void fileText_focusGained(FocusEvent e) {
		JTextField jtf = (JTextField)e.getSource();
		jtf.setSelectionStart(0);
		jtf.setSelectionEnd(jtf.getText().length());

	}

	/**
	 * On focus loss, blank fields except the settings path disable the run; report and output are
	 * revalidated without existence, and input with it.
	 */
	void fileText_focusLost(FocusEvent e) {
		JTextField jtf = (JTextField)e.getSource();
		if (jtf.getText().trim().equals("")) {
			if (! jtf.getName().equals(xfsText.getName())) {
				transformAction.setEnabled(false);
			}
		}
		else if (jtf.getName().equals(reportText.getName()) || jtf.getName().equals(outputText.getName())) {
			// Leaving the old-input or settings field does not revalidate it.
			validateFile(jtf, jtf.getText(), false);
		}
		else if (jtf.getName().equals(inputText.getName())) {
			validateFile(jtf, jtf.getText(), true);
		}
	}

	/**
	 * Always returns 0; no return code is stored.
	 */
	public int getReturnCode(String processname) {
		return 0;
	}
	/**
	 * Integer return codes are ignored; only the message form below ends a run.
	 */
	public void setReturnCode(String processname,int retcode) {

	}
	/**
	 * Called when a run ends: it plays the alert if enabled, closes the monitor, stops the timer,
	 * reloads output and report views, shows the result and re-enables the fields.
	 */
	public void setReturnCode(String processname, String message) {
		if(enablealert) {
			if(clip!=null) {
				clip.play();
			}
		}
		// Progress is set to its maximum before the monitor is closed.
		progressMon.setProgress(tinput.getSize());
		progressMon.close();

		timer.stop();

		logger.info(message);
		// View tabs 2 and 3 are reread so the new output and report appear.
		viewfilesPanel.readFile(2);
		viewfilesPanel.readFile(3);
		// A null message counts as failure.
		if(message==null) {
			JOptionPane.showMessageDialog(null,msgs.getString("transformbad"), msgs.getString("transforminfo"), JOptionPane.WARNING_MESSAGE);
		} else {
			// Messages are "<code>:<text>"; a message without ':' is shown as a failure.
			int index = message.indexOf(":");
			if(index==-1) {
				JOptionPane.showMessageDialog(null, new StringBuffer().append(msgs.getString("transformbad")).append(" ").append(message).toString(), msgs.getString("transforminfo"), JOptionPane.WARNING_MESSAGE);
			} else {
				// A code of "0" is success, e.g. "0:done" shows the completion dialog unless
				// turned off, while "3:bad row" shows a warning.
				if(message.substring(0,index).equals("0")) {
					if(!nodone) {
						ShowAgainResult sr = ShowAgainDialog.showMessageDialog(null, msgs.getString("transformcomplete"), msgs.getString("transforminfo"), JOptionPane.INFORMATION_MESSAGE);
						// Clearing "show again" turns the completion dialog off and passes the
						// choice on under global.prefs.nodone.
						nodone = !sr.showAgain();
						cps.setPropertyValue("global.prefs.nodone", String.valueOf(nodone));
					}
				} else {
					JOptionPane.showMessageDialog(null,new StringBuffer().append(msgs.getString("transformbad")).append(" ").append(message).toString(), msgs.getString("transforminfo"), JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		// The old-input field is re-enabled only when the program's primary format property
		// "SDIF-DELIM" is "true".
		if ("true".equals(GlobalProperties.getInstance().getProperty(programName + ".xform.primary.SDIF-DELIM"))){
			oldinputText.setEnabled(true);
		}
		// The other fields and the transform action are enabled again for the next run.
		inputText.setEnabled(true);
		outputText.setEnabled(true);
		xfsText.setEnabled(true);
		reportText.setEnabled(true);
		transformAction.setEnabled(true);

	}

	/**
	 * Reads the per-user preferences node, updates the flags, passes them through the property
	 * support and applies tab and toolbar state.
	 */
	void loadPreferences() {
		Preferences prefs = Preferences.userRoot().node(new String("DataLic")).node(new StringBuffer().append("xf/").append(System.getProperty("user.name")).toString());
		enablealert = prefs.getBoolean("global.prefs.enablealert", false);
		nodone = prefs.getBoolean("global.prefs.nodone", false);
		nosaveprompt = prefs.getBoolean("global.prefs.nosaveprompt", false);
		nodetach = prefs.getBoolean("global.prefs.nodetach", false);

		// Each flag is also pushed through the property support so bound option components show
		// it.
		cps.setPropertyValue("global.prefs.enablealert", String.valueOf(enablealert));
		cps.setPropertyValue("global.prefs.nodone", String.valueOf(nodone));
		cps.setPropertyValue("global.prefs.nosaveprompt", String.valueOf(nosaveprompt));
		cps.setPropertyValue("global.prefs.nodetach", String.valueOf(nodetach));

		transformerTabPane.setDetachable(!nodetach);
		viewfilesPanel.setDetachable(!nodetach);

		// Restores the last chooser folder, blank when none was saved.
		this.saveddirectory = prefs.get("saveDirectory", "");
		showbbDataDialog = prefs.getBoolean("global.prefs.showbbdata", true);
		showdmFieldDialog = prefs.getBoolean("global.prefs.showdmfield", true);
		cps.setPropertyValue("global.prefs.showbbdata", String.valueOf(showbbDataDialog));
		cps.setPropertyValue("global.prefs.showdmfield", String.valueOf(showdmFieldDialog));
		// The toolbar check state is restored and then the action is run directly so the visible
		// bar matches it.
		viewToolBarMenuItem.setSelected(prefs.getBoolean("viewToolbar", false));
		viewToolBarAction.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"ViewToolBar"));
		// Tab layout is restored under the prefix "tab", and the view-files pane's first child
		// under "viewtab".
		transformerTabPane.loadPreferences(prefs, "tab");
		((DetachableJTabbedPane)viewfilesPanel.getComponent(0)).loadPreferences(prefs, "viewtab");
	}

	void savePreferences() {
		// save only once; this is also called from the shutdown hook
		if(savedPrefs) return;
		// The flag is set before writing, so a second call returns at once even if this one fails.
		savedPrefs = true;
		Preferences prefs = Preferences.userRoot().node(new String("DataLic")).node(new StringBuffer().append("xf/").append(System.getProperty("user.name")).toString());
		// Window position and size are stored as whole pixels.
		Dimension d = this.getSize();
		Point l = this.getLocation();
		prefs.putInt("windowX", (int)l.getX());
		prefs.putInt("windowY", (int)l.getY());
		prefs.putInt("windowHeight", (int)d.height);
		prefs.putInt("windowWidth", (int)d.width);
		// Stores the class name of the current look and feel.
		prefs.put("lnf", UIManager.getLookAndFeel().getClass().getName());

		prefs.putBoolean("global.prefs.enablealert", enablealert);
		prefs.putBoolean("global.prefs.nodone", nodone);
		prefs.putBoolean("global.prefs.nosaveprompt", nosaveprompt);
		prefs.putBoolean("global.prefs.nodetach", nodetach);
		prefs.put("saveDirectory", saveddirectory);
		prefs.putBoolean("global.prefs.showbbdata", showbbDataDialog);
		prefs.putBoolean("global.prefs.showdmfield", showdmFieldDialog);
		prefs.putBoolean("viewToolbar", viewToolBarMenuItem.isSelected());
		// Tab layouts are saved under the same prefixes loadPreferences reads.
		transformerTabPane.savePreferences(prefs, "tab");
		((DetachableJTabbedPane)viewfilesPanel.getComponent(0)).savePreferences(prefs, "viewtab");
	}

	/**
	 * Return the container for the different transformation data
	 * 
	 * @return the transformation data
	 */
	public TransformData getTransformData()
	{
		// The same object the panels and transformer use, not a copy.
		return dataxf;
	}

	/**
	 * Maps the type dialog's delimiter: blank or "tab" in any case gives a tab character, anything
	 * else is returned as typed.
	 */
	private String fileDelimiter() {
		// ftd must already exist; every caller runs after an import or export action has created
		// it.
		String delim = ftd.getDelimiter();
		if (delim.equals("") || delim.toLowerCase().equals("tab")) {
			return "\t";
		}
		return delim;
	}

	protected void show_db_chooser() {
		
	}

	/**
	 * Records the chosen database as "config ; connection ; table" and switches the field mapper
	 * to that table.
	 */
	public void setDatabaseText(String fieldTableName, String configName, String dbConn) {
		// setOutputType splits this text on ';' and trims, so the order here must match tokens 0,
		// 1 and 2 there.
		outputDatabaseText.setText(configName + " ; " + dbConn + " ; " + fieldTableName);
		this.fieldmapperPanel.setDatabaseView(fieldTableName, configName, dbConn);
	}
}
