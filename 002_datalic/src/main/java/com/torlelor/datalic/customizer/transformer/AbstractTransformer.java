package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.customizer.CustomizerResourceBundle;
import com.torlelor.datalic.customizer.input.ITransformInput;
import com.torlelor.datalic.customizer.output.ITransformOutput;
import com.torlelor.datalic.customizer.output.TransformerOutputTypeValues;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.DLProperties;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

/**
 * Business object that contains business logic for transforming data.
 * 
 * 
 */
public abstract class AbstractTransformer implements Transformable {
  /**
   * Primary constructor for AbstractTransformer.
   * 
   * @param program
   *            Input DataLicenseProgramValues object
   * @param strategy
   *            Input TransformStrategyValues
   */
  protected AbstractTransformer(
    final DataLicenseProgramValues program, final TransformStrategyValues strategy
  ) {
    this.program = program;
    this.strategy = strategy;
    logger = AppLogger.getInstance().getLogger("customizer");
  }

  /**
   * Sets the return code listener that is notified when the transformation ends.
   * 
   * @param rcl
   *            Input return code listening object
   */
  public void addReturnCodeListener(final ReturnCodeListener rcl) {
    this.rcl = rcl;
  }

  /**
   * Returns the number of bytes read so far, for progress reporting.
   */
  public int getBytesProcessed() {
    return bytesRead;
  }

  /**
   * Return the DataLicenseProgramValues object this transformer was created for.
   */
  public DataLicenseProgramValues getProgram() {
    return program;
  }

  /**
   * Return the output format from the ITransformOutput obj.
   * 
   * @return TransformerOutputTypeValues
   */
  public TransformerOutputTypeValues getOutputType() {
    return toutput.getOutputType();
  }

  /**
   * Return (current) StrategyType.
   * 
   * @return TransformStrategValues
   */
  public TransformStrategyValues getStrategy() {
    return strategy;
  }

  /**
   * Set the (Text) input header file.
   * 
   * @param theader
   *            HEADER INput
   * @throws TransformerException
   *             throws TransformerException exception
   */
  public void setTransformHeader(final ITransformInput theader) throws TransformerException {
    this.theader = theader;
  }

  /**
   * Public method set input transfrom file to AbstractTransformer.
   * 
   * @param tinput
   *            input transform file
   */
  public void setTransformInput(final ITransformInput tinput) throws TransformerException {
    if (tinput == null) {
      throw new TransformerException("-12:Transform Input cannot be null");
    }
    this.tinput = tinput;
    try {
      // The input is initialized as soon as it is set, so load failures surface here rather than
      // during the transform.
      this.tinput.initialize();
    } catch (final IOException e) {
      throw new TransformerException("-12:Cannot load input file.");
    }
  }

  /**
   * Set secondary input tranform file.
   * 
   * @param toldinput
   *            old input TransformerFile
   * @throws TransformerException
   *             TransformerFileException
   */
  public void setSecondaryTransformInput(final ITransformInput toldinput)
    throws TransformerException {
    this.toldinput = toldinput;
    if (trpt != null) {
      trpt.processOutput(DateTime.gettime() + " Loading secondary input file information...");
    }
  }

  /**
   * Public method to set the TransformData.
   * 
   * @param dataxf
   *            input dataxf
   */
  public void setTransformData(final TransformData dataxf) throws TransformerException {
    this.dataxf = dataxf;
    this.dataxf.setProgram(program);
    localProps = this.dataxf.getProperties();
    // An empty DLProperties makes every property lookup fall back to its default.
    if (localProps == null) {
      localProps = new DLProperties();
    }
  }

  /**
   * Public method to set the transform output.
   * 
   * @param toutput
   *            input toutput
   */
  public void setTransformOutput(final ITransformOutput toutput) throws IOException {
    if (toutput == null) {
      throw new TransformerException("-99:Transform Output cannot be null");
    }
    this.toutput = toutput;
  }

  /**
   * Public method set transformation report, using transform reporter.
   * 
   * @param trpt
   *            Transform Reporter
   * @throws IOException
   *             throws IOException exception
   */
  public void setTransformReporter(final ITransformOutput trpt) throws IOException {
    this.trpt = trpt;
    if (this.trpt != null) {
      this.trpt.initializeOutput();
    }
  }

  /**
   * Set the individual properties DLProperty object.
   */
  public void setProperty(final String name, final String value) {
    specialProperties.setProperty(name, value);
  }

  /**
   * This is the transform logic that is in general the same for any transform. It calls the abstract
   * methods taken care of by derived classes.
   */
  protected final void doTransform() {
    try {
      // All three must be set before running. A missing one is reported as a transformation error,
      // not thrown to the caller.
      if (tinput == null || toutput == null || dataxf == null) {
        throw new RuntimeException("-99:All input/output/data must be set");
      }

      if (trpt != null) {
        trpt.processOutput(DateTime.gettime() + " Starting transformation");
      }

      if (toldinput != null) {
        toldinput.initialize();
      }

      toutput.initializeOutput();
      if (theader != null) {
        theader.initialize();
      }

      // Per-run state is reset here so the same transformer can be run more than once.
      fieldsv.clear();
      newnamefieldsv.clear();
      numberOfFields = 0;
      processedField = null;
      processedFieldName = null;
      totalBytes = 0;
      bytesRead = 0;
      linenum = 1;

      // A stop() issued before the run starts is discarded here. Only a stop during the run takes
      // effect.
      stop = false;
      // Properties must be read before preProcess, which depends on _loadFields, _mapFields and
      // commentNonDataString.
      setProperties();
      preProcess();
      processFieldSection();
      processMiddleSection();
      processDataSection();
      postProcess();

      tinput.close();
      if (toldinput != null) {
        toldinput.close();
      }

      toutput.outputComplete();
      if (trpt != null) {
        if (stop) {
          trpt.processOutput(DateTime.gettime() + " Transformation aborted.");
        } else {
          trpt.processOutput(DateTime.gettime() + " Transformation complete.");
        }

        trpt.outputComplete();
        // The reporter is finished and dropped after a successful run. A later run reports nothing
        // unless a new reporter is set.
        trpt = null;
      }

      if (rcl != null) {
        if (stop) {
          rcl.setReturnCode(tinput.getInputName(), "0:Transformation aborted.");
        } else {
          rcl.setReturnCode(tinput.getInputName(), "0:Transformation complete.");
        }
      }

      System.gc();
    } catch (final Exception e) {
      if (System.getProperty("dldebug") != null) {
        e.printStackTrace();
      }

      if (trpt != null) {
        if (e.getMessage() != null) {
          trpt.processOutput(
            DateTime.gettime() + " Error processing data. Msg: " + e.getMessage()
          );
        } else if (e instanceof ArrayIndexOutOfBoundsException) {
          trpt.processOutput(
            DateTime.gettime() + " Error processing data. Msg: Index of out bounds "
              + e.getMessage()
          );
        } else {
          trpt.processOutput(DateTime.gettime() + " Error processing data. Msg: " + e.getClass());
        }
        trpt.processOutput(DateTime.gettime() + " Transformation error.");
      }

      if (rcl != null) {
        // The return code is the exception's message, so a message-less exception passes null to
        // the listener.
        rcl.setReturnCode(tinput.getInputName(), e.getMessage());
      }
    }
  }

  /**
   * Set properties for combined local, TransformData.
   */
  protected void setProperties() {
    localProps = dataxf.getProperties();
    if (localProps == null) {
      localProps = new DLProperties();
    }

    _loadFields = localProps.getBoolean("xform.loadFields", true);
    _mapFields = localProps.getBoolean("xform.mapFields", false);
    _removeFields = localProps.getBoolean("xform.removeFields", false);
    _removeOldFields = localProps.getBoolean("xform.removeOldFields", false);
    _removeKeyFields = localProps.getBoolean("xform.removeKeyFields", false);
    _removeNonData = localProps.getBoolean("xform.removeNonData", false);
    _removeSingleBlank = localProps.getBoolean("xform.removesingleblank", false);

    stripyellowkey = localProps.getBoolean("xform.stripyellowkey", false);
    if (localProps.getBoolean("xform.commentNonData", false)) {
      // With commentNonData set, every non-data line written through commentNonDataString is
      // prefixed with '#'.
      commentNonDataString = "#";
    } else {
      commentNonDataString = "";
    }

    removeRcode = localProps.getBoolean("xform.removercode", false);
    removeNumFields = localProps.getBoolean("xform.removenumfields", false);
    removeSecDesc = localProps.getBoolean("xform.removesecdesc", false);
    columntitles = localProps.getBoolean("xform.usecolumntitles", false);

    // The delimiter depends on the primary format. Fixed-width formats default to empty
    // delimiters, DONOTALTER always uses '|', and other formats use '|' unless usedelimiter or
    // usefvdelimiter override it.
    if (localProps.getBoolean("xform.primary.TYPICAL-DELIM", false)) {
      delimiter = localProps.getProperty("xform.datadelim", "|");
    } else if (localProps.getBoolean("xform.primary.TYPICAL-FIXED", false)
      || localProps.getBoolean("xform.primary.HORIZ-FIXED", false)) {
      delimiter = localProps.getProperty("xform.delimiter", "");
      fvdelimiter = localProps.getProperty("xform.fvdelimiter", "");
    } else if (localProps.getBoolean("xform.primary.TYPICAL-DONOTALTER", false)) {
      delimiter = "|";
      fvdelimiter = "|";
    } else {
      delimiter = "|";
      fvdelimiter = "|";
      if (localProps.getBoolean("xform.usedelimiter", false)) {
        delimiter = localProps.getProperty("xform.delimiter", "|");
      }

      if (localProps.getBoolean("xform.usefvdelimiter", false)) {
        fvdelimiter = localProps.getProperty("xform.fvdelimiter", "|");
      }
    }

    removelastdelim = localProps.getBoolean("xform.removelastdelim", false);

    textqualifier = localProps.getProperty("xform.text.textqualifier", "");
    datatextqualifier = localProps.getProperty("xform.text.datatextqualifier", "");
    usetextqualifier = localProps.getBoolean("xform.text.usetextqualifier", false);
    tqdatetime = localProps.getBoolean("xform.text.tqdatetime", false);
    tqallblanks = localProps.getBoolean("xform.text.tqallblanks", false);
    tqdataonly = localProps.getBoolean("xform.text.tqdataonly", false);
    tqonlydatetime = localProps.getBoolean("xform.text.tqonlydatetime", false);
    derivedfields = localProps.getBoolean("xform.derived.derivedfields", false);

    showkeyfieldmnemonic = localProps.getBoolean("xform.keyfield.showkeyfieldmnemonic", false);
    skipkeyfields = localProps.getBoolean("xform.keyfield.skipkeyfields", false);
    unique = localProps.getBoolean("xform.keyfield.unique", false);
    allowmissingkeyfields = localProps.getBoolean("xform.keyfield.allowmissingkeyfields", false);
    keyfields = localProps.getBoolean("xform.keyfield.usekeyfields", false);

    final ResourceBundle reporterrb = CustomizerResourceBundle.getInstance();
    final String selectedOption = localProps.getProperty(
      "xform.removebadrcodes", reporterrb.getString("keeponly0rcodes")
    );

    // rcodefilter is 0 for keep only 0, 1 for keep all, and 2 for keep 0 and 300. An unmatched
    // option leaves its previous value, initially -1.
    if (selectedOption.equals(reporterrb.getString("keeponly0rcodes"))) {
      rcodefilter = 0;
    } else if (selectedOption.equals(reporterrb.getString("keepallrcodes"))) {
      rcodefilter = 1;
    } else if (selectedOption.equals(reporterrb.getString("keep0and300rcodes"))) {
      rcodefilter = 2;
    } else {
      System.err
        .println("Current removebadrcodes selection doesn't match any expected value!");
    }
  }

  /**
   * Pre processing stage, begin transform.
   */
  protected void preProcess() {
    if (_loadFields) {
      try {
        fieldsdotcsv = FieldsDotCSV.getInstance();
        if (!fieldsdotcsv.isLoaded()) {
          // The fields file is loaded only once per process through the shared instance. The path
          // is relative to the working directory.
          fieldsdotcsv.load("data" + File.separator + "fields.csv");
        }
      } catch (final IOException e) {
        if (trpt != null) {
          trpt.processOutput(DateTime.gettime() + " Cannot find the fields.csv file.");
        }
        throw new RuntimeException("-1:Cannot find the fields.csv file");
      }
    }

    // Writes custom header records, if they exist
    final String[] temp = dataxf.getCustomHeaders();
    if (null != temp && temp.length > 0) {
      for (int j = 0; j < temp.length; j++) {
        // Custom headers are always written, even when _removeNonData hides other non-data lines.
        toutput.processOutput(commentNonDataString + temp[j], true);
      }
    }

    String curline = null;
    toutput.processOutput(commentNonDataString + "START-OF-FILE", !_removeNonData);
    Iterator topsection = tinput.getTopSection();
    while (topsection.hasNext()) {
      curline = (String) topsection.next();
      updateReadStats(curline);
      toutput.processOutput(commentNonDataString + curline, !_removeNonData);
    }

    if (tinput.getDateFormat() != null) {
      dataxf.setcurdateformat(tinput.getDateFormat());
    }

    if (_mapFields) {
      if (tinput.getYellowKey() != null) {
        dataxf.setYellowKey(tinput.getYellowKey());
      } else {
        dataxf.setYellowKey(findFirstYellowKey());
      }
    }

    // A strategy that needs a program refuses input produced by a different program.
    if (strategy.needsProgram() && !program.getProgName().equals(tinput.getProgramName())) {
      throw new RuntimeException(
        "-12:Program name mismatch. Running " + program + " on "
          + tinput.getProgramName()
      );
    }

    sbnewline = new StringBuffer();
    // Data records are numbered from 1 regardless of how many top-section lines were read.
    linenum = 1;
  }

  /**
   * Abstract method process field section.
   * 
   * @throws IOException
   *             throws throws IOException exception
   */
  protected abstract void processFieldSection() throws IOException;

  /**
   * Process middle section stage.
   * 
   * @throws IOException
   *             Throws IOException
   */
  protected void processMiddleSection() throws IOException {
    if (stop) {
      return;
    }

    Iterator middlesection = tinput.getMiddleSection();
    while (middlesection.hasNext()) {
      final String curline = (String) middlesection.next();
      updateReadStats(curline);
      toutput.processOutput(commentNonDataString + curline, !_removeNonData);
    }
  }

  /**
   * Process datasection stage, main data transformed here.
   * 
   * @throws IOException
   *             Throws IOException
   * @throws TransformerException
   *             Throws TransformerException
   */
  protected abstract void processDataSection() throws IOException, TransformerException;

  /**
   * Postprocessing stage, ends file and writes footer records.
   * 
   * @throws IOException
   *             Throws IOException
   * @throws NoSuchElementException
   *             Throws NoElementException
   */
  protected void postProcess() throws IOException, NoSuchElementException {
    if (stop) {
      return;
    }

    String curline = null;
    final Iterator bottomsection = tinput.getBottomSection();
    while (bottomsection.hasNext()) {
      curline = (String) bottomsection.next();
      updateReadStats(curline);

      if (curline.startsWith("DATARECORDS")) {
        // linenum starts at 1 and holds the number of the next record, so after N records it is N
        // + 1. Example: 3 records leave linenum at 4, and DATARECORDS=3 is written. The decrement
        // changes linenum itself.
        toutput.processOutput(commentNonDataString + "DATARECORDS=" + (--linenum), !_removeNonData);
      } else {
        toutput.processOutput(commentNonDataString + curline, !_removeNonData);
      }
    }

    toutput.processOutput(commentNonDataString + "END-OF-FILE", !_removeNonData);

    // Writes custom footer records, if they exist
    final String[] temp = dataxf.getCustomFooters();
    if (null != temp && temp.length > 0) {
      for (int j = 0; j < temp.length; j++) {
        toutput.processOutput(commentNonDataString + temp[j], true);
      }
    }
  }

  /**
   * Runs the transformation.
   */
  public void run() {
    doTransform();
  }

  /**
   * Sets stop variable to true.
   */
  public void stop() {
    stop = true;
  }

  /**
   * Do column titles.
   * 
   * @throws IOException
   *             Throws IOExeception
   */
  protected abstract void doColumnTitles() throws IOException;

  /**
   * Updates information for reading down transformation process.
   * 
   * @param curline
   *            Input current line being trannformed
   */
  protected void updateReadStats(final String curline) {
    if (isgzipd) {
      // Gzipped input is counted with a one-character line end, while plain input uses the
      // platform separator length. Both count characters, not encoded bytes.
      bytesRead += curline.length() + 1;
    } else {
      bytesRead += curline.length() + lineSeparatorLength;
    }
  }

  /**
   * Finds the first yellow key in the input file.
   * 
   * @return String String YellowKey in file or ""
   */
  protected String findFirstYellowKey() {
    // The search has three stages, and it returns "" when no key is found or on any error. First
    // come YELLOWKEY header lines, up to START-OF-FIELDS or START-OF-DATA. Next, lines are skipped
    // until a START-OF-DATA line. Last comes the first '|' column of each following line.
    String yellowKey = "";
    try {
      String curline = "";
      BufferedReader br;
      if (Files.isgzfile(tinput.getInputName())) {
        br = new BufferedReader(
          new InputStreamReader(new GZIPInputStream(new FileInputStream(tinput.getInputName())))
        );
      } else {
        br = new BufferedReader(new FileReader(tinput.getInputName()));
      }
      while ((curline = br.readLine()) != null) {
        try {
          if (curline.startsWith("START-OF-FIELDS") || curline.startsWith("START-OF-DATA")) {
            break;
          } else if (curline.startsWith("YELLOWKEY")) {
            final DLString dls = new DLString(curline);
            final String[] parts = dls.parse('=');
            yellowKey = DLString.returnYellowKey(parts[0].trim());
            if (yellowKey != null) {
              br.close();
              return yellowKey;
            }
          }
        } catch (final Exception e) {
          if (trpt != null) {
            trpt.processOutput(DateTime.gettime() + " Cannot find any yellow keys in input file.");
          }
        }
      }

      while ((curline = br.readLine()) != null && !curline.startsWith("START-OF-DATA")) {
      }

      while ((curline = br.readLine()) != null) {
        String tempstr = null;
        // A data line without '|' throws here, and the outer catch then returns "".
        tempstr = curline.substring(0, curline.indexOf("|"));
        yellowKey = DLString.returnYellowKey(tempstr);
        if (yellowKey != null) {
          br.close();
          return yellowKey;
        }
      }
      br.close();
      return "";
    } catch (final Exception e) {
      return "";
    }
  }

  /**
   * Load header file.
   */
  protected void loadHeaderFile() {
    // The first top-section line becomes the header and the last one the footer. Any lines in
    // between are overwritten.
    boolean first = false;
    String s = "";
    final Iterator it = theader.getTopSection();
    while (it.hasNext()) {
      s = (String) it.next();
      if (!first) {
        header = s;
        first = true;
      } else {
        footer = s;
      }
    }
    theader.close();
  }

  /** TransformData object. */
  protected TransformData dataxf = null;

  /** ITransformInut object for header. */
  protected ITransformInput theader = null;

  /** ITransactInput object for main text and data. */
  protected ITransformInput tinput = null;

  /** ITransformInput for secondary options. */
  protected ITransformInput toldinput = null;

  /** ITransformOutput object for main output. */
  protected ITransformOutput toutput = null;

  /** ITransformOutput object for error reporting. */
  protected ITransformOutput trpt = null;

  /** DataLicenseProgramValues object. */
  protected DataLicenseProgramValues program = null;

  /** TransformStrategValues object. */
  protected TransformStrategyValues strategy = null;

  /** List of fields. */
  List fieldsv = new ArrayList();

  /** List of new fields/names. */
  List newnamefieldsv = new ArrayList();

  /** FieldsDotCSV object. */
  protected FieldsDotCSV fieldsdotcsv = null;

  // Logger object
  Logger logger = null;

  /** StringBuffer for newline. */
  StringBuffer sbnewline = null;

  /** number of fields in file. */
  int numberOfFields = 0;

  /** number of the next data record to output, from 1. */
  int linenum = 0;

  /** Strings for parts, preprocessed and processed fieldnames. */
  String[] parts;

  String processedField;

  String processedFieldName;

  /** Totalbytes and bytesread. */
  int totalBytes = 0;

  int bytesRead = 0;

  /** Line separator, its lenghths. */
  String lineSeparator = System.getProperty("line.separator");

  int lineSeparatorLength = System.getProperty("line.separator").length();

  /** Header and footer, bool for is zzipped file/function. */
  String header = null;

  String footer = null;

  boolean isgzipd = false;

  /** Various booleans for file setup/header/footer and such. */
  boolean _loadFields = true;

  boolean _mapFields = false;

  String commentNonDataString = "";

  boolean _removeFields = false;

  boolean _removeOldFields = false;

  boolean _removeKeyFields = false;

  boolean _removeNonData = false;

  boolean _removeSingleBlank = false;

  boolean removeRcode = false;

  boolean removeNumFields = false;

  boolean removeSecDesc = false;

  boolean columntitles = false;

  /** Deliminiters. */
  String delimiter = "|";

  String fvdelimiter = "|";

  /** Various booleans and options for text qualifier. */
  String textqualifier = "";

  String datatextqualifier = "";

  boolean usetextqualifier = false;

  boolean tqdatetime = false;

  boolean tqdataonly = false;

  boolean tqallblanks = false;

  boolean tqonlydatetime = false;

  boolean stripyellowkey = false;

  boolean derivedfields = false;

  boolean keyfields = false;

  boolean showkeyfieldmnemonic = false;

  boolean skipkeyfields = false;

  boolean unique = false;

  boolean allowmissingkeyfields = false;

  int rcodefilter = -1;

  boolean removelastdelim = false;

  /** ReturnCodeListener object. */
  ReturnCodeListener rcl = null;

  /** Boolean stop. */
  boolean stop = false;

  /** DLProperties object. */
  DLProperties localProps = null;

  /** DLProperties object. */
  DLProperties specialProperties = new DLProperties();

  /** Shared global properties. */
  static final GlobalProperties gProps = GlobalProperties.getInstance();

  
  /** Vector to hold fields added to output file when unit testing. */
  Vector jUnitTestingFields = new Vector();

}
