/*
 * Provides the base for time-series transformers. It reads field names from the secondary getdata
 * input, builds a per-security key-field prefix from that input, and walks the main data section,
 * sending START SECURITY lines, END SECURITY lines and data lines to subclass hooks. setProperties
 * runs before the section methods in doTransform, and the flags it and the superclass read decide
 * how both the key fields and the data section behave. handleKeyFields keeps its result in
 * keybuffer and lastSecurity across calls, rebuilding it only when the security changes.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base transformer for time series file formats.
 */
public abstract class AbstractTimeSeriesTransformer extends AbstractTransformer {
  /**
   * Additional constructor to pass DataLicenseProgramValues and
   * TransformStrategValues.
   * 
   * @param program
   *            DataLicenseProgramValue being transformed
   * @param tstrategy
   *            TransformStrategValue to use
   */
  protected AbstractTimeSeriesTransformer(
    final DataLicenseProgramValues program, final TransformStrategyValues tstrategy
  ) {
    super(program, tstrategy);
  }

  /**
   * Set properties (referencing getProperties class).
   */
  protected void setProperties() {
    super.setProperties();

    removeStartEnd = localProps.getBoolean("xform.removeStartEnd", false);
    adjustDate = localProps.getBoolean("xform.adjustdate", false);
    // This class only stores the value; adjustTimeDate in subclasses is where dates get adjusted.
    adjustDateRegion = localProps.getProperty("xform.timezone", "America/New_York");
    // Resetting to empty makes the first non-empty security name differ, which forces
    // handleKeyFields to build the prefix.
    lastSecurity = "";
  }

  /**
   * Process file's Field Section (AbstractTransformer).
   * 
   * @throws IOException
   */
  @Override
  protected void processFieldSection() throws IOException {
    if (stop) {
      return;
    }

    // Field names come only from the secondary input, and their order is the column order that
    // handleKeyFields indexes into.
    if (toldinput != null && toldinput.hasFields()) {
      final Iterator fieldsit = toldinput.getFieldsSection();
      String fieldname = "";
      while (fieldsit.hasNext()) {
        fieldname = ((String) fieldsit.next()).trim();
        getDataFieldsv.add(fieldname);

        if (stop) {
          return;
        }
      }
    }
    // Key-field values can only be looked up in the secondary input, so a missing one fails here
    // before handleKeyFields would quietly return null.
    if (keyfields && toldinput == null) {
      throw new TransformerException("-12:getdata file required when using keyfields");
    }
  }

  /**
   * Builds the key field prefix for the given security.
   * 
   * @param curSecurity
   *            current Security's name
   * @return key field string, empty if key fields are not used, null if there is no
   *         secondary input
   * @throws IOException
   */
  protected String handleKeyFields(final String curSecurity) throws IOException {
    String fieldnamekf = null;
    String fieldval = null;
    String keyfieldstr = null;
    if (keyfields) {
      logger.debug("Keyfields used");
      if (toldinput == null) {
        return null;
      }

      // Consecutive records for the same security reuse keybuffer unchanged, and numberOfFields
      // counts every entry appended, mnemonics included.
      if (!curSecurity.equals(lastSecurity)) {
        numberOfFields = 0;
        lastSecurity = curSecurity;

        // Look up the security without its yellow key
        final String ss = toldinput.getData(DLString.stripYellowKeyII(curSecurity).trim());
        keybuffer.delete(0, keybuffer.length());

        final Iterator it = dataxf.getKeyFields(program.getProgName());
        while (it.hasNext()) {
          fieldnamekf = (String) it.next();
          final int pos = getDataFieldsv.indexOf(fieldnamekf);
          if (pos != -1 && ss != null) {
            final String[] ssparts = DLString.parse(ss, '|');
            // The value for the field at position pos is read at pos + 3, so the first three
            // pipe-separated parts are skipped; with fields [A, B] and key B, ssparts[4] is used.
            fieldval = dataxf.processfield(
              ssparts[pos + 3], (String) getDataFieldsv.get(pos), pos, linenum, true
            );
            logger.debug("key value = " + fieldval);
          } else if (allowmissingkeyfields) {
            fieldval = dataxf.processfield("", fieldnamekf, -1, linenum, true);
            logger.debug("key value = " + fieldval);
          } else {
            if (trpt != null) {
              trpt.processOutput(DateTime.gettime() + " Cannot find key field " + fieldnamekf);
            }
            throw new IOException("-6:Missing Key Field");
          }
          // With mnemonics on, each key adds two entries, the mapped name and then the value, so
          // two keys raise numberOfFields by four.
          if (showkeyfieldmnemonic) {
            fieldnamekf = dataxf.processfield(dataxf.getfieldmapping(fieldnamekf), fieldnamekf, -1,
              linenum, false
            );
            keybuffer.append(fieldnamekf).append(delimiter);
            numberOfFields++;
          }

          keybuffer.append(fieldval).append(delimiter);
          numberOfFields++;
        }
      }

      // When non-empty, the prefix always ends with the delimiter.
      keyfieldstr = keybuffer.toString();
    } else {

      keyfieldstr = "";
    }
    return keyfieldstr;
  }

  /**
   * Overriding method for AbstractTransformer DataSection.
   *
   * @throws IOException
   *             IOException
   * @throws TransformerException
   *             TransformerException
   */
  @Override
  protected void processDataSection() throws IOException, TransformerException {
    if (stop) {
      return;
    }

    toutput.processOutput(commentNonDataString + "START-OF-DATA", !_removeNonData);

    // Set by a START SECURITY line whose field dataxf skips and cleared by the next END SECURITY
    // line, so the data lines between them are dropped.
    boolean skipRecord = false;
    if (columntitles) {
      doColumnTitles();
    }
    if (trpt != null) {
      trpt.processOutput(DateTime.gettime() + " Processing data.");
    }

    Iterator tinputit = tinput.getDataSection();
    while (tinputit.hasNext()) {
      try {
        if (stop) {
          return;
        }

        String curline = (String) tinputit.next();
        curline = curline.trim();
        updateReadStats(curline);
        if (curline.startsWith("#") || curline.equals("")) {
          toutput.processOutput(curline, !_removeNonData);
          continue;
        }

        parts = DLString.parse(curline, "|");
        if (curline.startsWith("START SECURITY")) {
          currentSecurity = parts[1].trim();
          // A four-part line names a field, and fieldIndex becomes -1 when that name is not in
          // fieldsv.
          if (parts.length == 4) {
            processedFieldName = parts[2].trim();
            fieldIndex = fieldsv.indexOf(processedFieldName);
            if (dataxf.skipfield(processedFieldName)) {
              skipRecord = true;
              // The continue also bypasses processStartSecurity and finalizeRecord.
              continue;
            }
          }

          processStartSecurity();
        } else if (curline.startsWith("END SECURITY")) {
          if (!skipRecord) {
            if (parts.length == 5) {
              processedFieldName = parts[2].trim();
            }
            processEndSecurity();
          } else {
            skipRecord = false;
          }

          // launched from readerbroker
          if (gProps.getBoolean(GlobalProperties.XF_LAUNCH_FROM_RB, false) && linenum >= 51) {
            break;
          }
        } else
        // launched from readerbroker
        if (gProps.getBoolean(GlobalProperties.XF_LAUNCH_FROM_RB, false) && 51 == linenum) {
          // At exactly 51, further data lines are ignored until an END SECURITY line reaches the
          // break above.
          continue;
        } else {
          if (!skipRecord) {
            adjustTimeDate();
            processSecurity();
            // postProcess decrements this to write the DATARECORDS count.
            linenum++;
          }
        }

        // Also runs for data lines inside a skipped block, since only the continue statements
        // avoid it.
        finalizeRecord();
      } catch (Exception e) {
        // A failing line is reported with the current record number, and the loop goes on with the
        // next line.
        if (System.getProperty("dldebug") != null) {
          e.printStackTrace();
        }
        if (trpt != null) {
          trpt.processOutput(DateTime.gettime() + " Error processing data record number "
            + linenum + ". " + e.getMessage()
          );
        }
      }
    }
    // A stop request returns from inside the loop, so neither this call nor END-OF-DATA happens
    // then.
    finalizeDataSection();

    toutput.processOutput(commentNonDataString + "END-OF-DATA", !_removeNonData);
  }

  /**
   * When called, currentSecurity is already set, and for four-part lines so are processedFieldName
   * and fieldIndex.
   */
  protected abstract void processStartSecurity() throws IOException;

  protected abstract void processEndSecurity() throws IOException;

  /**
   * Called for each data line outside a skipped block, after adjustTimeDate and before linenum
   * increments.
   */
  protected abstract void processSecurity() throws IOException;

  protected abstract void finalizeRecord() throws IOException;

  protected abstract void finalizeDataSection() throws IOException;

  /**
   * Secondary-input field names in file order, and positions here map to record columns in
   * handleKeyFields.
   */
  Vector getDataFieldsv = new Vector();

  String keyfieldstr = null;

  /**
   * Holds the last built key prefix, valid for lastSecurity.
   */
  StringBuffer keybuffer = new StringBuffer();

  boolean removeStartEnd = false;

  boolean adjustDate = false;

  String adjustDateRegion = "";

  int fieldIndex = 0;

  /**
   * Second part of the latest START SECURITY line, trimmed.
   */
  String currentSecurity = null;

  String lastSecurity = "";
  
    /**
     * Called on each processed data line just before processSecurity.
     */
    protected abstract void adjustTimeDate();

}
