/*
 * Holds the per-program output transformation settings for several data programs and applies them
 * to single security strings and field values. Settings live in two places: maps keyed by program
 * name (strategies, field lists, width tables, decimal, header, footer and ordering data) and
 * program-prefixed keys in the GlobalProperties instance. setProgram selects one program, copies
 * its entries into the current-program fields and refreshes localProps, and the processing methods
 * then read only that current view. processsecurity and the processfield overloads map, reformat,
 * quote and size each value, and all of them finish in checkwidth. save writes a versioned binary
 * layout that load reads back in the same order; load also parses an older line-oriented text
 * layout.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLQCString;
import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.api.RecDescentParser;
import com.torlelor.datalic.customizer.CustomizerResourceBundle;
import com.torlelor.datalic.customizer.output.ITransformOutput;
import com.torlelor.datalic.customizer.output.TransformerOutputStrategyValues;
import com.torlelor.datalic.customizer.output.TransformerOutputTypeValues;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.DLProperties;
import com.torlelor.datalic.util.DTAFile;
import com.torlelor.datalic.util.FPFormatString;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.Numbers;
import com.torlelor.datalic.util.Persistable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Persistable is implemented through getVersion, save and load. A caller normally constructs the
 * object, fills it through load or the setters, and then calls setProgram before any processfield,
 * processsecurity, skipfield or getCustomHeaders call. Those methods read fields such as
 * fieldOrderingData, decimalMappingData and customHeaderData, which stay null until setProgram
 * runs.
 */
public final class TransformData implements Persistable {

   /**
    * Name passed to AppLogger to pick the logger used by this class.
    */
   private final static String APPNAME = "customizer";
   /**
    * Store for every per-program setting, under keys of the form program + ".xform....".
    * initializeProperties, load and setTextQualifierFromFile write here, and getProperties reads
    * the current program's group from it.
    */
   private GlobalProperties globalProps =
      GlobalProperties.getInstance();
   /**
    * Current program's property group, replaced each time getProperties runs. The processing
    * methods query it with unprefixed keys such as "xform.mapData", while the same settings are
    * written to globalProps with the program name in front.
    */
   private DLProperties localProps = new DLProperties();

   /**
    * File name with any directory part removed, set by setinputfile or load. The FILE criteria in
    * criteriamet compare against it, so it must be set before field mappings that depend on file
    * criteria are resolved.
    */
   private String inputfile = "";

   /**
    * Set by setOutputType and by load: as a short name in the binary layout, or Local for a
    * LOCALSYSTEM line in the text layout. save writes its short name.
    */
   private TransformerOutputTypeValues loadedOutputType =
      TransformerOutputTypeValues.Local;

   private String outputformat = "clear";

   /**
    * Reporter that receives one log line for each security mapping or data mapping that is
    * applied. When it is null those lines are skipped and processing is otherwise unchanged.
    */
   private ITransformOutput trpt = null;

   /**
    * Returned as the object itself by getOutputAttributes. No method shown here fills it or saves
    * it.
    */
   private HashMap outputAttributes = new HashMap();

   /**
    * Returned as the object itself by getDbConnections. It is not written by save.
    */
   private HashMap dbConnections = new HashMap();


   /**
    * Program name to output strategy (Delimiter, FixedWidth or DoNotAlter as set by load or
    * setOutputStrategy). setMappings copies the current program's entry into xformstrat.
    */
   private HashMap xformstratMap = new HashMap();
   /**
    * Program name to transform strategy. save writes Typical for a real program that has no entry
    * here.
    */
   private HashMap loadedStrategyMap = new HashMap();

   /**
    * Current program object. setProgram, and the program lines in the text layout, change it
    * together with programname.
    */
   private DataLicenseProgramValues program =
         DataLicenseProgramValues.getdata;

   private Logger logger =
      AppLogger.getInstance().getLogger(APPNAME);

   /**
    * Current program name. It selects the property group in getProperties, the width tables in
    * checkwidth and the column layout in processfield and getcolumnname.
    */
   private String programname = "getdata";
   /**
    * Copy of the current program's strategy made by setMappings. It is null when loadedStrategyMap
    * has no entry for that program.
    */
   private TransformStrategyValues loadedStrategy =
         TransformStrategyValues.Typical;
   /**
    * Copy of the current program's output strategy made by setMappings. It is null when the map
    * has no entry, and checkwidth then takes its non-fixed-width paths.
    */
   private TransformerOutputStrategyValues xformstrat =
         TransformerOutputStrategyValues.Delimiter;


   /**
    * Single field-name mapping table shared by all programs. save writes it once, after all
    * per-program data.
    */
   private FieldMappingData    fieldMappingData    = new FieldMappingData();

   /**
    * Current program's decimal mapping, taken from decimalMappingCollection by setMappings. The
    * decimal code in processfield dereferences it, so it must be set before decimal handling is
    * turned on.
    */
   private DecimalMappingData decimalMappingData = null;

   /**
    * Current program's header and footer lines, taken from the per-program collections by
    * setMappings. getCustomHeaders and getCustomFooters read them.
    */
   private CustomHeaderData customHeaderData = null;
   private CustomHeaderData customFooterData = null;

   /**
    * Current program's ordering data, set by setMappings. skipfield calls it without a null check.
    */
   private FieldOrderingData   fieldOrderingData   = null;

   /**
    * Inverse of securitymappingstocustom: each source-to-mapped pair is also stored here as mapped
    * to source. getbbsecurity uses it to turn a mapped name back into its source.
    */
   private Hashtable securitymappingstobb = new Hashtable();
   /**
    * Source security to mapped name, consulted by mapsecurity. Only this direction is written by
    * save, and load rebuilds the inverse from it.
    */
   private Hashtable securitymappingstocustom = new Hashtable();
   /**
    * Data replacement table with keys "field|value", "field|" (any value of that field), "|value"
    * (that value in any field) or "|" (every value). processfield tries "|", then "|value", then
    * "field|", then "field|value", and the first hit wins.
    */
   private Hashtable fielddatamappings = new Hashtable();

   /**
    * Program name to list of security replacement field entries. getSecurityFieldsVector creates
    * an entry on first use.
    */
   private HashMap securityFieldsCollection =
         new HashMap(5);
   /**
    * Program name to list of key field names. skipfield tests fields against the current program's
    * list.
    */
   private HashMap keyFieldsCollection =
         new HashMap(5);
   /**
    * Program name to list of derived field entries. In the text layout each entry has the form
    * "part|part".
    */
   private HashMap derivedFieldsCollection =
         new HashMap(5);

   /**
    * Program name to fixed-width table. The table maps a field name, a column number as text or
    * "DEFAULT" to a width held as a string, and checkwidth parses it when it is used.
    */
   private HashMap fixedWidthMapCollection =
      new HashMap(5);
   /**
    * Program name to minimum and maximum width tables. They are used only when useminmax is on,
    * with "DEFAULTMIN" and "DEFAULTMAX" as fallback keys.
    */
   private HashMap minWidthMapCollection =
      new HashMap(5);
   private HashMap maxWidthMapCollection =
      new HashMap(5);

   /**
    * Program name to the list of field names in the width tables, in the order they were added.
    * save and load keep that order.
    */
   private HashMap fixedWidthVectorCollection =
      new HashMap(5);
   private HashMap minWidthVectorCollection =
         new HashMap(5);
   private HashMap maxWidthVectorCollection =
      new HashMap(5);

   /**
    * The constructor creates an entry in this collection and the three below for every real
    * program. Lookups by a real program name therefore never return null, and clear, save and load
    * rely on this.
    */
   private HashMap fieldOrderingDataCollection =
         new HashMap(5);

   private HashMap decimalMappingCollection =
      new HashMap();

   private HashMap customHeaderCollection =
      new HashMap();
   private HashMap customFooterCollection =
      new HashMap();


   /**
    * Current program's lists, copied by reference in setMappings. Adding to or clearing them also
    * changes the lists in the per-program collections.
    */
   private Vector securityfieldsvector = new Vector();
   private Vector keyfieldsvector = new Vector();
   private Vector dfvector = new Vector();

   private Vector skipOriginalFields = null;

   /**
    * Cache used by processsecurity for the getticks, getallticks and gethistory programs. A
    * security equal to lastsecurity reuses lastmapping without mapping it again.
    */
   private String lastsecurity = "";
   private String lastmapping = "";
   /**
    * Key text tested by the KEY criteria in criteriamet, set through setYellowKey.
    */
   private String yellowkey = "";

   /**
    * Cache of lower-cased FieldsDotCSV types keyed by field name. checkwidth and processfield fill
    * it, and clear empties it. Only types that were found are stored, so an unknown field is
    * looked up again on every call.
    */
   private Hashtable fieldtypeshash = new Hashtable();

   /**
    * Source date pattern that the field-name processfield passes to DateTime.convertDate.
    * setcurdateformat replaces it.
    */
   private String curdateformat = "mmddyyyy";

   /**
    * Qualifier strings used by checkwidth: currentDataTextQualifier wraps data values and
    * currentTextQualifier wraps non-data text. setTextQualifierStrings sets both, and they are
    * empty when quoting is off or the qualifier is "none".
    */
   private String currentTextQualifier = "";
   private String currentDataTextQualifier = "";

   /**
    * Column numbers in the getticks layout. processfield and getcolumnname use them only when the
    * current program is getticks.
    */
   private static final int PRICE = 4;
   private static final int VOLUME = 5;
   private static final int TICKCODE = 6;
   private static final int CONDITIONCODE = 7;

   /**
    * Column numbers in the getallticks layouts; columns 1 to 3 also serve getticks. The trade and
    * bid/ask layouts reuse the numbers 4 to 8, so the bid flag given to processfield and
    * getcolumnname decides which layout a number belongs to. For example, 8 is CONDCODETRADE in
    * the trade layout but TICKTYPEASK in the bid layout.
    */
   private static final int SECURITY_DESCRIPTION = 1;
   private static final int DATE = 2;
   private static final int TIME = 3;
   private static final int TICKTYPETRADE = 4;
   private static final int TICKTYPEBID = 4;
   private static final int PRICETRADE = 5;
   private static final int PRICEBID = 5;
   private static final int TICKCODETRADE = 6;
   private static final int TICKCODEBID = 6;
   private static final int VOLUMETRADE = 7;
   private static final int VOLUMEBID = 7;
   private static final int CONDCODETRADE = 8;
   private static final int TICKTYPEASK = 8;
   private static final int PRICEASK = 9;
   private static final int TICKCODEASK = 10;
   private static final int VOLUMEASK = 11;
   private static final int CONDCODE = 12;

   /**
    * No reporter is attached, so mapping log lines are dropped until setReporter is called.
    */
   public TransformData() {
      this(null);
   }

   /**
    * Constructs a TransformData object using the
    * provided TranformOutput object for output.
    *
    * @param trpt TransformOutput that is used for output.
    */
   public TransformData(ITransformOutput trpt) {
      // Writes the default settings and empty width tables for each real program before the
      // per-program data objects below are created.
      this.initializeProperties();
      this.trpt = trpt;


      // Only programs for which isReal returns true get ordering, decimal, header and footer
      // objects. Every later loop over DataLicenseProgramValues uses the same test, so a program
      // that is not real has no entry in these collections.
      Iterator programIter =
            DataLicenseProgramValues.getAllValues();
      while (programIter.hasNext()) {
         DataLicenseProgramValues prog =
            (DataLicenseProgramValues) programIter.next();
         if (prog.isReal()) {
            this.fieldOrderingDataCollection.
               put(prog.getProgName(),
                   new FieldOrderingData(prog.getProgName()));
            this.decimalMappingCollection.
               put(prog.getProgName(),
                   new DecimalMappingData(prog.getProgName()));
            this.customHeaderCollection.
               put(prog.getProgName(),
                   new CustomHeaderData(prog.getProgName()));
            // Footers use the CustomHeaderData type but are objects separate from the headers, so
            // each is saved and loaded on its own.
            this.customFooterCollection.
               put(prog.getProgName(),
                   new CustomHeaderData(prog.getProgName()));
         }
      }
   }

   /**
    * Switches the current program; every processing method afterwards uses that program's lists,
    * strategies and properties.
    */
   public void setProgram(DataLicenseProgramValues program)
      throws TransformerException {
      this.program = program;
      this.programname = program.getProgName();
      // programname must be updated first, because setMappings loads the property group through
      // getProperties, which reads the field rather than its argument.
      this.setMappings(this.programname);
   }

   /**
    * Copies the named program's lists, strategies, qualifier strings and data objects into the
    * current-program fields. getProperties uses the programname field rather than this argument,
    * so the property group matches the other copies only when both name the same program, as they
    * do when called from setProgram.
    */
   protected void
      setMappings(final String program) {
      this.getProperties();
      this.securityfieldsvector =
            this.getSecurityFieldsVector(program);
      this.keyfieldsvector =
            this.getKeyFieldsVector(program);
      this.dfvector =
            this.getDerivedFieldsVector(program);
      // Null when no strategy has been set or loaded for this program, and the same holds for
      // xformstrat on the next line.
      this.loadedStrategy = (TransformStrategyValues)
            this.loadedStrategyMap.get(program);
      this.xformstrat = (TransformerOutputStrategyValues)
         this.xformstratMap.get(program);
      // The textqualifier key defaults to the empty string, which is not "none", so the else
      // branch runs and both qualifiers still end up empty.
      this.setTextQualifierStrings(program,
                                   this.globalProps.
                                   getProperty(program +
                                               ".xform.text.textqualifier",
                                               ""));
      this.decimalMappingData = (DecimalMappingData)
         this.decimalMappingCollection.get(program);
      this.customHeaderData = (CustomHeaderData)
         this.customHeaderCollection.get(program);
      this.customFooterData = (CustomHeaderData)
         this.customFooterCollection.get(program);
      this.fieldOrderingData = (FieldOrderingData)
         this.fieldOrderingDataCollection.get(program);
   }

   /**
    * Fetches the current program's group from globalProps on every call and keeps it in
    * localProps, which the processing methods read.
    */
   public DLProperties getProperties() {
      this.localProps = this.globalProps.
         getGroup(this.programname);
      return this.localProps;
   }

   public DataLicenseProgramValues getProgram() {
      return this.program;
   }

   /**
    * Returns null for a program with no entry, although save writes Typical for such a program.
    */
   public TransformStrategyValues getStrategy(String program) {
      return (TransformStrategyValues)
         this.loadedStrategyMap.get(program);
   }

   public HashMap getOutputAttributes() {
      return this.outputAttributes;
   }

   public HashMap getDbConnections() {
      return this.dbConnections;
   }

   public TransformerOutputTypeValues getOutputType() {
      return this.loadedOutputType;
   }

   /**
    * Returns null for a program with no entry, although save writes DoNotAlter for such a program.
    */
   public TransformerOutputStrategyValues getOutputStrategy(String program) {
      return (TransformerOutputStrategyValues)
         this.xformstratMap.get(program);
   }




   /**
    * Only the stored map changes; loadedStrategy for the current program is refreshed on the next
    * setProgram.
    */
   public void setStrategy(String program,
                           TransformStrategyValues strategy) {
      this.loadedStrategyMap.put(program, strategy);
   }

   /**
    * Takes effect on the next save; none of the processing methods read it.
    */
   public void setOutputType(TransformerOutputTypeValues type) {
      this.loadedOutputType = type;
   }

   /**
    * Only the stored map changes; xformstrat, which checkwidth tests, is refreshed on the next
    * setProgram.
    */
   public void setOutputStrategy(String program,
                                 TransformerOutputStrategyValues strategy) {
      this.xformstratMap.put(program, strategy);
   }

   /**
    * Writes the default value of every xform setting into globalProps for each real program, under
    * keys prefixed with the program name. It also installs empty fixed, minimum and maximum width
    * tables and name lists for the program. Calling it again resets those keys and replaces the
    * tables, so any widths loaded before are dropped.
    */
   public void initializeProperties() {
      this.logger.debug("Initializing TransformData");

      Iterator programIter =
            DataLicenseProgramValues.getAllValues();
      while (programIter.hasNext()) {
         DataLicenseProgramValues prog =
            (DataLicenseProgramValues) programIter.next();
         if (prog.isReal()) {
            String program = prog.getProgName();
            this.globalProps.setProperty(program +
                                         ".xform.security.fieldseparator",
                                         "|");

            this.globalProps.setBoolean(program +
                                        ".xform.security.appendykey",
                                        false);

            this.globalProps.setBoolean(program +
                                        ".xform.security.removesecurityfields",
                                        false);

            this.globalProps.setBoolean(program + ".xform.security.replacesecurities",
                                     false);

            this.globalProps.setProperty(program +
                                         ".xform.security.fieldseparator",
                                         " ");
            this.globalProps.setBoolean(program +
                                        ".xform.security.appendykey",
                                        false);
            this.globalProps.setProperty(program +
                                         ".xform.derived.derivednctext",
                                         "");

            this.globalProps.setBoolean(program +
                                        ".xform.derived.derivedfields",
                                        false);

            this.globalProps.setBoolean(program +
                                        ".xform.keyfield.showkeyfieldmnemonic",
                                        false);

            this.globalProps.setBoolean(program +
                                        ".xform.keyfield.skipkeyfields",
                                        false);

            this.globalProps.setBoolean(program + ".xform.keyfield.unique",
                                        false);

            this.globalProps.setBoolean(program +
                                        ".xform.keyfield.allowmissingkeyfields",
                                        false);

            this.globalProps.setBoolean(program +
                                        ".xform.keyfield.usekeyfields",
                                        false);

            // Mapping switches read by getfieldmapping, processfield and processsecurity. All are
            // off by default, so values pass through unchanged until a loaded file or setter turns
            // them on.
            this.globalProps.setBoolean(program + ".xform.mapFields", false);
            this.globalProps.setBoolean(program + ".xform.mapData", false);
            this.globalProps.setBoolean(program + ".xform.mapSecurities",
                                        false);
            this.globalProps.setBoolean(program + ".xform.stripyellowkey",
                                        false);


            // Text qualifier switches read by checkwidth and both processfield overloads. While
            // usetextqualifier is off, processfield quotes no value.
            this.globalProps.setBoolean(program + ".xform.text.tqdatetime",
                                        false);

            this.globalProps.setBoolean(program + ".xform.text.tqallblanks",
                                        false);
            this.globalProps.setBoolean(program + ".xform.text.tqdataonly",
                                        false);
            this.globalProps.
               setBoolean(program + ".xform.text.tqonlydatetime",
                          false);

            this.globalProps.
               setBoolean(program + ".xform.text.usetextqualifier",
                          false);

            this.globalProps.setProperty(program +
                                         ".xform.text.textqualifier",
                                         "");

            this.globalProps.setProperty(program +
                                         ".xform.text.datatextqualifier",
                                         "");

            // usesingleline and isML are stored as text rather than booleans. The text-layout
            // loader sets them to "true" through setProperty.
            this.globalProps.setProperty(program + ".xform.usesingleline",
                                         "false");

            this.globalProps.setProperty(program + ".xform.isML",
                                         "false");

            // Date conversion starts off. yyyymmdd is also the target pattern that the
            // column-number processfield treats as needing no further conversion.
            this.globalProps.
               setBoolean(program + ".xform.convertdate", false);

            this.globalProps.
               setProperty(program + ".xform.todateformat", "yyyymmdd");

            this.globalProps.
               setBoolean(program + ".xform.nofieldsok", false);

            // Clean-up switches. removemultiplespaces and removesingleblank are applied in both
            // processfield overloads; the other keys are only written here and in load.
            this.globalProps.
               setBoolean(program + ".xform.removemultiplespaces", false);
            this.globalProps.
               setBoolean(program + ".xform.removeNonData", false);
            this.globalProps.
               setProperty(program + ".xform.commentNonData", "");

            this.globalProps.
               setBoolean(program + ".xform.removeFields", false);
            this.globalProps.
               setBoolean(program + ".xform.removeOldFields", false);
            this.globalProps.
               setBoolean(program + ".xform.removeKeyFields", false);
            this.globalProps.
               setBoolean(program + ".xform.removenumfields", false);
            this.globalProps.
               setBoolean(program + ".xform.removesecdesc", false);

            this.globalProps.
               setBoolean(program + ".xform.removercode", false);
            this.globalProps.
               setBoolean(program + ".xform.removesingleblank", false);
            this.globalProps.
               setBoolean(program + ".xform.removeStartEnd", false);

            // SimpleDiff properties
            this.globalProps.
               setBoolean(program + ".xform.sdif.showaddedfields", false);
            this.globalProps.
               setBoolean(program + ".xform.sdif.showdeletedfields", false);
            this.globalProps.
               setBoolean(program + ".xform.sdif.showaddedsecurities", false);
            this.globalProps.
               setBoolean(program + ".xform.sdif.showblanksforaddedsecurities",
                          false);
            this.globalProps.
               setBoolean(program + ".xform.sdif.dodatalinediff", false);
            this.globalProps.
               setBoolean(program + ".xform.sdif.showdeletedsecurities", false);
            this.globalProps.
               setBoolean(program + ".xform.sdif.showoldvalues", false);
            this.globalProps.
               setBoolean(program + ".xform.sdif.showstatistics", false);

            // fpformat selects FPFormatString formatting in processfield. useminmax, prepadnums
            // and prepadstrings steer the width handling in checkwidth.
            this.globalProps.
               setBoolean(program + ".xform.fpformat", false);

            this.globalProps.
               setProperty(program + ".xform.usecolumntitles", "false");

            this.globalProps.
               setBoolean(program + ".xform.useminmax", false);
            this.globalProps.
               setBoolean(program + ".xform.prepadnums", false);
            this.globalProps.
               setBoolean(program + ".xform.prepadstrings", false);

            // The removebadrcodes text comes from the resource bundle. getactions takes the
            // keep0and300rcodes entry, and every other program takes the keeponly0rcodes entry.
            ResourceBundle bundle =
               CustomizerResourceBundle.getInstance();
            if (program.equals("getactions")) {
               this.globalProps.
                  setProperty(program + ".xform.removebadrcodes",
                              bundle.getString("keep0and300rcodes"));
            }
            else {
               this.globalProps.
                  setProperty(program + ".xform.removebadrcodes",
                              bundle.getString("keeponly0rcodes"));
            }

            this.globalProps.
               setBoolean(program + "xform.removemnemonics", false);
            this.globalProps.
               setBoolean(program + "xform.removelastdelim", false);

            // Fresh empty width tables and name lists per program. save and checkwidth read these
            // entries without a null check.
            this.fixedWidthMapCollection.put(program, new Hashtable());
            this.minWidthMapCollection.put(program, new Hashtable());
            this.maxWidthMapCollection.put(program, new Hashtable());

            this.fixedWidthVectorCollection.put(program, new Vector());
            this.minWidthVectorCollection.put(program, new Vector());
            this.maxWidthVectorCollection.put(program, new Vector());
         }
      }
   }


   /**
    * Clears all mappings
    */

   public void clear() {
      // Empties the security and data mapping tables, each program's field lists and width tables,
      // and the field-type cache, all in place. Strategies, decimal, header and footer data and
      // the field mapping table are left as they are.
      this.securitymappingstobb.clear();
      this.securitymappingstocustom.clear();
      this.fielddatamappings.clear();
      this.resetListCollection(this.securityFieldsCollection);
      this.resetListCollection(this.keyFieldsCollection);
      this.resetListCollection(this.derivedFieldsCollection);
      // At construction these three fields hold vectors of their own that are not in any
      // collection, so they are cleared separately as well.
      this.securityfieldsvector.clear();
      this.keyfieldsvector.clear();
      this.dfvector.clear();
      this.resetMapCollection(this.fixedWidthMapCollection);
      this.resetMapCollection(this.minWidthMapCollection);
      this.resetMapCollection(this.maxWidthMapCollection);
      this.resetListCollection(this.fixedWidthVectorCollection);
      this.resetListCollection(this.minWidthVectorCollection);
      this.resetListCollection(this.maxWidthVectorCollection);
      this.fieldtypeshash.clear();

      Iterator programIter =
         DataLicenseProgramValues.getAllValues();
      while (programIter.hasNext()) {
         DataLicenseProgramValues prog =
            (DataLicenseProgramValues) programIter.next();
         // Each real program's ordering data is switched to legacy mode, as the text-layout branch
         // of load also does before parsing.
         if (prog.isReal()) {
            ((FieldOrderingData) this.fieldOrderingDataCollection.
             get(prog.getProgName()))
               .setLegacy(true);
         }
      }

      this.logger.debug("Cleared all mappings");
   }

   /**
    * Clears each real program's table in place instead of putting a new one, so a table already
    * returned by getFieldWidthAssociations or a similar getter sees the change. Programs without a
    * table are skipped.
    */
   private void resetMapCollection(Map collection) {
      Iterator infoTypeIter =
         DataLicenseProgramValues.getAllValues();
      while (infoTypeIter.hasNext()) {
         DataLicenseProgramValues infoType =
            (DataLicenseProgramValues)
            infoTypeIter.next();
         if (infoType.isReal()) {
            Map table =
               (Map) collection.
               get(infoType.getProgName());
            if (table != null) {
               table.clear();
            }
         }
      }
   }

   /**
    * Same in-place clearing for list collections. This keeps the current-program vectors taken by
    * setMappings pointing at the emptied lists.
    */
   private void resetListCollection(Map collection) {
      Iterator infoTypeIter =
         DataLicenseProgramValues.getAllValues();
      while (infoTypeIter.hasNext()) {
         DataLicenseProgramValues infoType =
            (DataLicenseProgramValues)
            infoTypeIter.next();
         if (infoType.isReal()) {
            List table =
               (List) collection.
               get(infoType.getProgName());
            if (table != null) {
               table.clear();
            }
         }
      }
   }



   public FieldMappingData getFieldMappingData() {
      return this.fieldMappingData;
   }

   /**
    * Returns null for a name without an entry; real programs always have one.
    */
   public FieldOrderingData
      getFieldOrderingData(String program) {
      return (FieldOrderingData)
             this.fieldOrderingDataCollection.
             get(program);
   }

   /**
    * Resolves the output name for a field. With mapFields off it returns the field unchanged. With
    * it on, a default mapping for the field wins outright. Otherwise the first criteria-based
    * mapping accepted by criteriamet wins, and if none is accepted the field itself is returned.
    * The result depends on inputfile and yellowkey, so setinputfile and setYellowKey must run
    * first.
    */
   public String getfieldmapping(String field) {
      String mapping = "";
      // Check if any existing mapping exists
      // and we want to use it.
      if (this.localProps.getBoolean("xform.mapFields",
                                     false)) {
         FieldMappingData.CustomFieldCriteria customMapping =
            this.fieldMappingData.getDefaultMapping(field);
         if (customMapping == null) {
            // The order in which getMappings returns mappings decides between overlapping
            // criteria, since the loop returns on the first match.
            Iterator mappings =
               this.fieldMappingData.getMappings(field);
            while (mappings.hasNext()) {
               customMapping = (FieldMappingData.CustomFieldCriteria)
                  mappings.next();
               if (this.criteriamet(customMapping.
                                    getCriteria()))
                  return customMapping.getName();
            }
            mapping = field;
         }
         else {
            mapping = customMapping.getName();
         }
      }
      else {
         mapping = field;
      }
      return mapping;
   }

   /**
    * A null argument leaves the matching table as it is. A non-null argument is stored as the
    * object itself, so later changes the caller makes to it are seen here.
    */
   public void setmapsecurities(Hashtable custom, Hashtable bloomberg) {
      if (bloomberg != null)
         this.securitymappingstobb = bloomberg;
      if (custom != null)
         this.securitymappingstocustom = custom;
   }

   public Hashtable getmapsecurities() {
      return this.securitymappingstocustom;
   }

   public Hashtable getToBBmapsecurities() {
      return this.securitymappingstobb;
   }

   // Replace Security Fields
   public void setSecurityFieldsVector(String program,
                                       Vector secfields) {
      // Replaces the program's list with the caller's vector. If this is the current program,
      // securityfieldsvector keeps the old list until the next setProgram.
      this.securityFieldsCollection.
         put(program, secfields);
   }

   /**
    * Creates and registers an empty vector on first request, so the result is never null and items
    * added to it are kept and saved. The text-layout loader relies on this when it appends rswith
    * entries.
    */
   public Vector getSecurityFieldsVector(String program) {
      Vector vector =
         (Vector) this.securityFieldsCollection.get(program);
      if (vector == null) {
         vector = new Vector();
         this.securityFieldsCollection.
            put(program, vector);
      }
      return vector;
   }

   public Iterator getReplaceSecurityFields(String program) {
      return this.getSecurityFieldsVector(program).iterator();
   }

   public int numOfReplaceSecurityFields(String program) {
      return this.getSecurityFieldsVector(program).size();
   }

   /**
    * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus 1.
    */
   public String getReplaceSecurityField(String program,
                                         int index) {
      return (String)
         this.getSecurityFieldsVector(program).get(index);
   }

   /**
    * Returns -1 when the value is not in the list.
    */
   public int getReplaceSecurityFieldIndex(String program, String value) {
      return this.getSecurityFieldsVector(program).indexOf(value);
   }

   // Derived Fields
   public void setDerivedFieldsVector(String program, Vector fields) {
      this.derivedFieldsCollection.put(program, fields);
   }

   /**
    * Creates and registers an empty list on first use, like getSecurityFieldsVector; the derived
    * lines in the text layout append to it.
    */
   public Vector getDerivedFieldsVector(String program) {
      Vector vector =
         (Vector) this.derivedFieldsCollection.get(program);
      if (vector == null) {
         vector = new Vector();
         this.derivedFieldsCollection.put(program, vector);
      }
      return vector;
   }

   public Iterator getDerivedInfo(String program) {
      return this.getDerivedFieldsVector(program).iterator();
   }


   // Key Fields
   public void setKeyFieldsVector(String program, Vector fields) {
      this.keyFieldsCollection.put(program, fields);
   }

   /**
    * Creates and registers an empty list on first use. The key field lines in the text layout
    * append to it, and skipfield reads the current program's copy.
    */
   public Vector getKeyFieldsVector(String program) {
      Vector vector =
         (Vector) this.keyFieldsCollection.get(program);
      if (vector == null) {
         vector = new Vector();
         this.keyFieldsCollection.put(program, vector);
      }
      return vector;
   }

   public Iterator getKeyFields(String program) {
      return this.getKeyFieldsVector(program).iterator();
   }

   /**
    * Replaces both the width table and the ordered name list for the program. save reads both
    * without a null check.
    */
   public void setfieldwidthassociations(String program,
                                         Hashtable assocs,
                                         Vector fields) {
      this.fixedWidthMapCollection.put(program, assocs);
      this.fixedWidthVectorCollection.put(program, fields);
   }

   /**
    * Returns null for a name that has no entry; real programs always have one.
    */
   public Hashtable getFieldWidthAssociations(String program) {
      return (Hashtable) this.fixedWidthMapCollection.get(program);
   }

   public Vector getFieldWidthVector(String program) {
      return (Vector) this.fixedWidthVectorCollection.get(program);
   }

   /**
    * Returns null for a name without an entry. Otherwise it returns the same object that
    * setMappings makes current and save writes.
    */
   public DecimalMappingData getDecimalMappingData(String program) {
      return (DecimalMappingData)
         this.decimalMappingCollection.get(program);
   }

   public CustomHeaderData getCustomHeaderData(String program) {
      return (CustomHeaderData)
         this.customHeaderCollection.get(program);
   }

   public CustomHeaderData getCustomFooterData(String program) {
      return (CustomHeaderData)
         this.customFooterCollection.get(program);
   }


   /**
    * Stores a qualifier setting read from the text layout. It turns quoting on and uses the same
    * qualifier for text and data. These keys reach currentTextQualifier and
    * currentDataTextQualifier only through setTextQualifierStrings on the next setProgram.
    */
   private void setTextQualifierFromFile(String program,
                                         String updatedquotetype,
                                         boolean tqdatetime,
                                         boolean tqallblanks,
                                         boolean tqdataonly,
                                         boolean tqonlydatetime) {
      this.globalProps.setBoolean(program + ".xform.text.tqdatetime", tqdatetime);
      this.globalProps.setBoolean(program + ".xform.text.tqallblanks", tqallblanks);
      this.globalProps.setBoolean(program + ".xform.text.tqdataonly", tqdataonly);
      this.globalProps.setBoolean(program + ".xform.text.tqonlydatetime", tqonlydatetime);
      this.globalProps.setBoolean(program + ".xform.text.usetextqualifier", true);

      this.globalProps.setProperty(program + ".xform.text.textqualifier", updatedquotetype);
      this.globalProps.setProperty(program + ".xform.text.datatextqualifier", updatedquotetype);
   }

   /**
    * Derives the two qualifier strings from the configured qualifier. "none" empties both. Any
    * other value becomes the data qualifier, and also the text qualifier unless tqdataonly or
    * tqonlydatetime is on. For example, '"' with tqdataonly on gives a data qualifier of '"' and
    * an empty text qualifier, so only data values are wrapped.
    */
   private void setTextQualifierStrings(String program,
                                        String quoteType) {
      String quotestr = null;

      if (quoteType.equals("none")) {
         this.currentTextQualifier = "";
         this.currentDataTextQualifier = "";
      }
      else {
         this.currentDataTextQualifier = quoteType;
         if (this.globalProps.
               getBoolean(program + ".xform.text.tqdataonly", false) ||
             this.globalProps.
               getBoolean(program + ".xform.text.tqonlydatetime", false)) {
            this.currentTextQualifier = "";
         }
         else {
            this.currentTextQualifier = quoteType;
         }
      }
      this.logger.
         debug("Setting current text qualifier to " +
               this.currentTextQualifier);
   }

   /**
    * Keeps only the part after the last separator. A backslash takes priority when one is present,
    * so "a/b\\c" gives "c" while "a\\b/c" gives "b/c". A plain "x/y/z.out" gives "z.out".
    */
   public void setinputfile(String file) {
      // Remove any filepath
      if (file.indexOf("\\") != -1)
         file = file.substring(file.lastIndexOf("\\") + 1);
      else if (file.indexOf("/") != -1)
         file = file.substring(file.lastIndexOf("/") + 1);
      this.inputfile = file;
   }

   /**
    * Replaces the minimum and maximum width tables and their name lists for the program. save
    * reads all four without a null check, and checkwidth uses the tables when useminmax is on.
    */
   public void setuseminmaxwidths(String program,
                                  Hashtable miniminums,
                                  Hashtable maximums,
                                  Vector mins,
                                  Vector maxs) {
      this.minWidthMapCollection.put(program, miniminums);
      this.maxWidthMapCollection.put(program, maximums);
      this.minWidthVectorCollection.put(program, mins);
      this.maxWidthVectorCollection.put(program, maxs);
   }

   public Hashtable getMinFieldWidthAssociations(String program) {
      return (Hashtable) this.minWidthMapCollection.get(program);
   }

   public Vector getMinFieldWidthVector(String program) {
      return (Vector) this.minWidthVectorCollection.get(program);
   }

   public Hashtable getMaxFieldWidthAssociations(String program) {
      return (Hashtable) this.maxWidthMapCollection.get(program);
   }

   public Vector getMaxFieldWidthVector(String program) {
      return (Vector) this.maxWidthVectorCollection.get(program);
   }


   /**
    * Replaces the table with the caller's object. Keys must follow the forms that processfield
    * looks up, described on fielddatamappings.
    */
   public void setdatamappings(Hashtable datamaps) {
      this.fielddatamappings = datamaps;
   }

   public Hashtable getdatamappings() {
      return this.fielddatamappings;
   }

   /**
    * Source pattern for the date conversion in the field-name processfield; the target pattern
    * comes from the todateformat property.
    */
   public void setcurdateformat(String dateformat) {
      this.curdateformat = dateformat;
   }

   /**
    * Splits the security on '|' and looks up the trimmed first part in securitymappingstobb. On a
    * hit the first part is replaced and the other parts are appended again with '|'. For example,
    * "AAA|x|y" with the pair "AAA" to "111" gives "111|x|y". Without a hit the input is returned
    * unchanged, untrimmed.
    */
   public String getbbsecurity(String security) {
      DLString secstr =
         new DLString(security);

      String[] secArray = secstr.parse('|');
      String bbsec =
         (String) this.securitymappingstobb.get(secArray[0].trim());
      if (bbsec != null) {
         security = bbsec;
         for (int i = 1; i < secArray.length; i++)
            security = security + "|" + secArray[i];
      }
      return security;
   }

   /**
    * Returns true for a field the current ordering data does not keep. It also returns true for a
    * key field when both usekeyfields and skipkeyfields are on; otherwise it returns false.
    */
   public boolean skipfield(String field) {
      boolean mapFields = this.localProps.
                                  getBoolean("xform.mapFields", false);
      // fieldOrderingData stays null until setProgram has run, so this test needs a program to be
      // selected.
      if (!this.fieldOrderingData.isKeptField(field)) {
         return true;
      }
      else if (this.localProps.getBoolean("xform.keyfield.usekeyfields", false) &&
            this.localProps.getBoolean("xform.keyfield.skipkeyfields", false) &&
            (this.keyfieldsvector.contains(field) ||
             (mapFields && this.keyfieldsvector.contains(field)))) {
         return true;
      }
      else {
         return false;
      }
   }

   private Collection parseOutFields(String formula) {
      Vector fields = new Vector();
      RecDescentParser parser = new RecDescentParser(formula);
      parser.tokenize();
      String tokens[] = parser.gettokens();
      for (int i = 0; i < tokens.length; i++) {
         if (! (tokens[i].equals("(") ||
                tokens[i].equals(")") ||
                tokens[i].equals("+") ||
                tokens[i].equals("-") ||
                tokens[i].equals("*") ||
                tokens[i].equals("/"))) {
            FieldsDotCSV fields_csv =
                  FieldsDotCSV.getInstance();
            if (fields_csv.
                isValidField(tokens[i])) {
               fields.add(tokens[i]);
            }
         }
      }
      return fields;
   }



   /**
    * Tests one criteria string against the current input file name or key. Criteria starting with
    * FILE compare inputfile; anything else is taken as a key test. An operator form that matches
    * none of the checks yields false. For example, "FILE=~out" with inputfile "daily.out" is true,
    * and "FILE.SW.daily" is true as well.
    */
   public boolean criteriamet(String criteria) {
      boolean criteriamet = false;
      // Check file first
      if (criteria.startsWith("FILE")) {
         String value = criteria.substring("FILE".length(),
                                           criteria.length());
         // "=~" must be tested before "=", because "=~x" also starts with "=". "=~" is a substring
         // test, ".EW." a suffix test, ".SW." a prefix test, "!=" an inequality test and "=" an
         // exact match.
         if (value.startsWith("=~")) {
            if (this.inputfile.indexOf(value.substring("=~".length())) != -1)
               criteriamet = true;
         }
         else if (value.startsWith(".EW.")) {
            if (this.inputfile.endsWith(value.substring(".EW.".length())))
               criteriamet = true;
         }
         else if (value.startsWith(".SW.")) {
            if (this.inputfile.startsWith(value.substring(".SW.".length())))
               criteriamet = true;
         }
         else if (value.startsWith("!=")) {
            if (!this.inputfile.equals(value.substring("!=".length())))
               criteriamet = true;
         }
         else if (value.startsWith("=")) {
            if (this.inputfile.equals(value.substring("=".length())))
               criteriamet = true;
         }
      }
      else {
         // The first four characters are skipped whatever they are, which matches a "KEY." prefix.
         String value = criteria.substring("KEY.".length());
         // check key
         if (value.startsWith("=~")) {
            if (this.yellowkey != null && this.yellowkey.indexOf(value.substring("=~".length())) != -1)
               criteriamet = true;
         }
         else if (value.startsWith("!=")) {
            // "!=" is true whenever the key differs, including when yellowkey is null.
            if (!value.substring("!=".length()).equals(this.
                  yellowkey))
               criteriamet = true;
         }
         else
         if (value.substring("=".length()).equals(this.
               yellowkey)) {
            // Any remaining form drops one character and compares the rest exactly, so "KEY.=abc"
            // matches only when yellowkey is "abc".
            criteriamet = true;
         }
      }
      return criteriamet;
   }

   public void setYellowKey(String yellowkey) {
      this.yellowkey = yellowkey;
   }

   /**
    * Quotes and sizes a value for output according to the current program's layout. FixedWidth
    * pads or cuts the value to one width. useminmax pads it to a minimum and cuts it to a maximum.
    * Otherwise only the qualifiers are added. Widths are looked up by field name, then by special
    * length names, the mapped field name, a default key and finally the column number. Data values
    * get the data qualifier and other text gets the text qualifier.
    */
   public String checkwidth(String data, String fieldname,
                            boolean quote, int colnum,
                            boolean isData) {
      boolean tqonlydatetime = this.localProps.
         getBoolean("xform.text.tqonlydatetime", false);
      boolean tqallblanks = this.localProps.
         getBoolean("xform.text.tqallblanks", false);
      boolean useminmax = this.localProps.
         getBoolean("xform.useminmax", false);

      Hashtable fixedWidthMap = (Hashtable)
         this.fixedWidthMapCollection.get(this.programname);
      Hashtable minWidthMap = (Hashtable)
         this.minWidthMapCollection.get(this.programname);
      Hashtable maxWidthMap = (Hashtable)
         this.maxWidthMapCollection.get(this.programname);

      int datetimefield = 0;
      // datetimefield marks data whose FieldsDotCSV type is Date, Time or Date or Time. With
      // tqonlydatetime on, only such data values receive the data qualifier, and other data values
      // receive the text qualifier.
      if (tqonlydatetime && isData) {
         FieldsDotCSV fields_csv =
               FieldsDotCSV.getInstance();
         String fieldtype =
               fields_csv.getFieldType(fieldname);
         if (fieldtype != null &&
             (fieldtype.equals("Date") || fieldtype.equals("Time") ||
              fieldtype.equals("Date or Time"))) {
            datetimefield = 1;
         }
      }

      // The fixed-width path runs only when the output strategy stored for the current program is
      // FixedWidth.
      if (this.xformstrat == TransformerOutputStrategyValues.FixedWidth) {
         String fieldwidth = (String) fixedWidthMap.get(fieldname);
         if (fieldwidth == null) {
            // SECDESLEN, RCODELEN and NUMFIELDSLEN are pseudo field names. They take their widths
            // from the properties written by the length lines in the text layout, with defaults of
            // 32, 3 and 3.
            if (fieldname.equals("SECDESLEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.secdeslength", "32");
            }
            else if (fieldname.equals("RCODELEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.rcodelength", "3");
            }
            else if (fieldname.equals("NUMFIELDSLEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.numfieldslength", "3");
            }
            else {
               fieldwidth = (String) fixedWidthMap.
                  get(this.getfieldmapping(fieldname));
               // If the mapped field name from getfieldmapping has no entry either, the DEFAULT
               // key is tried next.
               if (fieldwidth == null) {
                  fieldwidth = (String) fixedWidthMap.
                     get("DEFAULT");

                  if (fieldwidth == null || fieldwidth.equals("")) {
                     // With no DEFAULT entry, the column number itself is tried as a key, matching
                     // the column-numbered COLWIDTH entries the text loader stores for getdata. A
                     // colnum of -1 gives 30.
                     if (colnum == -1)
                        fieldwidth = "30";
                     else
                        fieldwidth = (String) fixedWidthMap.
                           get(Integer.toString(colnum));
                  }
               }
            }
         }


         int widthint;
         int width;

         // A missing or non-numeric width falls back to 30. This includes null from the lookups
         // above, since Integer.parseInt rejects it.
         try {
            widthint = Integer.parseInt(fieldwidth);
         }
         catch (Exception e) {
            widthint = 30;
         }
         // one position is reserved for the closing qualifier
         width = widthint - 1;

         // Quoted path: the qualifier is added in front, the value is padded to width minus one,
         // then the closing qualifier is added. Width 10 with qualifier '"' turns "ABC" into
         // '"ABC' padded to 9 characters plus the closing '"', 10 in all. A longer value is cut to
         // 9 characters before the closing qualifier.
         if (quote) {
            if (isData && (!tqonlydatetime ||
                           (tqonlydatetime && datetimefield == 1))) {
               // A data value that is a single blank is left unqualified unless tqallblanks is on.
               if (!data.equals(" ") || tqallblanks)
                  data = this.currentDataTextQualifier + data;
            }
            else {
               data = this.currentTextQualifier + data;
            }

            int datalength = data.length();
            if (datalength <= width) {
               for (int i = datalength; i < width; i++) {
                  data = data + " ";
               }
               if (isData && (!tqonlydatetime ||
                              (tqonlydatetime && datetimefield == 1))) {
                  if (!data.equals(" ") || tqallblanks) {
                     data = data + this.currentDataTextQualifier;
                  }
               }
               else {
                  data = data + this.currentTextQualifier;
               }

               // A result of exactly one character is replaced by a single blank.
               if (data.length() == 1)
                  data = " ";
            }
            else if (datalength > width) {
               if (isData && (!tqonlydatetime ||
                              (tqonlydatetime && datetimefield == 1))) {
                  if (!data.equals(" ") || tqallblanks)
                     data = data.substring(0, width) + this.currentDataTextQualifier;
               }
               else {
                  data = data.substring(0, width) + this.currentTextQualifier;
               }

               if (data.length() == 1)
                  data = " ";
            }
         }

         else {
            // Unquoted fixed width: values shorter than the width are padded, and longer ones are
            // cut on the right.
            int datalength = data.length();
            if (datalength <= widthint) {
               String fldtype =
                  (String) this.fieldtypeshash.
                  get(fieldname);
               // The type comes from the cache, then from FieldsDotCSV. When neither has one,
               // getticks and getallticks price columns count as real, and their volume columns as
               // well as getactions RCODE and ACTION_ID count as integer, so prepadnums can
               // zero-pad them.
               if (fldtype == null) {
                  FieldsDotCSV fields_csv =
                     FieldsDotCSV.getInstance();
                  fldtype = fields_csv.
                     getFieldType(fieldname);
                  if (fldtype != null) {
                     fldtype = fldtype.toLowerCase();
                     this.fieldtypeshash.put(fieldname, fldtype);
                  }
               }
               if (fldtype == null) {
                  if ((this.programname.equals("getallticks") &&
                       fieldname.startsWith("PRICE")) ||
                      (this.programname.equals("getticks") &&
                       fieldname.equals("PRICE")))
                     fldtype = "real";
                  else if ((this.programname.equals("getallticks") &&
                            fieldname.startsWith("VOLUME")) ||
                           (this.programname.equals("getticks") &&
                            fieldname.equals("VOLUME")) ||
                           (this.programname.equals("getactions") && (fieldname.equals("RCODE")
                            || fieldname.equals("ACTION_ID"))))
                     fldtype = "integer";
                  else
                     fldtype = "";
               }
               // One character is added per missing position. With width 5 and data "42": a
               // numeric data value with prepadnums gives "00042"; otherwise prepadstrings gives "
               // 42" and the default gives "42   ".
               for (int i = datalength; i < widthint; i++) {
                  if ( 	(fldtype.equals("real") ||
                           fldtype.equals("integer") ||
                           fldtype.equals("integer/real") ||
                           fldtype.equals("price") || fieldname.equals("RCODELEN")
                           || fieldname.equals("NUMFIELDSLEN")) &&
                      this.localProps.
                      getBoolean("xform.prepadnums", false)) {
                     // Zero padding applies only to data values. Non-data text in a numeric
                     // column, such as a title, is padded with blanks like a string.
                     if (isData) {
                        data = "0" + data;
                     }
                     else {
                        if (this.localProps.
                            getBoolean("xform.prepadstrings",
                                       false))
                           data = " " + data;
                        else
                           data = data + " ";
                     }
                  }
                  else {
                     if (this.localProps.
                         getBoolean("xform.prepadstrings",
                                    false))
                        data = " " + data;
                     else
                        data = data + " ";
                  }
               }
            }
            else if (datalength > widthint) {
               data = data.substring(0, widthint);
            }
         }
      }
      else if (useminmax) {
         if (quote) {
            if (isData && (!tqonlydatetime ||
                           (tqonlydatetime && datetimefield == 1))) {
               if (!data.equals(" ") || tqallblanks)
                  data = this.currentDataTextQualifier + data +
                     this.currentDataTextQualifier;
            }
            else {
               data = this.currentTextQualifier + data + this.currentTextQualifier;
            }
         }
         String fieldwidth =
            (String) minWidthMap.get(fieldname);
         if (fieldwidth == null) {
            if (fieldname.equals("SECDESLEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.secdesminlength", "1");
            }
            else if (fieldname.equals("RCODELEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.rcodeminlength", "1");
            }
            else if (fieldname.equals("NUMFIELDSLEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.numfieldsminlength", "1");
            }
            else {
               fieldwidth = (String) minWidthMap.
                  get(this.getfieldmapping(fieldname));
               if (fieldwidth == null) {
                  fieldwidth =
                     (String) minWidthMap.get("DEFAULTMIN");
                  if (fieldwidth == null || fieldwidth.equals("")) {
                     if (colnum == -1)
                        fieldwidth = "1";
                     else
                        fieldwidth =
                           (String) minWidthMap.get(Integer.toString(colnum));
                  }
               }
            }
         }


         int widthint;
         int width;

         try {
            widthint = Integer.parseInt(fieldwidth);
         }
         catch (Exception e) {
            widthint = 1;
         }
         width = widthint;

         int datalength = data.length();
         // A quoted value shorter than the minimum has its last character, the closing qualifier,
         // removed and is padded to one less than the minimum; then the qualifier is added back.
         // With minimum 6 and qualifier '"', '"AB"' becomes '"AB' plus two blanks plus '"', 6
         // characters.
         if (datalength < width) {
            if (quote) {
               data = data.substring(0, datalength - 1);
               for (int i = datalength - 1; i < width - 1; i++) {
                  data = data + " ";
               }
               if (isData && (!tqonlydatetime ||
                              (tqonlydatetime && datetimefield == 1))) {
                  if (!data.equals(" ") || tqallblanks)
                     data = data + this.currentDataTextQualifier;
               }
               else {
                  data = data + this.currentTextQualifier;
               }

               if (data.length() == 1)
                  data = " ";
            }
            else {
               for (int i = data.length(); i < width; i++) {
                  data = data + " ";
               }
            }
         }
         // The maximum is looked up after the minimum padding, so it applies to the already padded
         // value.
         fieldwidth = (String) maxWidthMap.get(fieldname);
         if (fieldwidth == null) {
            if (fieldname.equals("SECDESLEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.secdesmaxlength", "32");
            }
            else if (fieldname.equals("RCODELEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.rcodemaxlength", "3");
            }
            else if (fieldname.equals("NUMFIELDSLEN")) {
               fieldwidth = this.localProps.
                  getProperty("xform.numfieldsmaxlength", "3");
            }
            else {
               fieldwidth = (String) maxWidthMap.
                  get(this.getfieldmapping(fieldname));
               if (fieldwidth == null) {
                  fieldwidth = (String) maxWidthMap.get("DEFAULTMAX");
                  if (fieldwidth == null || fieldwidth.equals("")) {
                     if (colnum == -1)
                        fieldwidth = "30";
                     else
                        fieldwidth = (String) maxWidthMap.
                           get(Integer.
                              toString(colnum));
                  }
               }
            }
         }
         try {
            widthint = Integer.parseInt(fieldwidth);
         }
         catch (Exception e) {
            widthint = 30;
         }
         width = widthint;

         datalength = data.length();
         // A quoted value over the maximum keeps width minus one characters and gets a closing
         // qualifier. With maximum 4, '"ABCDE"' becomes '"AB"'. An unquoted value is simply cut to
         // the maximum.
         if (datalength > width) {
            if (quote) {
               if (isData && (!tqonlydatetime ||
                              (tqonlydatetime && datetimefield == 1))) {
                  if (!data.equals(" ") || tqallblanks)
                     data = data.substring(0, width - 1) + this.currentDataTextQualifier;
               }
               else {
                  data = data.substring(0, width - 1) + this.currentTextQualifier;
               }

               if (data.length() == 1)
                  data = " ";
            }
            else {
               data = data.substring(0, width);
            }
         }
      }
      else if (quote) {
         // Neither fixed width nor min/max applies, so the value is wrapped in qualifiers only
         // when quote is set. Unquoted values are returned exactly as given.
         if (isData && (!tqonlydatetime ||
                        (tqonlydatetime && datetimefield == 1))) {
            if (!data.equals(" ") || tqallblanks) {
               data = this.currentDataTextQualifier + data + this.currentDataTextQualifier;
            }
         }
         else {
            data = this.currentTextQualifier + data + this.currentTextQualifier;
         }

         if (data.length() == 1) {
            data = " ";
         }
      }
      return data;
   }


   /**
    * Reads a "name|criteria" entry. The trimmed name is returned when the criteria part is empty,
    * or when there are exactly two parts and criteriamet accepts the criteria; otherwise the
    * result is empty. The entry needs at least two '|'-separated parts, since index 1 is read.
    */
   public String getmapping(String mapping) {
      DLString mappingstr =
            new DLString(mapping);
      String newmapping = "";
      String[] mappingArray = mappingstr.parse('|');
      if (mappingArray[1].equals("") ||
          (mappingArray.length == 2 && this.criteriamet(mappingArray[1]))) {
         newmapping = mappingArray[0].trim();
      }
      return newmapping;
   }


   // More advanced processing, involving checking with security number
   public String processsecurity(String security,
                                 int rptcount) {
      // Maps, strips and sizes one security string. For getticks, getallticks and gethistory, a
      // security repeated from the previous call reuses the cached result. All other programs redo
      // the mapping every time.
      security = security.trim();
      String newsecurity = security;

      if ((this.programname.equals("getticks")) ||
          (this.programname.equals("getallticks")) ||
           (this.programname.equals("gethistory"))
          )
      {
         // Only a change of security triggers mapsecurity and its log line, so a run of identical
         // tick or history rows logs one mapping.
         if (!this.lastsecurity.equals(security)) {
            this.lastsecurity = security;

            // Mapping secs
            if (this.localProps.getBoolean("xform.mapSecurities",
                                           false)) {
               newsecurity = this.mapsecurity(security, rptcount);
            }
            // Check to see whether we strip the yellow key
            if (this.localProps.
                getBoolean("xform.stripyellowkey", false)) {
               // Yellow-key stripping is applied after any mapping, so it works on the mapped name
               // when one was found.
               newsecurity = new DLString(newsecurity).
                                    stripyellowkey();
            }
            this.lastmapping = newsecurity;
         }
         else {
            newsecurity = this.lastmapping;
         }
      }
      else {
         this.lastsecurity = security;

         // Mapping secs
         if (this.localProps.getBoolean("xform.mapSecurities",
                                        false)) {
            newsecurity = this.mapsecurity(security, rptcount);
         }
         // Check to see whether we strip the yellow key
         if (this.localProps.getBoolean("xform.stripyellowkey",
                                        false)) {
            newsecurity = new DLString(newsecurity).
                                 stripyellowkey();
         }
         this.lastmapping = newsecurity;
      }

      // The security is sized through the SECDESLEN width rules and treated as non-data text. It
      // receives the text qualifier whenever usetextqualifier is on.
      newsecurity =  this.checkwidth(newsecurity,
                                     "SECDESLEN",
                                     this.localProps.
                                     getBoolean("xform.text.usetextqualifier",
                                                false),
                                     -1, false);
      return newsecurity;
   }

   /**
    * Column-number variant with the trade layout (bid false).
    */
   public String processfield(String data, int colnum,
                              int rptcount, boolean isData) {
      return this.processfield(data, colnum, rptcount, false, isData);
   }

   /* For processing fields using column number */
   public String processfield(String data, int colnum,
                              int rptcount, boolean bid, boolean isData) {
      // Transforms one value of a tick-style row identified by its column number. Clean-up runs
      // first, then the quoting choice by column, decimal rescaling, floating-point formatting,
      // date conversion, name lookup, data mapping and finally checkwidth. Price and volume
      // handling depends on programname and the bid flag, because the column numbers mean
      // different fields in each layout.
      boolean quotedata = false;


      boolean mapData = this.localProps.
                               getBoolean("xform.mapData", false);
      boolean tqdatetime = this.localProps.
                                getBoolean("xform.text.tqdatetime", false);
      // This overload defaults usetextqualifier to true when the key is missing; the field-name
      // overload defaults it to false.
      boolean usetextqualifier = this.localProps.
                                 getBoolean("xform.text.usetextqualifier", true);
      boolean tqonlydatetime = this.localProps.
                                     getBoolean("xform.text.tqonlydatetime", false);

      boolean usedecimal =
         this.localProps.
         getBoolean("xform.decimal.usedecimal", false);



      boolean fpformat =
         this.localProps.getBoolean("xform.fpformat", false);

      // for converting dates
      String todateformat =
         this.localProps.getProperty("xform.todateformat",
                                     "yyyymmdd");

      // Spaces and single blanks are normalized before quoting and conversion here. The field-name
      // overload does this after date conversion.
      if (this.localProps.
          getBoolean("xform.removemultiplespaces", false))
         data = DLString.trimmed(data);

      if (this.localProps.
          getBoolean("xform.removesingleblank", false))
         if (data.equals(" "))
            data = "";

      // Quoting is chosen by column: DATE and TIME when tqdatetime or tqonlydatetime is on,
      // getticks tick and condition code columns, and getallticks tick type, tick code and
      // condition code columns of the active layout.
      if (usetextqualifier) {
         // User only wants to qualify text if it is DateTime
         if (((colnum == DATE) &&
              (tqdatetime || tqonlydatetime)) ||
             ((colnum == TIME) &&
              (tqdatetime || tqonlydatetime)))
            quotedata = true;
         else if (this.programname.
                  equals("getticks")) {
            if ((colnum == TICKCODE || colnum == CONDITIONCODE))
               quotedata = true;
         }
         else if (this.programname.
                  equals("getallticks")) {
            if (bid) {
               if (colnum == TICKTYPEBID || colnum == TICKTYPEASK ||
                   colnum == TICKCODEBID || colnum == TICKCODEASK ||
                   colnum == CONDCODE)
                  quotedata = true;
            }
            else {
               if (colnum == TICKTYPETRADE || colnum == TICKCODETRADE ||
                   colnum == CONDCODETRADE)
                  quotedata = true;
            }
         }
      }

      // Decimal rescaling applies only to the price columns of getticks and getallticks; other
      // programs and columns pass through unchanged.
      if (usedecimal) {
         String number = new String();
         String decimalstr = new String();
         String defDecimalValue = "6";
         boolean isnumber = false;
         boolean round = false;
         if (this.programname.
             equals("getticks")) {
            if (colnum == PRICE) {
               // Numeric prices are rescaled with the PRICE mapping's digit count. With 2 digits,
               // 12.345 becomes 12.35 when rounding is on (half up) and 12.34 when it is off. The
               // no-decimal option then shifts the point right by the scale, giving 1235 or 1234.
               if (Numbers.isnumber(data)) {
                  // get field
                  DecimalMappingData.DecimalFieldMapping mapping =
                     this.decimalMappingData.getMapping("PRICE");
                  int decimalvaluelen =
                     Integer.parseInt(mapping.getNumber());
                  BigDecimal datanum = new BigDecimal(data);
                  if (mapping.getRound()) {
                     datanum = datanum.setScale(decimalvaluelen,
                                                BigDecimal.ROUND_HALF_UP);
                  }
                  else {
                     datanum = datanum.setScale(decimalvaluelen,
                                                BigDecimal.ROUND_DOWN);
                  }
                  if (mapping.getNoDecimal())
                     datanum =
                        datanum.
                        movePointRight(datanum.scale());
                  data = datanum.toString();
               }
            }
         }
         else if (this.programname.
                  equals("getallticks")) {
            if (bid) {
               // Bid and ask prices use separate mappings, PRICE_BID and PRICE_ASK, chosen by
               // column number.
               if (colnum == PRICEBID || colnum == PRICEASK) {
                  if (Numbers.isnumber(data)) {
                     // get field
                     DecimalMappingData.DecimalFieldMapping mapping =
                        this.decimalMappingData.
                        getMapping((colnum == PRICEBID ?
                                    "PRICE_BID" : "PRICE_ASK"));
                     int decimalvaluelen =
                        Integer.parseInt(mapping.getNumber());
                     BigDecimal datanum = new BigDecimal(data);
                     if (mapping.getRound()) {
                        datanum = datanum.setScale(decimalvaluelen,
                                                   BigDecimal.ROUND_HALF_UP);
                     }
                     else {
                        datanum = datanum.setScale(decimalvaluelen,
                                                   BigDecimal.ROUND_DOWN);
                     }
                     if (mapping.getNoDecimal())
                        datanum =
                           datanum.
                           movePointRight(datanum.scale());
                     data = datanum.toString();
                  }
               }
            }
            else {
               // In the trade layout only the price column is rescaled, with the PRICE_TRADE
               // mapping.
               if (colnum == PRICETRADE) {
                  if (Numbers.isnumber(data)) {
                     // get field
                     DecimalMappingData.DecimalFieldMapping mapping =
                        this.decimalMappingData.getMapping("PRICE_TRADE");
                     int decimalvaluelen =
                        Integer.parseInt(mapping.getNumber());
                     BigDecimal datanum = new BigDecimal(data);
                     if (mapping.getRound()) {
                        datanum = datanum.setScale(decimalvaluelen,
                                                   BigDecimal.ROUND_HALF_UP);
                     }
                     else {
                        datanum = datanum.setScale(decimalvaluelen,
                                                   BigDecimal.ROUND_DOWN);
                     }
                     if (mapping.getNoDecimal())
                        datanum =
                           datanum.
                           movePointRight(datanum.scale());
                     data = datanum.toString();
                  }
               }
            }
         }
      }


      // FPFormatString is applied to getticks price and volume columns without a numeric check.
      // For getallticks it is applied to price and volume columns only when the value is numeric.
      if (fpformat) {
         if (this.programname.
             equals("getticks")) {
            if (colnum == PRICE ||
                colnum == VOLUME) {
               FPFormatString fpstring = new FPFormatString(data);
               data = fpstring.tofpformat();
            }
         }
         else if (this.programname.
                  equals("getallticks")) {
            if (bid) {
               if ((colnum == PRICEBID ||
                    colnum == PRICEASK ||
                    colnum == VOLUMEBID ||
                    colnum == VOLUMEASK) &&
                   Numbers.isnumber(data)) {
                  FPFormatString fpstring = new FPFormatString(data);
                  data = fpstring.tofpformat();
               }
            }
            else {
               if ((colnum == PRICETRADE || colnum == VOLUMETRADE)
                   && Numbers.isnumber(data)) {
                  FPFormatString fpstring = new FPFormatString(data);
                  data = fpstring.tofpformat();
               }
            }
         }
      }

      if (this.localProps.
          getBoolean("xform.convertdate", false)) {
         // A DATE value is read as a two-digit month in its first two characters (held in calday)
         // and a day from position 3 on. The year comes from the current date obtained with the
         // "NY" argument and is reduced by one when that month is later than the current month.
         // The yyyymmdd result is converted further only when todateformat is something else.
         if (colnum == DATE &&
             !data.trim().equals("")) {
            // We need to process dates based on format
            //month.day.year
            String calday = data.substring(0, 2);
            String currentdate = DateTime.getyyyymmdd("NY");
            String calyear = currentdate.substring(0, 4);
            String calmonth = currentdate.substring(4, 6);
            // Take current date
            if (Integer.parseInt(calday) > Integer.parseInt(calmonth)) {
               calyear = Integer.toString(Integer.parseInt(calyear) - 1);
            }

            String interdate = calyear + calday + data.substring(3);
            if (todateformat.equals("yyyymmdd"))
               data = interdate;
            else
               data = DateTime.convertDate(interdate,
                                           "yyyymmdd",
                                           this.localProps.
                                           getProperty("xform.todateformat",
                                                       "yyyymmdd"));
         }
      }

      // Field name for this column in the current layout. It is empty for programs other than
      // getticks and getallticks, so the field-specific keys below then collapse to "|" and
      // "|value".
      String fieldname = getcolumnname(colnum, bid);


      // Priority: "|" replaces every value, then "|value", then "field|", then "field|value", and
      // the first hit is applied. Each applied mapping is logged through the reporter with
      // rptcount plus one; the caller's count is not changed.
      if (mapData) {
         // global mapping of data
         String replace = (String) this.fielddatamappings.
                                   get("|");
         if (replace == null)
            replace = (String) this.fielddatamappings.
                               get("|" + data);
         else {
            if (this.trpt != null)
               this.trpt.
                  processOutput(new StringBuffer().
                                append(DateTime.gettime()).
                                append(" Mapping field data, field=").
                                append(fieldname).append(", data=").
                                append(data).append(" -> ").
                                append(replace).append(", record: ").
                                append(++rptcount).toString());
            data = replace;
         }
         // custom mapping of data
         if (replace == null)
            replace = (String) this.fielddatamappings.
                               get(fieldname + "|");
         if (replace == null)
            replace = (String) this.fielddatamappings.
                               get(fieldname + "|" + data);
         if (replace != null) {
            if (this.trpt != null)
               this.trpt.
                  processOutput(new StringBuffer().
                                append(DateTime.gettime()).
                                append(" Mapping field data, field=").
                                append(fieldname).
                                append(", data=").append(data).
                                append(" -> ").
                                append(replace).
                                append(", record: ").
                                append(++rptcount).toString());
            data = replace;
         }
      }

      // colnum 0 is passed to checkwidth, so when a fixed width has no field or DEFAULT entry, the
      // key "0" is tried.
      return this.checkwidth(data, fieldname,
                             quotedata, 0, isData);
   }

   /*
    * Map the column number to the fieldname based on the current program
    */

   public String getcolumnname(final int colnum,
                               final boolean bid) {
      // Maps a column number to its field name in the current program's layout, using the bid flag
      // to choose the getallticks layout. Unknown columns, and every program other than getticks
      // and getallticks, give an empty name.
      String fieldname = "";
      if (this.programname.
          equals("getticks")) {
         switch (colnum) {
         case SECURITY_DESCRIPTION:
            fieldname = "SECURITY_DESCRIPTION";
            break;
         case DATE:
            fieldname = "DATE";
            break;
         case TIME:
            fieldname = "TIME";
            break;
         case PRICE:
            fieldname = "PRICE";
            break;
         case VOLUME:
            fieldname = "VOLUME";
            break;
         case TICKCODE:
            fieldname = "TICK_CODE";
            break;
         case CONDITIONCODE:
            fieldname = "CONDITION_CODE";
            break;
         default:
            break;
         }
      }
      else if (this.programname.
               equals("getallticks")) {
         if (bid) {
            switch (colnum) {
            case SECURITY_DESCRIPTION:
               fieldname = "SECURITY_DESCRIPTION";
               break;
            case DATE:
               fieldname = "DATE";
               break;
            case TIME:
               fieldname = "TIME";
               break;
            case TICKTYPEBID:
               fieldname = "TICK_TYPE_BID";
               break;
            case PRICEBID:
               fieldname = "PRICE_BID";
               break;
            case TICKCODEBID:
               fieldname = "TICK_CODE_BID";
               break;
            case VOLUMEBID:
               fieldname = "VOLUME_BID";
               break;
            case TICKTYPEASK:
               fieldname = "TICK_TYPE_ASK";
               break;
            case PRICEASK:
               fieldname = "PRICE_ASK";
               break;
            case TICKCODEASK:
               fieldname = "TICK_CODE_ASK";
               break;
            case VOLUMEASK:
               fieldname = "VOLUME_ASK";
               break;
            case CONDCODE:
               fieldname = "CONDITION_CODE";
               break;
            default:
               break;
            }
         }
         else {
            switch (colnum) {
            case SECURITY_DESCRIPTION:
               fieldname = "SECURITY_DESCRIPTION";
               break;
            case DATE:
               fieldname = "DATE";
               break;
            case TIME:
               fieldname = "TIME";
               break;
            case TICKTYPETRADE:
               fieldname = "TICK_TYPE_TRADE";
               break;
            case PRICETRADE:
               fieldname = "PRICE_TRADE";
               break;
            case TICKCODETRADE:
               fieldname = "TICK_CODE_TRADE";
               break;
            case VOLUMETRADE:
               fieldname = "VOLUME_TRADE";
               break;
            case CONDCODETRADE:
               fieldname = "CONDITION_CODE";
               break;
            default:
               break;
            }
         }
      }
      return fieldname;
   }

   /* For transforming fields */
   public String processfield(String data, String fieldname,
                              int colnum, int rptcount, boolean isData) {
      // Field-name variant with bid false.
      return this.processfield(data, fieldname, colnum,
                               rptcount, false, isData);
   }

   /**
    * Retrieves custom headers during output.
    *
    * @return An array of Strings contain the custom headers
    */
   public String[] getCustomHeaders() {
      // Returns the current program's custom header lines when usecustomheaders is on, and an
      // empty array otherwise. customHeaderData is set by setProgram and is read without a null
      // check.
      ArrayList headers = new ArrayList();
      if (this.localProps.
          getBoolean("xform.customheaders.usecustomheaders",
                     false)) {
         for (int i = 0;
              i < this.customHeaderData.getMappingCount();
              i++) {
            headers.add(this.customHeaderData.getMapping(i));
         }
      }
      return (String[]) headers.toArray(new String[] {});
   }

   /**
    * Same as getCustomHeaders, for the footer lines, under the usecustomfooters switch.
    */
   public String[] getCustomFooters() {
      ArrayList footers = new ArrayList();
      if (this.localProps.
          getBoolean("xform.customfooters.usecustomfooters",
                     false)) {
         for (int i = 0;
              i < this.customFooterData.getMappingCount();
              i++) {
            footers.add(this.customFooterData.getMapping(i));
         }
      }
      return (String[]) footers.toArray(new String[] {});
   }

   /* For transforming fields using advanced properties */
   public String processfield(String data, String fieldname,
                              int colnum, int rptcount,
                              boolean bid, boolean isData) {
      // Transforms one value of a named field. The field's type from FieldsDotCSV drives decimal
      // rescaling, floating-point formatting, quoting and date conversion. Clean-up and data
      // mapping follow, and checkwidth sizes the result with the caller's column number. Fields
      // named "DERIVED FIELD" are treated as numeric, while fields starting with "ID_" are never
      // rescaled or reformatted.
      boolean quotedata = false;
      boolean usedecimal = this.localProps.
                                   getBoolean("xform.decimal.usedecimal", false);
      boolean fpform = this.localProps.getBoolean("xform.fpformat",
                                                  false);
      boolean mapData = this.localProps.getBoolean("xform.mapData", false);
      boolean usetextqualifier = this.localProps.
                                 getBoolean("xform.text.usetextqualifier", false);
      boolean tqdatetime = this.localProps.
            getBoolean("xform.text.tqdatetime", false);
      boolean tqallblanks = this.localProps.
                                getBoolean("xform.text.tqallblanks", false);
      boolean tqonlydatetime = this.localProps.
                                     getBoolean("xform.text.tqonlydatetime", false);

      // we try to find out what type of field this is
      String fieldtype = (String) this.fieldtypeshash.
                                  get(fieldname);
      // Types that are found are lower-cased and cached. A field with no type ends up with an
      // empty string, which counts as neither numeric nor date.
      if (fieldtype == null) {
         FieldsDotCSV fields_csv = FieldsDotCSV.getInstance();
         fieldtype = fields_csv.getFieldType(fieldname);
         if (fieldtype != null) {
            fieldtype = fieldtype.toLowerCase();
            this.fieldtypeshash.put(fieldname, fieldtype);
         }
         else {
            fields_csv = FieldsDotCSV.getInstance();
            fieldtype = fields_csv.getFieldType(fieldname);
            if (fieldtype != null) {
               fieldtype = fieldtype.toLowerCase();
               this.fieldtypeshash.put(fieldname, fieldtype);
            }
         }
      }
      if (fieldtype == null)
         fieldtype = "";

      // want to prune dates and blanks
      boolean nonumber = false;
      // These four placeholder values set nonumber, which forces quoting when qualifiers are on
      // and blocks date conversion.
      if (data.equals("N.A.")
            || data.equals("N.S.") || data.equals("N.D.") ||
          (data.equals("N.H."))) {
         nonumber = true;
      }
      boolean isnumeric = false;
      if (fieldtype.equals("real") ||
          fieldtype.equals("integer") ||
          fieldtype.equals("integer/real") ||
          fieldtype.equals("price"))
         isnumeric = true;
      // Three getactions date fields and the gethistory DATE field are handled as dates whatever
      // their listed type.
      boolean actionsdatetime = false;
      if (this.programname.
          equals("getactions") &&
          (fieldname.equals("CAXKEY_ANNOUNCE_DT") ||
           fieldname.equals("CAXKEY_EFF_DT") ||
           fieldname.equals("CAXKEY_AMEND_DT"))) {
         actionsdatetime = true;
      }
      boolean tickdatetime = false;
      if (this.programname.
          equals("gethistory") &&
          fieldname.equals("DATE")) {
         tickdatetime = true;
      }


      // Rescaling uses the mapping for this field name. With 3 digits and no rounding, 1.23456
      // becomes 1.234, and the no-decimal option turns that into 1234.
      if (usedecimal
          && ((!fieldname.startsWith("ID_") && isnumeric)
              || (fieldname.equals("DERIVED FIELD")))) {
         if (Numbers.isnumber(data)) {
            // get field
            DecimalMappingData.DecimalFieldMapping mapping =
               this.decimalMappingData.getMapping(fieldname);
            int decimalvaluelen =
               Integer.parseInt(mapping.getNumber());

            BigDecimal datanum = new BigDecimal(data);
            if (mapping.getRound()) {
               datanum = datanum.setScale(decimalvaluelen,
                                          BigDecimal.ROUND_HALF_UP);
            }
            else {
               datanum = datanum.setScale(decimalvaluelen,
                                          BigDecimal.ROUND_DOWN);
            }
            if (mapping.getNoDecimal())
               datanum = datanum.movePointRight(datanum.scale());
            data = datanum.toString();
         }
      }


      // Quoting rules: placeholders, a blank with tqallblanks, boolean, bulk and character fields,
      // and date or time fields under either date option are always quoted. Any other value is
      // quoted only if it is not numeric and date quoting does not apply. For example, a real
      // field with "1.5" stays unquoted, while an untyped field with "abc" is quoted.
      if (usetextqualifier) {
         if (!nonumber &&
               !(data.equals(" ") && tqallblanks) &&
               !fieldtype.equals("boolean") &&
               !fieldtype.equals("bulk") &&
               !fieldtype.equals("character") &&
               !((fieldtype.equals("date") ||
                  fieldtype.equals("time") ||
                  fieldtype.equals("date or time")) &&
                 (tqdatetime || tqonlydatetime)) &&
               !(tqdatetime &&
                 (actionsdatetime || tickdatetime))
               ) {

            if ((!actionsdatetime && !tickdatetime) &&
                (!tqdatetime &&
                 !fieldtype.equals("date") &&
                 !fieldtype.equals("time") &&
                 !fieldtype.equals("date or time"))) {
               if (!Numbers.isnumber(data))
                  quotedata = true;
            }
         }
         else {
            quotedata = true;
         }
      }


      // Floating-point formatting uses the same field test as decimal rescaling, so it runs on the
      // already rescaled value.
      if (fpform
          && ((!fieldname.startsWith("ID_") &&
               isnumeric)
              || (fieldname.equals("DERIVED FIELD")))) {
         FPFormatString fpstring = new FPFormatString(data);
         data = fpstring.tofpformat();
      }


      // Dates are converted from curdateformat to todateformat only for date-typed fields and the
      // special date fields above, and never for blank or placeholder values.
      if (localProps.
          getBoolean("xform.convertdate", false) &&
          (fieldtype.equals("date") ||
           fieldtype.equals("date or time") ||
           actionsdatetime || tickdatetime) &&
          !data.trim().equals("") && !nonumber) {

         String tranformeddate =
            DateTime.convertDate(data,
                                 this.curdateformat,
                                 this.localProps.
                                 getProperty("xform.todateformat",
                                             "yyyymmdd"));
         data = tranformeddate;
      }

      // Space clean-up runs after conversion here, so a converted date is trimmed as well.
      if (this.localProps.
          getBoolean("xform.removemultiplespaces", false))
         data = DLString.trimmed(data);

      if (this.localProps.
          getBoolean("xform.removesingleblank", false))
         if (data.equals(" "))
            data = "";

      // Same lookup priority as the column-number overload: "|", "|value", "field|", then
      // "field|value". Logged mappings use a local copy of rptcount.
      if (mapData) {
         // global mapping of data
         String replace = (String) this.fielddatamappings.
                                   get("|");
         if (replace == null)
            replace = (String) this.fielddatamappings.
                               get("|" + data);
         else {
            if (this.trpt != null)
               this.trpt.
                  processOutput(new StringBuffer().
                                append(DateTime.gettime()).
                                append(" Mapping field data, field=").
                                append(fieldname).append(", data=").
                                append(data).append(" -> ").
                                append(replace).append(", record: ").
                                append(++rptcount).toString());
            data = replace;
            // After the catch-all replacement, a numeric field that was going to be quoted is
            // checked again. A replacement that DLQCString accepts as an integer or real is left
            // unquoted, and any other replacement stays quoted.
            if (isnumeric && quotedata) {
               DLQCString qstr = new DLQCString(data);
               if (qstr.isValidIntOrReal()) {
                  quotedata = false;
               }
               else
                  quotedata = true;
            }
         }
         // custom mapping of data
         if (replace == null)
            replace = (String) this.fielddatamappings.
                               get(fieldname + "|");
         if (replace == null)
            replace = (String) this.fielddatamappings.
                               get(fieldname + "|" + data);
         if (replace != null) {
            if (this.trpt != null)
               this.trpt.
                  processOutput(new StringBuffer().
                                append(DateTime.gettime()).
                                append(" Mapping field data, field=").
                                append(fieldname).
                                append(", data=").append(data).
                                append(" -> ").
                                append(replace).
                                append(", record: ").
                                append(++rptcount).toString());
            data = replace;
         }
      }

      // The caller's column number is passed on, so fixed, minimum and maximum widths can fall
      // back to a column-numbered entry.
      return this.checkwidth(data, fieldname, quotedata, colnum, isData);
   }


   /* Simple Mapping on security with validation to check for yellowkey */
   public String mapsecurity(String security, int rptcount) {
      // Tries four lookups in securitymappingstocustom and returns the first hit: the trimmed
      // security, the security without its yellow key, the DLString-trimmed security, and that
      // trimmed form without its yellow key. Without any hit the input is returned unchanged. Each
      // hit is logged with rptcount plus one; the caller's count is not changed.
      String newsecurity = security;

      String mapping =
            (String) this.securitymappingstocustom.
                      get(security.trim());
      if (mapping != null) {
         if (this.trpt != null)
            this.trpt.
               processOutput(new StringBuffer().append(DateTime.gettime()).
                             append(" Mapping security: ").append(security).
                             append(" -> ").append(mapping).append(", record: ").
                             append(++rptcount).toString());
         newsecurity = mapping;
      }
      else {
         String stripyellowkey =
               new DLString(security).stripyellowkey();
         String stripyellowkeymapping =
               (String) this.securitymappingstocustom.
                         get(stripyellowkey.trim());
         if (stripyellowkeymapping != null) {
            if (this.trpt != null)
               this.trpt.
                  processOutput(new StringBuffer().append(DateTime.gettime()).
                                append(" Mapping security: ").append(security).
                                append(" -> ").append(stripyellowkeymapping).append(", record: ").
                                append(++rptcount).toString());
            newsecurity = stripyellowkeymapping;
         }
         else {
            DLString mappingstr =
                  new DLString(security);
            // Check for whether we trimed the mapping
            String trimlegend = mappingstr.trimmed();
            String trimmapping =
                  (String) this.securitymappingstocustom.
                            get(trimlegend.trim());
            if (trimmapping != null) {
               if (this.trpt != null)
                  this.trpt.
                     processOutput(new StringBuffer().append(DateTime.gettime()).
                                   append(" Mapping security: ").append(security).
                                   append(" -> ").append(trimmapping).append(", record: ").
                                   append(++rptcount).toString());
               newsecurity = trimmapping;
            }
            else {
               String stripyellowkeytrimlegend =
                     new DLString(trimlegend).stripyellowkey();
               String stripyellowkeytrimmapping =
                     (String)
                     this.securitymappingstocustom.
                     get(stripyellowkeytrimlegend.trim());
               if (stripyellowkeytrimmapping != null) {
                  if (this.trpt != null)
                     this.trpt.
                        processOutput(new StringBuffer().
                                      append(DateTime.gettime()).
                                      append(" Mapping security: ").
                                      append(security).append(" -> ").
                                      append(stripyellowkeytrimmapping).
                                      append(", record: ").
                                      append(++rptcount).toString());
                  newsecurity = stripyellowkeytrimmapping;
               }
            }
         }
      }
      return newsecurity;
   }

   /**
    * Sets the reporter object to be used for output
    * of information.
    *
    * @param trpt Reporter object that is used for output
    */
   public void setReporter(ITransformOutput trpt) {
      this.trpt = trpt;
   }

   /**
    * save writes this number right after the header. load reads decimal data only from version 2
    * on, and header and footer data only from version 3 on.
    */
   public int getVersion() {
      return 3;
   }

   /**
    * Saves a TransformData object to stream.
    *
    * @param os OutputStream that the TransformData object
    * is saved to.
    *
    * @exception java.io.IOException thrown if an error occurs writing
    * the TransformData
    * object.
    */
   public void save(DataOutputStream os)
         throws IOException {
      // Binary layout: the nine-byte marker, the version, the output type's short name and the
      // input file name. Then come data mappings and security mappings, each as a count followed
      // by UTF key and value pairs, then the per-program blocks, the field mapping table and the
      // global properties. load reads the same sequence, so any change here must be matched there.
      os.writeBytes("NEWFORMAT");
      os.writeInt(this.getVersion());
      os.writeUTF(this.loadedOutputType.getShortName());
      os.writeUTF(this.inputfile);

      // Hashtables
      os.writeInt(this.fielddatamappings.size());
      for (Iterator iter = this.fielddatamappings.
              keySet().iterator();
           iter.hasNext(); ) {
         String key = (String) iter.next();
         String value = (String) this.fielddatamappings.get(key);
         os.writeUTF(key);
         os.writeUTF(value);
      }

      // Hashtables
      os.writeInt(this.securitymappingstocustom.size());
      for (Iterator iter = this.securitymappingstocustom.
              keySet().iterator();
           iter.hasNext(); ) {
         String key = (String) iter.next();
         String value = (String) this.securitymappingstocustom.get(key);
         os.writeUTF(key);
         os.writeUTF(value);
      }


      // loop for each h/d/a/s
      os.writeInt(DataLicenseProgramValues.
                  getNumberOfRealValues());
      Iterator infoTypeSetIter =
            DataLicenseProgramValues.getAllValues();
      while (infoTypeSetIter.hasNext()) {
         DataLicenseProgramValues infoType =
            (DataLicenseProgramValues)
            infoTypeSetIter.next();
         if (infoType.isReal()) {
            os.writeUTF(infoType.getProgName());

            TransformStrategyValues strat =
               (TransformStrategyValues)
               this.loadedStrategyMap.get(infoType.
                                          getProgName());
            // A program without a stored strategy is written as Typical, and one without an output
            // strategy as DoNotAlter. After a save and load round trip such a program therefore
            // has explicit entries.
            if (strat != null)
               os.writeUTF(strat.getShortName());
            else
               os.writeUTF(TransformStrategyValues.Typical.getShortName());

            TransformerOutputStrategyValues outstrat =
               (TransformerOutputStrategyValues)
               this.xformstratMap.get(infoType.
                                      getProgName());
            if (outstrat != null)
               os.writeUTF(outstrat.getShortName());
            else
               os.writeUTF(TransformerOutputStrategyValues.DoNotAlter.
                           getShortName());

            // derived vector
            Vector dfvector =
                  this.getDerivedFieldsVector(infoType.
                                              getProgName());
            // Each list is written as a count followed by its strings. The getter creates an empty
            // list when needed, so a program with no entries writes 0.
            os.writeInt(dfvector.size());
            for (Iterator iter = this.
                    getDerivedInfo(infoType.
                                   getProgName());
                 iter.
                 hasNext(); ) {
               String value = (String) iter.next();
               os.writeUTF(value);
            }

            // replace security fields
            Vector rsvector =
                  this.getSecurityFieldsVector(infoType.
                                               getProgName());
            os.writeInt(rsvector.size());
            for (Iterator iter =
                    this.getReplaceSecurityFields(infoType.
                         getProgName());
                 iter.hasNext(); ) {
               String value = (String) iter.next();
               os.writeUTF(value);
            }

            // keyfields
            Vector kfvector =
                  this.getKeyFieldsVector(infoType.
                                          getProgName());
            os.writeInt(kfvector.size());
            for (Iterator iter = this.
                    getKeyFields(infoType.
                                 getProgName());
                 iter.
                 hasNext(); ) {
               String value = (String) iter.next();
               os.writeUTF(value);
            }

            // Width tables come straight from the collections, where initializeProperties put
            // empty ones for every real program. A null stored through a setter would make the
            // size calls below throw.
            Hashtable colwidths =
                  (Hashtable) this.
                  fixedWidthMapCollection.
                  get(infoType.getProgName());
            Hashtable minwidths =
                  (Hashtable) this.
                  minWidthMapCollection.
                  get(infoType.getProgName());
            Hashtable maxwidths =
                  (Hashtable) this.
                  maxWidthMapCollection.
                  get(infoType.getProgName());

            Vector colnames =
                  (Vector) this.
                  fixedWidthVectorCollection.
                  get(infoType.getProgName());
            Vector minwidthnames =
                  (Vector) this.
                  minWidthVectorCollection.
                  get(infoType.getProgName());
            Vector maxwidthnames =
                  (Vector) this.
                  maxWidthVectorCollection.
                  get(infoType.getProgName());

            // The order must match load: fixed map, fixed names, minimum map, minimum names,
            // maximum map, maximum names. Maps are written as a count followed by key and value
            // pairs, and lists as a count followed by names.
            os.writeInt(colwidths.size());
            for (Iterator iter2 = colwidths.keySet().iterator();
                 iter2.hasNext(); ) {
               String key = (String) iter2.next();
               String value = (String) colwidths.get(key);
               os.writeUTF(key);
               os.writeUTF(value);
            }

            os.writeInt(colnames.size());
            for (Iterator iter3 = colnames.iterator();
                 iter3.hasNext(); ) {
               String value = (String) iter3.next();
               os.writeUTF(value);
            }

            os.writeInt(minwidths.size());
            for (Iterator iter4 = minwidths.keySet().iterator();
                 iter4.hasNext(); ) {
               String key = (String) iter4.next();
               String value = (String) minwidths.get(key);
               os.writeUTF(key);
               os.writeUTF(value);
            }

            os.writeInt(minwidthnames.size());
            for (Iterator iter5 = minwidthnames.iterator();
                 iter5.hasNext(); ) {
               String value = (String) iter5.next();
               os.writeUTF(value);
            }

            os.writeInt(maxwidths.size());
            for (Iterator iter6 = maxwidths.keySet().iterator();
                 iter6.hasNext(); ) {
               String key = (String) iter6.next();
               String value = (String) maxwidths.get(key);
               os.writeUTF(key);
               os.writeUTF(value);
            }

            os.writeInt(maxwidthnames.size());
            for (Iterator iter7 = maxwidthnames.iterator();
                 iter7.hasNext(); ) {
               String value = (String) iter7.next();
               os.writeUTF(value);
            }

            // write out field mapping
            FieldOrderingData fieldData =
               (FieldOrderingData)
               this.fieldOrderingDataCollection.
               get(infoType.getProgName());
            // The nested data objects write themselves in the order ordering, decimal, header,
            // footer. load reads decimal, header and footer only for versions that include them.
            fieldData.save(os);

            DecimalMappingData decimaldata =
               (DecimalMappingData)
               this.decimalMappingCollection.
               get(infoType.getProgName());
            decimaldata.save(os);

            CustomHeaderData customHeaderData =
               (CustomHeaderData)
               this.customHeaderCollection.
               get(infoType.getProgName());
            customHeaderData.save(os);

            CustomHeaderData customFooterData =
               (CustomHeaderData)
               this.customFooterCollection.
               get(infoType.getProgName());
            customFooterData.save(os);
         }
      }

      this.fieldMappingData.save(os);

      // Save our global props
      this.globalProps.save(os);

      // Close
      os.flush();
      // The stream is closed here, so the caller cannot append anything after save.
      os.close();
   }

   private boolean EOF(DataInputStream in)
         throws IOException {
      int ret;
      in.mark(1);
      ret = in.read();
      in.reset();
      return ret == -1;
   }

   /**
    * Loads a TransformData object from stream.
    *
    * @param is InputStream that the TransformData object
    * is loaded from.
    *
    * @exception java.io.IOException thrown if an error occurs reading
    * the TransformData
    * object.
    */
   public void load(DataInputStream is)
         throws IOException {
      // Reads settings from either layout, chosen by the first nine bytes. The binary layout
      // replaces entries for each program it lists. The text layout parses one option per line and
      // adds to what is already present. Both layouts fill the same maps and globalProps. Neither
      // calls setProgram, so the current-program fields keep their old values, except that the
      // text layout refreshes localProps at the end.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int len;

      String programname = null;
      int xformVersion = 0;
      byte[] xformheader = new byte[9];
      // Only the three mapping tables are emptied first. Per-program collections are overwritten
      // entry by entry in the binary layout, and in the text layout lists and widths are added to
      // what is present.
      this.securitymappingstobb.clear();
      this.securitymappingstocustom.clear();
      this.fielddatamappings.clear();
      // An empty stream is rejected with the -99 message. Any other nine bytes decide between the
      // binary layout, the text layout and the format error at the end.
      if ( (len = is.read(xformheader, 0, 9)) == -1)
         throw new IOException("-99:Empty settings file");
      String xformheaderstr = new String(xformheader);
      if ("NEWFORMAT".equals(xformheaderstr)) {
         xformVersion = is.readInt();
         // A version below 1 leaves everything after the version number unread.
         if (xformVersion >= 1) {
            this.loadedOutputType = TransformerOutputTypeValues.getByShortName(is.readUTF());
            this.inputfile = is.readUTF();

            // load globals
            int mappingSize = is.readInt();
            if (mappingSize > 0) {
               for (int i = 0; i < mappingSize; i++) {
                  String key = is.readUTF();
                  String value = is.readUTF();
                  this.fielddatamappings.put(key, value);
               }
            }

            // Each stored pair is entered in both directions: the pair ("A", "X") gives "A" to "X"
            // in securitymappingstocustom and "X" to "A" in securitymappingstobb.
            mappingSize = is.readInt();
            if (mappingSize > 0) {
               for (int i = 0; i < mappingSize; i++) {
                  String key = is.readUTF();
                  String value = is.readUTF();
                  this.securitymappingstobb.put(value, key);
                  this.securitymappingstocustom.
                     put(key, value);
               }
            }

            // Is all program (h/d/a/s) or just a single one (h/d/a/s)
            int numOfPrograms = is.readInt();
            // Program names come from the stream. The ordering, decimal and header collections
            // must already hold an object for each name, which the constructor provides for every
            // real program.
            for (int i = 0; i < numOfPrograms; i++) {
               String program = is.readUTF();

               // Short names are turned back into strategy objects and stored for the program.
               // setProgram copies them into the current fields later.
               this.loadedStrategyMap.put(program, TransformStrategyValues.getByShortName(is.readUTF()));
               this.xformstratMap.put(program, TransformerOutputStrategyValues.getByShortName(is.readUTF()));

               int numOfFields = is.readInt();
               Vector dffields =
                     new Vector(numOfFields);
               if (numOfFields > 0) {
                  for (int k = 0; k < numOfFields; k++) {
                     String field = is.readUTF();
                     dffields.add(field);
                  }
               }
               this.derivedFieldsCollection.put(program, dffields);

               numOfFields = is.readInt();
               Vector rsvector =
                     new Vector(numOfFields);
               if (numOfFields > 0) {
                  for (int k = 0; k < numOfFields; k++) {
                     String secfield = is.readUTF();
                     rsvector.add(secfield);
                  }
               }
               this.securityFieldsCollection.put(program, rsvector);

               // key fields
               numOfFields = is.readInt();
               Vector kfvector = new Vector(numOfFields);
               if (numOfFields > 0) {
                  for (int k = 0; k < numOfFields; k++) {
                     String kfield = is.readUTF();
                     kfvector.add(kfield);
                  }
               }
               this.keyFieldsCollection.put(program, kfvector);

               // Fixed Width
               mappingSize = is.readInt();
               // Loaded width tables replace the ones made by initializeProperties, so earlier
               // widths for this program are discarded.
               Hashtable widthmap =
                     new Hashtable(mappingSize);
               for (int k = 0; k < mappingSize; k++) {
                  String key = is.readUTF();
                  String value = is.readUTF();
                  widthmap.put(key, value);
               }
               this.fixedWidthMapCollection.
                  put(program, widthmap);

               // column names
               mappingSize = is.readInt();
               Vector colnames = new Vector();
               for (int k = 0; k < mappingSize; k++) {
                  String colname = is.readUTF();
                  colnames.add(colname);
               }
               this.fixedWidthVectorCollection.
                  put(program, colnames);

               // min width stuff
               // minimum widths
               mappingSize = is.readInt();
               Hashtable minwidthmap =
                     new Hashtable(mappingSize);
               if (mappingSize > 0) {
                  for (int k = 0; k < mappingSize; k++) {
                     String key = is.readUTF();
                     String value = is.readUTF();
                     minwidthmap.put(key, value);
                  }
               }
               this.minWidthMapCollection.
                  put(program, minwidthmap);

               mappingSize = is.readInt();
               Vector minwidthcolnames =
                     new Vector(mappingSize);
               for (int k = 0; k < mappingSize; k++) {
                  String colname = is.readUTF();
                  minwidthcolnames.add(colname);
               }
               this.minWidthVectorCollection.
                  put(program, minwidthcolnames);

               // max width stuff
               // maximum widths
               mappingSize = is.readInt();
               Hashtable maxwidthmap =
                     new Hashtable(mappingSize);
               if (mappingSize > 0) {
                  for (int k = 0; k < mappingSize; k++) {
                     String key = is.readUTF();
                     String value = is.readUTF();
                     maxwidthmap.put(key, value);
                  }
               }
               this.maxWidthMapCollection.
                  put(program, maxwidthmap);

               mappingSize = is.readInt();
               Vector maxwidthcolnames =
                     new Vector(mappingSize);
               for (int k = 0; k < mappingSize; k++) {
                  String colname = is.readUTF();
                  maxwidthcolnames.add(colname);
               }
               this.maxWidthVectorCollection.
                  put(program, maxwidthcolnames);

               // Load field order data
               ( (FieldOrderingData)
                           this.fieldOrderingDataCollection.
                           get(program)
                           ).clear();
               ( (FieldOrderingData)
                           this.fieldOrderingDataCollection.
                           get(program)
                           ).load(is);

               // The ordering data has just been cleared and read. Decimal data follows only from
               // version 2 on, and header and footer data only from version 3 on, matching what
               // save wrote for those versions.
               if (xformVersion >= 2) {
                  ( (DecimalMappingData)
                              this.decimalMappingCollection.
                              get(program)
                              ).clear();
                  ( (DecimalMappingData)
                              this.decimalMappingCollection.
                              get(program)
                              ).load(is);
               }

               if (xformVersion >= 3) {
                  // custom headers
                  ( (CustomHeaderData)
                              this.customHeaderCollection.
                              get(program)
                              ).clear();
                  ( (CustomHeaderData)
                              this.customHeaderCollection.
                              get(program)
                              ).load(is);

                  // custom footers
                  ( (CustomHeaderData)
                              this.customFooterCollection.
                              get(program)
                              ).clear();
                  ( (CustomHeaderData)
                              this.customFooterCollection.
                              get(program)
                              ).load(is);
               }
            }

            // load our field mapping (custom fields)
            this.fieldMappingData.load(is);

            // Load global properties
            this.globalProps.load(is);
         }
      } // END NEWFORMAT
      else if ("this shou".equals(xformheaderstr)) {
         // Everything after the nine header bytes is buffered and read as lines. The first line
         // parsed is therefore the rest of the line that held those bytes.
         byte[] buffer_byte = new byte[1024];
         while ( (len = is.read(buffer_byte, 0, buffer_byte.length)) != -1) {
            baos.write(buffer_byte, 0, len);
         }
         ByteArrayInputStream bais =
               new ByteArrayInputStream(baos.toByteArray());


         Iterator iter =
               DataLicenseProgramValues.getAllValues();
         while (iter.hasNext()) {
            DataLicenseProgramValues prog =
               (DataLicenseProgramValues) iter.next();
            // Every real program's ordering data is put into legacy mode before filter options are
            // applied to it.
            if (prog.isReal()) {
               ( (FieldOrderingData)
                           this.fieldOrderingDataCollection.
                           get(prog.
                           getProgName())).
                  setLegacy(true);
            }
         }

         BufferedReader br =
               new BufferedReader(new InputStreamReader(bais));

         String inputline;

         // Each line is split on '|' and its first part picks the action. Program lines such as
         // GETDATA change programname, and later PREPAD, COLWIDTH, FLDWIDTH, length and width
         // lines use it as their key prefix, so those lines must follow a program line.
         while ( (inputline = br.readLine()) != null) {
            String[] linearr;
            DLString properties =
                  new DLString(inputline);
            linearr = properties.parse("|");


            // ok.  decide which type of ine we're getting
            if (linearr[0].equals("OUTPUTFORMAT")) {
               // OUTPUTFORMAT sets one global flag for clear, gz or zip; any other value is
               // ignored.
               if (linearr[1].equals("clear")) {
                  this.globalProps.
                     setProperty("global.xform.outputformat.clear", "true");
               }
               else if (linearr[1].equals("gz")) {
                  this.globalProps.
                     setProperty("global.xform.outputformat.gz", "true");
               }
               else if (linearr[1].equals("zip")) {
                  this.globalProps.
                     setProperty("global.xform.outputformat.zip", "true");
               }
               continue;
            }
            else if (linearr[0].equals("GETACTIONS")) {
               // Program lines update both the local programname used by later lines and the
               // current program fields.
               programname = "getactions";
               this.program =
                     DataLicenseProgramValues.getByProgName(programname);
               this.programname = programname;
               continue;
            }
            else if (linearr[0].equals("GETDATA")) {
               programname = "getdata";
               this.program =
                     DataLicenseProgramValues.getByProgName(programname);
               this.programname = programname;
               continue;
            }
            else if (linearr[0].equals("GETHISTORY")) {
               programname = "gethistory";
               this.program =
                     DataLicenseProgramValues.getByProgName(programname);
               this.programname = programname;
               continue;
            }
            else if (linearr[0].equals("GETTICKS")) {
               programname = "getticks";
               this.program =
                     DataLicenseProgramValues.getByProgName(programname);
               this.programname = programname;
               continue;
            }
            else if (linearr[0].equals("GETALLTICKS")) {
               programname = "getallticks";
               this.program =
                     DataLicenseProgramValues.getByProgName(programname);
               this.programname = programname;
               continue;
            }
            else if (linearr[0].equals("DATA")) {
               String[] data = new String[3];
               // A DATA line stores part 3 as the replacement for the key "part1|part2", in the
               // same key form that processfield looks up.
               data[0] = linearr[1];
               data[1] = linearr[2];
               data[2] = linearr[3];
               this.fielddatamappings.
                  put(linearr[1] + "|" + linearr[2], linearr[3]);
            }
            else if (linearr[0].equals("FIELD")) {
               // A FIELD line passes its three parts to the shared field mapping table.
               this.fieldMappingData.
                  setCustomField(linearr[1],
                                 linearr[2],
                                 linearr[3]);
               continue;
            }
            else if (linearr[0].equals("SECURITY")) {
               // custom, bloomberg
               this.securitymappingstobb.put(linearr[2], linearr[1]);
               // Part 1 maps to part 2 in securitymappingstocustom, and the reverse goes into
               // securitymappingstobb, as in the binary layout.
               this.securitymappingstocustom.
                  put(linearr[1], linearr[2]);
               continue;
            }
            else if (linearr[0].equals("PREPADNUMS")) {
               // The pad switches apply to the program named by the latest program line.
               this.globalProps.setBoolean(programname + ".xform.prepadnums", true);
            }
            else if (linearr[0].equals("PREPADSTRINGS")) {
               this.globalProps.setBoolean(programname + ".xform.prepadstrings", true);
            }
            else if (linearr[0].equals("PRIMARY")) {
               // A PRIMARY line names an output layout for one program. Delimiter variants set
               // Delimiter and store part 2 as datadelim, fixed-width variants set FixedWidth with
               // an empty datadelim, and donotalter variants set DoNotAlter. Each also sets one
               // primary.* flag. Names without a program prefix apply to getdata.
               if (linearr[1].equals("getactionsdelimiter")) {
                  this.xformstratMap.put("getactions",
                                         TransformerOutputStrategyValues.
                                         Delimiter);
                  this.globalProps.
                     setProperty("getactions.xform.datadelim", linearr[2]);
                  this.globalProps.
                     setProperty("getactions.xform.primary.TYPICAL-DELIM",
                                 "true");
               }
               else if (linearr[1].equals("delimiter")) {
                  logger.debug("getdata: Typical-Delim on " + linearr[2]);
                  this.xformstratMap.put("getdata",
                                         TransformerOutputStrategyValues.
                                         Delimiter);
                  this.globalProps.
                     setProperty("getdata.xform.datadelim", linearr[2]);
                  this.globalProps.
                     setProperty("getdata.xform.primary.TYPICAL-DELIM",
                                 "true");
               }
               else if (linearr[1].equals("gethistorydelimiter")) {
                  this.xformstratMap.
                     put("gethistory",
                         TransformerOutputStrategyValues.
                         Delimiter);
                  this.globalProps.
                     setProperty("gethistory.xform.datadelim",
                                 linearr[2]);
                  this.globalProps.
                     setProperty("gethistory.xform.primary.TYPICAL-DELIM",
                                 "true");
               }
               else if (linearr[1].equals("getticksdelimiter")) {
                  this.xformstratMap.
                     put("getticks",
                         TransformerOutputStrategyValues.
                         Delimiter);
                  this.globalProps.
                     setProperty("getticks.xform.datadelim",
                                 linearr[2]);
                  this.globalProps.
                     setProperty("getticks.xform.primary.TYPICAL-DELIM",
                                 "true");
               }
               else if (linearr[1].equals("getallticksdelimiter")) {
                  this.xformstratMap.
                     put("getallticks",
                         TransformerOutputStrategyValues.
                         Delimiter);
                  this.globalProps.
                     setProperty("getallticks.xform.datadelim",
                                 linearr[2]);
                  this.globalProps.
                     setProperty("getallticks.xform.primary.TYPICAL-DELIM",
                                 "true");
               }
               else if (linearr[1].equals("deltaformat")) {
                  // Delta format sets getdata's transform strategy. "alladds" and "alldeletes"
                  // choose ADD or DELETE, and any other part 2 leaves the formattype property as
                  // it was.
                  this.loadedStrategyMap.
                     put("getdata",
                         TransformStrategyValues.
                         DeltaFormat);
                  if (linearr[2].equals("alladds")) {
                     this.globalProps.
                        setProperty("getdata.xform.delta.formattype",
                                    "ADD");
                  }
                  else if (linearr[2].equals("alldeletes")) {
                     this.globalProps.
                        setProperty("getdata.xform.delta.formattype",
                                    "DELETE");
                  }
                  this.globalProps.
                     setProperty("getdata.xform.primary.DELTA-DELIM",
                                 "true");
               }
               else if (linearr[1].equals("getactionsfixedwidth")) {
                  this.xformstratMap.
                     put("getactions",
                         TransformerOutputStrategyValues.
                         FixedWidth);
                  this.globalProps.
                     setProperty("getactions.xform.datadelim", "");
                  this.globalProps.
                     setProperty("getactions.xform.primary.TYPICAL-FIXED",
                                 "true");
               }
               else if (linearr[1].equals("fixedwidth")) {
                  this.xformstratMap.
                     put("getdata",
                         TransformerOutputStrategyValues.
                         FixedWidth);
                  this.globalProps.
                     setProperty("getdata.xform.datadelim", "");
                  this.globalProps.
                     setProperty("getdata.xform.primary.TYPICAL-FIXED",
                                 "true");
               }
               else if (linearr[1].equals("gethistoryfixedwidth")) {
                  this.xformstratMap.
                     put("gethistory",
                         TransformerOutputStrategyValues.
                         FixedWidth);
                  this.globalProps.
                     setProperty("gethistory.xform.datadelim", "");
                  this.globalProps.
                     setProperty("gethistory.xform.primary.TYPICAL-FIXED",
                                 "true");
               }
               else if (linearr[1].equals("getticksfixedwidth")) {
                  this.xformstratMap.
                     put("getticks",
                         TransformerOutputStrategyValues.
                         FixedWidth);
                  this.globalProps.
                     setProperty("getticks.xform.datadelim", "");
                  this.globalProps.
                     setProperty("getticks.xform.primary.TYPICAL-FIXED",
                                 "true");
               }
               else if (linearr[1].equals("getallticksfixedwidth")) {
                  this.xformstratMap.
                     put("getallticks",
                         TransformerOutputStrategyValues.
                         FixedWidth);
                  this.globalProps.
                     setProperty("getallticks.xform.datadelim",
                                 "");
                  this.globalProps.
                     setProperty("getallticks.xform.primary.TYPICAL-FIXED",
                                 "true");
               }
               else if (linearr[1].equals("simpledif")) {
                  // simpledif changes only getdata's transform strategy and flag, not its output
                  // strategy.
                  this.loadedStrategyMap.put("getdata", TransformStrategyValues.SimpleDiff);
                  this.globalProps.setProperty("getdata.xform.primary.SDIF-DELIM", "true");
               }
               else if (linearr[1].equals("gethistoryhorizontal")) {
                  // Horizontal gethistory output always uses "|" as its delimiter here, while the
                  // fixed-width variant uses an empty one.
                  this.xformstratMap.
                     put("gethistory",
                         TransformerOutputStrategyValues.
                         Delimiter);
                  this.loadedStrategyMap.
                     put("gethistory",
                         TransformStrategyValues.Horizontal);
                  this.globalProps.
                     setProperty("gethistory.xform.datadelim", "|");
                  this.globalProps.
                     setProperty("gethistory.xform.primary.HORIZ-DELIM", "true");
               }
               else if (linearr[1].
                        equals("gethistoryhorizontalfixedwidth")) {
                  this.xformstratMap.
                     put("gethistory",
                         TransformerOutputStrategyValues.
                         FixedWidth);
                  this.loadedStrategyMap.
                     put("gethistory",
                         TransformStrategyValues.Horizontal);
                  this.globalProps.
                     setProperty("gethistory.xform.datadelim", "");
                  this.globalProps.
                     setProperty("gethistory.xform.primary.HORIZ-FIXED", "true");
               }
               else if (linearr[1].equals("getactionsdonotalter")) {
                  this.xformstratMap.
                     put("getactions",
                         TransformerOutputStrategyValues.
                         DoNotAlter);
                  this.globalProps.
                     setProperty("getactions.xform.primary.TYPICAL-DONOTALTER",
                                 "true");
               }
               else if (linearr[1].equals("donotalter")) {
                  this.xformstratMap.put("getdata",
                                         TransformerOutputStrategyValues.
                                         DoNotAlter);
                  this.globalProps.
                     setProperty("getdata.xform.primary.TYPICAL-DONOTALTER",
                                 "true");
               }
               else if (linearr[1].equals("gethistorydonotalter")) {
                  this.xformstratMap.
                     put("gethistory",
                         TransformerOutputStrategyValues.
                         DoNotAlter);
                  this.globalProps.
                     setProperty("gethistory.xform.primary.TYPICAL-DONOTALTER",
                                 "true");
               }
               else if (linearr[1].equals("getticksdonotalter")) {
                  this.xformstratMap.
                     put("getticks",
                         TransformerOutputStrategyValues.
                         DoNotAlter);
                  this.globalProps.
                     setProperty("getticks.xform.primary.TYPICAL-DONOTALTER",
                                 "true");
               }
               else if (linearr[1].equals("getallticksdonotalter")) {
                  this.xformstratMap.
                     put("getallticks",
                         TransformerOutputStrategyValues.
                         DoNotAlter);
                  this.globalProps.
                     setProperty("getallticks.xform.primary.TYPICAL-DONOTALTER",
                                 "true");
               }
            }

            // SECONDARY
            else if (linearr[0].equals("SECONDARY")) {
               // A SECONDARY line switches on one option; part 1 names it, prefixed with the
               // program except for getdata. A few options carry values in later parts. The filter
               // options add part 2 to a program's ordering data, through checkAndAddFilterField
               // for getactions, getticks and getallticks and addFilterField for getdata and
               // gethistory. keeponlyfilterfields calls flipFilterField on getdata.
               if (linearr[1].equals("getticksadjustdate")) {
                  // Adjust-date options store part 2 as the region along with the flag; only
                  // getticks and getallticks have them.
                  this.globalProps.
                     setProperty("getticks.xform.adjustdateregion",
                                 linearr[2]);
                  this.globalProps.
                     setProperty("getticks.xform.adjustdate",
                                 "true");
               }
               else if (linearr[1].equals("getallticksadjustdate")) {
                  this.globalProps.
                     setProperty("getallticks.xform.adjustdateregion",
                                 linearr[2]);
                  this.globalProps.
                     setProperty("getallticks.xform.adjustdate",
                                 "true");
               }
               else if (linearr[1].equals("getactionsconvertdates")) {
                  // Date conversion options turn conversion on and store part 2 as the target
                  // pattern used by both processfield overloads.
                  this.globalProps.
                     setBoolean("getactions.xform.convertdate",
                                true);
                  this.globalProps.
                     setProperty("getactions.xform.todateformat",
                                 linearr[2]);
               }
               else if (linearr[1].equals("convertdates")) {
                  this.globalProps.
                     setBoolean("getdata.xform.convertdate", true);
                  this.globalProps.
                     setProperty("getdata.xform.todateformat",
                                 linearr[2]);
               }
               else if (linearr[1].equals("gethistoryconvertdates")) {
                  this.globalProps.
                     setBoolean("gethistory.xform.convertdate",
                                true);
                  this.globalProps.
                     setProperty("gethistory.xform.todateformat",
                                 linearr[2]);
               }
               else if (linearr[1].equals("getticksconvertdates")) {
                  this.globalProps.
                     setBoolean("getticks.xform.convertdate", true);
                  this.globalProps.
                     setProperty("getticks.xform.todateformat",
                                 linearr[2]);
               }
               else if (linearr[1].equals("getallticksconvertdates")) {
                  this.globalProps.
                     setBoolean("getallticks.xform.convertdate",
                                true);
                  this.globalProps.
                     setProperty("getallticks.xform.todateformat",
                                 linearr[2]);
               }
               else if (linearr[1].equals("getactionsmapdata")) {
                  this.globalProps.
                     setProperty("getactions.xform.mapData", "true");
               }
               else if (linearr[1].equals("mapdata")) {
                  this.globalProps.
                     setProperty("getdata.xform.mapData", "true");
               }
               else if (linearr[1].equals("gethistorymapdata")) {
                  this.globalProps.
                     setProperty("gethistory.xform.mapData",
                                 "true");
               }
               else if (linearr[1].equals("getticksmapdata")) {
                  this.globalProps.
                     setProperty("getticks.xform.mapData", "true");
               }
               else if (linearr[1].equals("getallticksmapdata")) {
                  this.globalProps.
                     setProperty("getallticks.xform.mapData", "true");
               }
               else if (linearr[1].equals("getactionsmapfields")) {
                  this.globalProps.
                     setProperty("getactions.xform.mapFields", "true");
               }
               else if (linearr[1].equals("mapfields")) {
                  this.globalProps.
                     setProperty("getdata.xform.mapFields", "true");
               }
               else if (linearr[1].equals("gethistorymapfields")) {
                  this.globalProps.
                     setProperty("gethistory.xform.mapFields",
                                 "true");
               }
               else if (linearr[1].equals("getticksmapfields")) {
                  this.globalProps.
                     setProperty("getticks.xform.mapFields", "true");
               }
               else if (linearr[1].equals("getallticksmapfields")) {
                  this.globalProps.
                     setProperty("getallticks.xform.mapFields",
                                 "true");
               }
               else if (linearr[1].equals("getactionsmapsecurities")) {
                  this.globalProps.
                     setProperty("getactions.xform.mapSecurities",
                                 "true");
               }
               else if (linearr[1].equals("mapsecurities")) {
                  this.globalProps.
                     setProperty("getdata.xform.mapSecurities",
                                 "true");
               }
               else if (linearr[1].equals("gethistorymapsecurities")) {
                  this.globalProps.
                     setProperty("gethistory.xform.mapSecurities",
                                 "true");
               }
               else if (linearr[1].equals("getticksmapsecurities")) {
                  this.globalProps.
                     setProperty("getticks.xform.mapSecurities",
                                 "true");
               }
               else if (linearr[1].equals("getallticksmapsecurities")) {
                  this.globalProps.
                     setProperty("getallticks.xform.mapSecurities",
                                 "true");
               }
               else if (linearr[1].equals("nofieldsok")) {
                  this.globalProps.
                     setBoolean("getdata.xform.nofieldsok", true);
               }
               else if (linearr[1].
                        equals("getactionsremovemultiplespaces")) {
                  this.globalProps.
                     setProperty("getactions.xform.removemultiplespaces",
                                 "true");
               }
               else if (linearr[1].equals("removemultiplespaces")) {
                  this.globalProps.
                     setProperty("getdata.xform.removemultiplespaces",
                                 "true");
               }
               else if (linearr[1].equals("gethistoryremovemultiplespaces")) {
                  this.globalProps.
                     setProperty("gethistory.xform.removemultiplespaces",
                                 "true");
               }
               else if (linearr[1].
                        equals("getticksremovemultiplespaces")) {
                  this.globalProps.
                     setProperty("getticks.xform.removemultiplespaces",
                                 "true");
               }
               else if (linearr[1].
                        equals("getallticksremovemultiplespaces")) {
                  this.globalProps.
                     setProperty("getallticks.xform.removemultiplespaces",
                                 "true");
               }
               else if (linearr[1].equals("getactionsremovenondata")) {
                  this.globalProps.
                     setBoolean("getactions.xform.removeNonData",
                                true);
               }
               else if (linearr[1].equals("removenondata")) {
                  this.globalProps.
                     setBoolean("getdata.xform.removeNonData",
                                true);
               }
               else if (linearr[1].equals("gethistoryremovenondata")) {
                  this.globalProps.
                     setBoolean("gethistory.xform.removeNonData",
                                true);
               }
               else if (linearr[1].equals("getticksremovenondata")) {
                  this.globalProps.
                     setBoolean("getticks.xform.removeNonData",
                                true);
               }
               else if (linearr[1].equals("getallticksremovenondata")) {
                  this.globalProps.
                     setBoolean("getallticks.xform.removeNonData",
                                true);
               }
               else if (linearr[1].equals("getactionscommentnondata")) {
                  this.globalProps.
                     setProperty("getactions.xform.commentNonData",
                                 "true");
               }
               else if (linearr[1].equals("commentnondata")) {
                  this.globalProps.
                     setProperty("getdata.xform.commentNonData",
                                 "true");
               }
               else if (linearr[1].equals("gethistorycommentnondata")) {
                  this.globalProps.
                     setProperty("gethistory.xform.commentNonData",
                                 "true");
               }
               else if (linearr[1].equals("gettickscommentnondata")) {
                  this.globalProps.
                     setProperty("getticks.xform.commentNonData",
                                 "true");
               }
               else if (linearr[1].equals("getalltickscommentnondata")) {
                  this.globalProps.
                     setProperty("getallticks.xform.commentNonData",
                                 "true");
               }
               else if (linearr[1].equals("removeFIELDS")) {
                  this.globalProps.
                     setBoolean("getdata.xform.removeFields",
                                true);
               }
               else if (linearr[1].equals("gethistoryremoveFIELDS")) {
                  this.globalProps.
                     setBoolean("gethistory.xform.removeFields",
                                true);
               }
               else if (linearr[1].equals("removeOLDFIELDS")) {
                  this.globalProps.
                     setBoolean("getdata.xform.removeOldFields",
                                true);
               }
               else if (linearr[1].equals("getactionsremoveKEYFIELDS")) {
                  this.globalProps.
                     setBoolean("getactions.xform.removeKeyFields",
                                true);
               }
               else if (linearr[1].equals("removeKEYFIELDS")) {
                  this.globalProps.
                     setBoolean("getdata.xform.removeKeyFields",
                                true);
               }
               else if (linearr[1].equals("gethistoryremoveKEYFIELDS")) {
                  this.globalProps.
                     setBoolean("gethistory.xform.removeKeyFields",
                                true);
               }
               else if (linearr[1].equals("getticksremoveKEYFIELDS")) {
                  this.globalProps.
                     setBoolean("getticks.xform.removeKeyFields",
                                true);
               }
               else if (linearr[1].equals("getallticksremoveKEYFIELDS")) {
                  this.globalProps.
                     setBoolean("getallticks.xform.removeKeyFields",
                                true);
               }
               else if (linearr[1].equals("getactionsremovenumfields")) {
                  this.globalProps.
                     setBoolean("getactions.xform.removenumfields",
                                true);
               }
               else if (linearr[1].equals("removenumfields")) {
                  this.globalProps.
                     setBoolean("getdata.xform.removenumfields",
                                true);
               }
               else if (linearr[1].equals("removesecdesc")) {
                  this.globalProps.
                     setBoolean("getdata.xform.removesecdesc",
                                true);
               }
               else if (linearr[1].equals("gethistoryremovenumfields")) {
                  this.globalProps.
                     setBoolean("gethistory.xform.removenumfields",
                                true);
               }
               else if (linearr[1].equals("getactionsremovercode")) {
                  this.globalProps.
                     setBoolean("getactions.xform.removercode",
                                true);
               }
               else if (linearr[1].equals("removercode")) {
                  this.globalProps.
                     setBoolean("getdata.xform.removercode", true);
               }
               else if (linearr[1].equals("gethistoryremovercode")) {
                  this.globalProps.
                     setBoolean("gethistory.xform.removercode",
                                true);
               }
               else if (linearr[1].equals("getticksremovercode")) {
                  this.globalProps.
                     setBoolean("getticks.xform.removercode",
                                true);
               }
               else if (linearr[1].equals("getallticksremovercode")) {
                  this.globalProps.
                     setBoolean("getallticks.xform.removercode",
                                true);
               }
               else if (linearr[1].equals("getactionsremovesingleblank")) {
                  this.globalProps.
                     setProperty("getactions.xform.removesingleblank",
                                 "true");
               }
               else if (linearr[1].equals("removesingleblank")) {
                  this.globalProps.
                     setProperty("getdata.xform.removesingleblank",
                                 "true");
               }
               else if (linearr[1].
                        equals("gethistoryremovesingleblank")) {
                  this.globalProps.
                     setProperty("gethistory.xform.removesingleblank",
                                 "true");
               }
               else if (linearr[1].equals("getticksremovesingleblank")) {
                  this.globalProps.
                     setProperty("getticks.xform.removesingleblank",
                                 "true");
               }
               else if (linearr[1].
                        equals("getallticksremovesingleblank")) {
                  this.globalProps.
                     setProperty("getallticks.xform.removesingleblank",
                                 "true");
               }
               else if (linearr[1].
                        equals("gethistoryremoveSTARTEND")) {
                  this.globalProps.
                     setProperty("gethistory.xform.removeStartEnd",
                                 "true");
               }
               else if (linearr[1].equals("getticksremoveSTARTEND")) {
                  this.globalProps.
                     setProperty("getticks.xform.removeStartEnd",
                                 "true");
               }
               else if (linearr[1].equals("getallticksremoveSTARTEND")) {
                  this.globalProps.
                     setProperty("getallticks.xform.removeStartEnd",
                                 "true");
               }
               else if (linearr[1].equals("derivedfields")) {
                  // derivedfields only turns the option on. The derived lines below supply the
                  // entries, and nctext sets the derived text.
                  this.globalProps.
                     setProperty("getdata.xform.derived.derivedfields", "true");
               }
               else if (linearr[1].equals("derived")) {
                  // Parts 2 and 3 are joined with '|' and appended to getdata's derived list.
                  this.getDerivedFieldsVector("getdata").
                     add(linearr[2] + "|" + linearr[3]);
               }
               else if (linearr[1].equals("nctext")) {
                  this.globalProps.
                     setProperty("getdata.xform.derived.derivednctext", linearr[2]);
               }
               else if (linearr[1].equals("getactionsfilter")) {
                  ( (FieldOrderingData)
                            this.
                            fieldOrderingDataCollection.
                            get("getactions")).
                     checkAndAddFilterField(linearr[2]);
               }
               else if (linearr[1].equals("filter")) {
                  ( (FieldOrderingData)
                            this.
                            fieldOrderingDataCollection.
                            get("getdata")).
                     addFilterField(linearr[2]);
               }
               else if (linearr[1].equals("gethistoryfilter")) {
                  ( (FieldOrderingData)
                            this.
                            fieldOrderingDataCollection.
                            get("gethistory")).
                     addFilterField(linearr[2]);
               }
               else if (linearr[1].equals("getticksfilter")) {
                  ( (FieldOrderingData)
                            this.
                            fieldOrderingDataCollection.
                            get("getticks")).
                     checkAndAddFilterField(linearr[2]);
               }
               else if (linearr[1].equals("getallticksfilter")) {
                  ( (FieldOrderingData)
                            this.
                            fieldOrderingDataCollection.
                            get("getallticks")).
                     checkAndAddFilterField(linearr[2]);
               }
               else if (linearr[1].equals("keeponlyfilterfields")) {
                  ( (FieldOrderingData)
                            this.
                            fieldOrderingDataCollection.
                            get("getdata")).
                     flipFilterField(null);
               }
               else if (linearr[1].equals("replacesecurity")) {
                  // The replace-security options (replacesecurity, rswith, rsfieldseparator,
                  // rsappendykey, rsremovesecurityfields) exist only for getdata; rswith appends
                  // part 2 to its security field list.
                  this.globalProps.
                     setProperty("getdata.xform.security.replacesecurities",
                                 "true");
               }
               else if (linearr[1].equals("rswith")) {
                  this.getSecurityFieldsVector("getdata").add(linearr[2]);
               }
               else if (linearr[1].equals("rsfieldseparator")) {
                  this.globalProps.
                     setProperty("getdata.xform.security.fieldseparator",
                                 linearr[2]);
               }
               else if (linearr[1].equals("rsappendykey")) {
                  this.globalProps.
                     setProperty("getdata.xform.security.appendykey",
                                 "true");
               }
               else if (linearr[1].equals("rsremovesecurityfields")) {
                  this.globalProps.
                     setProperty("getdata.xform.security.removesecurityfields",
                                 "true");
               }
               else if (linearr[1].equals("showaddedfields") &&
                        this.programname.equals("getdata")) {
                  // Unlike the neighbouring sdif options, showaddedfields is applied only while
                  // the current program is getdata; otherwise no later test matches the line.
                  this.globalProps.
                     setBoolean("getdata.xform.sdif.showaddedfields",
                                true);
               }
               else if (linearr[1].equals("showdeletedfields")) {
                  this.globalProps.
                     setBoolean("getdata.xform.sdif.showdeletedfields",
                                true);
               }
               else if (linearr[1].equals("showaddedsecurities")) {
                  this.globalProps.
                     setBoolean("getdata.xform.sdif.showaddedsecurities",
                                true);
               }
               else if (linearr[1].
                        equals("showblanksforaddedsecurities")) {
                  this.globalProps.
                     setBoolean("getdata.xform.sdif.showblanksforaddedsecurities",
                                true);
               }
               else if (linearr[1].equals("dodatalinediff")) {
                  this.globalProps.
                     setBoolean("getdata.xform.sdif.dodatalinediff",
                                true);
               }
               else if (linearr[1].equals("showdeletedsecurities")) {
                  this.globalProps.
                     setBoolean("getdata.xform.sdif.showdeletedsecurities",
                                true);
               }
               else if (linearr[1].equals("showoldvalues")) {
                  this.globalProps.
                     setBoolean("getdata.xform.sdif.showoldvalues",
                                true);
               }
               else if (linearr[1].equals("showstatistics")) {
                  this.globalProps.
                     setBoolean("getdata.xform.sdif.showstatistics",
                                true);
               }
               else if (linearr[1].equals("getactionsstripyellowkey")) {
                  this.globalProps.
                     setProperty("getactions.xform.stripyellowkey",
                                 "true");
               }
               else if (linearr[1].equals("stripyellowkey")) {
                  this.globalProps.
                     setProperty("getdata.xform.stripyellowkey",
                                 "true");
               }
               else if (linearr[1].equals("gethistorystripyellowkey")) {
                  this.globalProps.
                     setProperty("gethistory.xform.stripyellowkey",
                                 "true");
               }
               else if (linearr[1].equals("getticksstripyellowkey")) {
                  this.globalProps.
                     setProperty("getticks.xform.stripyellowkey",
                                 "true");
               }
               else if (linearr[1].equals("getallticksstripyellowkey")) {
                  this.globalProps.
                     setProperty("getallticks.xform.stripyellowkey",
                                 "true");
               }
               else if (linearr[1].equals("getactionsusefpformat")) {
                  this.globalProps.
                     setProperty("getactions.xform.fpformat", "true");
               }
               else if (linearr[1].equals("usefpformat")) {
                  this.globalProps.
                     setProperty("getdata.xform.fpformat", "true");
               }
               else if (linearr[1].equals("gethistoryusefpformat")) {
                  this.globalProps.
                     setProperty("gethistory.xform.fpformat",
                                 "true");
               }
               else if (linearr[1].equals("getticksusefpformat")) {
                  this.globalProps.
                     setProperty("getticks.xform.fpformat", "true");
               }
               else if (linearr[1].equals("getallticksusefpformat")) {
                  this.globalProps.
                     setProperty("getallticks.xform.fpformat",
                                 "true");
               }
               else if (linearr[1].equals("getactionskeyfield")) {
                  // keyfield turns key fields on for a program, while the keyfields variants below
                  // append part 2 to that program's key field list. skipfield uses both.
                  this.globalProps.
                     setProperty("getactions.xform.keyfield.usekeyfields",
                                 "true");
               }
               else if (linearr[1].equals("keyfield")) {
                  this.globalProps.
                     setProperty("getdata.xform.keyfield.usekeyfields",
                                 "true");
               }
               else if (linearr[1].equals("gethistorykeyfield")) {
                  this.globalProps.
                     setProperty("gethistory.xform.keyfield.usekeyfields",
                                 "true");
               }
               else if (linearr[1].equals("gettickskeyfield")) {
                  this.globalProps.
                     setProperty("getticks.xform.keyfield.usekeyfields",
                                 "true");
               }
               else if (linearr[1].equals("getalltickskeyfield")) {
                  this.globalProps.
                     setProperty("getallticks.xform.keyfield.usekeyfields",
                                 "true");
               }
               else if (linearr[1].equals("getactionskeyfields")) {
                  // Key field names are added in file order, and repeated names are kept as
                  // duplicates.
                  this.getKeyFieldsVector("getactions").
                     add(linearr[2]);
               }
               else if (linearr[1].equals("keyfields")) {
                  this.getKeyFieldsVector("getdata").
                     add(linearr[2]);
               }
               else if (linearr[1].equals("gethistorykeyfields")) {
                  this.getKeyFieldsVector("gethistory").
                     add(linearr[2]);
               }
               else if (linearr[1].equals("gettickskeyfields")) {
                  this.getKeyFieldsVector("getticks").
                     add(linearr[2]);
               }
               else if (linearr[1].equals("getalltickskeyfields")) {
                  this.getKeyFieldsVector("getallticks").
                     add(linearr[2]);
               }
               else if (linearr[1].
                        equals("getactionsshowkeyfieldmnemonic")) {
                  this.globalProps.
                     setProperty("getactions.xform.keyfield.showkeyfieldmnemonic",
                                 "true");
               }
               else if (linearr[1].equals("showkeyfieldmnemonic")) {
                  this.globalProps.
                     setProperty("getdata.xform.keyfield.showkeyfieldmnemonic",
                                 "true");
               }
               else if (linearr[1].
                        equals("gethistoryshowkeyfieldmnemonic")) {
                  this.
                     globalProps.
                     setProperty("gethistory.xform.keyfield.showkeyfieldmnemonic",
                                 "true");
               }
               else if (linearr[1].
                        equals("getticksshowkeyfieldmnemonic")) {
                  this.globalProps.
                     setProperty("getticks.xform.keyfield.showkeyfieldmnemonic",
                                 "true");
               }
               else if (linearr[1].
                        equals("getallticksshowkeyfieldmnemonic")) {
                  this.globalProps.
                     setProperty("getallticks.xform.keyfield.showkeyfieldmnemonic",
                                 "true");
               }
               else if (linearr[1].equals("skipkeyfields")) {
                  this.globalProps.
                     setProperty("getdata.xform.keyfield.skipkeyfields",
                                 "true");
               }
               else if (linearr[1].equals("unique")) {
                  this.globalProps.
                     setProperty("getdata.xform.keyfield.unique",
                                 "true");
               }
               else if (linearr[1].
                        equals("getactionsallowmissingkeyfields")) {
                  this.
                     globalProps.
                     setProperty("getactions.xform.keyfield.allowmissingkeyfields",
                                 "true");
               }
               else if (linearr[1].equals("allowmissingkeyfields")) {
                  this.globalProps.
                     setProperty("getdata.xform.keyfield.allowmissingkeyfields",
                                 "true");
               }
               else if (linearr[1].
                        equals("gethistoryallowmissingkeyfields")) {
                  this.
                     globalProps.
                     setProperty("gethistory.xform.keyfield.allowmissingkeyfields",
                                 "true");
               }
               else if (linearr[1].
                        equals("getticksallowmissingkeyfields")) {
                  this.
                     globalProps.
                     setProperty("getticks.xform.keyfield.allowmissingkeyfields",
                                 "true");
               }
               else if (linearr[1].
                        equals("getallticksallowmissingkeyfields")) {
                  this.
                     globalProps.
                     setProperty("getallticks.xform.keyfield.allowmissingkeyfields",
                                 "true");
               }
               else if (linearr[1].equals("getactionsdecimalplaces")) {
                  // Decimal handling is turned on, and the default mapping takes its digit count
                  // from part 2 and rounding from part 3. Boolean.valueOf gives true only for
                  // "true" in any case, so any other text means truncation. The nodecimalpoint
                  // options below set the no-decimal flag on the same default mapping.
                  this.globalProps.
                     setBoolean("getactions.xform.decimal.usedecimal",
                                true);
                  DecimalMappingData.DecimalFieldMapping mapping =
                     ( (DecimalMappingData)
                      this.decimalMappingCollection.
                      get("getactions"))
                     .getDefaultMapping();
                  mapping.setNumber(linearr[2]);
                  mapping.setRound(Boolean.valueOf(linearr[3]));
               }
               else if (linearr[1].equals("decimalplaces")) {
                  this.globalProps.
                     setBoolean("getdata.xform.decimal.usedecimal",
                                true);
                  DecimalMappingData.DecimalFieldMapping mapping =
                     ( (DecimalMappingData)
                      this.decimalMappingCollection.
                      get("getdata"))
                     .getDefaultMapping();
                  mapping.setNumber(linearr[2]);
                  mapping.setRound(Boolean.valueOf(linearr[3]));
               }
               else if (linearr[1].equals("gethistorydecimalplaces")) {
                  this.globalProps.
                     setBoolean("gethistory.xform.decimal.usedecimal",
                                true);
                  DecimalMappingData.DecimalFieldMapping mapping =
                     ( (DecimalMappingData)
                      this.decimalMappingCollection.
                      get("gethistory"))
                     .getDefaultMapping();
                  mapping.setNumber(linearr[2]);
                  mapping.setRound(Boolean.valueOf(linearr[3]));
               }
               else if (linearr[1].equals("getticksdecimalplaces")) {
                  this.globalProps.
                     setBoolean("getticks.xform.decimal.usedecimal",
                                true);
                  DecimalMappingData.DecimalFieldMapping mapping =
                     ( (DecimalMappingData)
                      this.decimalMappingCollection.
                      get("getticks"))
                     .getDefaultMapping();
                  mapping.setNumber(linearr[2]);
                  mapping.setRound(Boolean.valueOf(linearr[3]));
               }
               else if (linearr[1].equals("getallticksdecimalplaces")) {
                  this.globalProps.
                     setBoolean("getallticks.xform.decimal.usedecimal",
                                true);
                  DecimalMappingData.DecimalFieldMapping mapping =
                     ( (DecimalMappingData)
                      this.decimalMappingCollection.
                      get("getallticks"))
                     .getDefaultMapping();
                  mapping.setNumber(linearr[2]);
                  mapping.setRound(Boolean.valueOf(linearr[3]));
               }
               else if (linearr[1].
                        equals("getactionsnodecimalpoint")) {
                  ( (DecimalMappingData)
                            this.decimalMappingCollection.
                            get("getactions")).
                     getDefaultMapping().
                     setNoDecimal(true);
               }
               else if (linearr[1].equals("nodecimalpoint")) {
                  ( (DecimalMappingData)
                            this.decimalMappingCollection.
                            get("getdata")).
                     getDefaultMapping().
                     setNoDecimal(true);
               }
               else if (linearr[1].equals("gethistorynodecimalpoint")) {
                  ( (DecimalMappingData)
                            this.decimalMappingCollection.
                            get("gethistory")).
                     getDefaultMapping().
                     setNoDecimal(true);
               }
               else if (linearr[1].equals("getticksnodecimalpoint")) {
                  ( (DecimalMappingData)
                            this.decimalMappingCollection.
                            get("getticks")).
                     getDefaultMapping().
                     setNoDecimal(true);
               }
               else if (linearr[1].equals("getallticksnodecimalpoint")) {
                  ( (DecimalMappingData)
                            this.decimalMappingCollection.
                            get("getallticks")).
                     getDefaultMapping().
                     setNoDecimal(true);
               }
               else if (linearr[1].equals("getactionstextqualifier")) {
                  // Text qualifier lines need parts 2 to 6: the qualifier, then the tqdatetime,
                  // tqallblanks, tqdataonly and tqonlydatetime flags.
                  this.setTextQualifierFromFile("getactions",
                                                linearr[2],
                                                Boolean.valueOf(linearr[3]).booleanValue(),
                                                Boolean.valueOf(linearr[4]).booleanValue(),
                                                Boolean.valueOf(linearr[5]).booleanValue(),
                                                Boolean.valueOf(linearr[6]).booleanValue());
               }
               else if (linearr[1].equals("textqualifier")) {
                  this.setTextQualifierFromFile("getdata",
                                                linearr[2],
                                                Boolean.valueOf(linearr[3]).booleanValue(),
                                                Boolean.valueOf(linearr[4]).booleanValue(),
                                                Boolean.valueOf(linearr[5]).booleanValue(),
                                                Boolean.valueOf(linearr[6]).booleanValue());
               }
               else if (linearr[1].
                        equals("gethistorytextqualifier")) {
                  this.setTextQualifierFromFile("gethistory",
                                                linearr[2],
                                                Boolean.valueOf(linearr[3]).booleanValue(),
                                                Boolean.valueOf(linearr[4]).booleanValue(),
                                                Boolean.valueOf(linearr[5]).booleanValue(),
                                                Boolean.valueOf(linearr[6]).booleanValue());
               }
               else if (linearr[1].
                        equals("gettickstextqualifier")) {
                  this.setTextQualifierFromFile("getticks",
                                                linearr[2],
                                                Boolean.valueOf(linearr[3]).booleanValue(),
                                                Boolean.valueOf(linearr[4]).booleanValue(),
                                                Boolean.valueOf(linearr[5]).booleanValue(),
                                                Boolean.valueOf(linearr[6]).booleanValue());
               }
               else if (linearr[1].
                        equals("getalltickstextqualifier")) {
                  this.
                     setTextQualifierFromFile("getallticks",
                                              linearr[2],
                                              Boolean.valueOf(linearr[3]).booleanValue(),
                                              Boolean.valueOf(linearr[4]).booleanValue(),
                                              Boolean.valueOf(linearr[5]).booleanValue(),
                                              Boolean.valueOf(linearr[6]).booleanValue());
               }
               else if (linearr[1].
                        equals("getactionscolumntitles")) {
                  this.globalProps.
                     setProperty("getactions.xform.usecolumntitles",
                                 "true");
               }
               else if (linearr[1].equals("columntitles")) {
                  this.globalProps.
                     setProperty("getdata.xform.usecolumntitles",
                                 "true");
               }
               else if (linearr[1].equals("gethistorycolumntitles")) {
                  this.globalProps.
                     setProperty("gethistory.xform.usecolumntitles",
                                 "true");
               }
               else if (linearr[1].equals("gettickscolumntitles")) {
                  this.globalProps.
                     setProperty("getticks.xform.usecolumntitles",
                                 "true");
               }
               else if (linearr[1].equals("getalltickscolumntitles")) {
                  this.globalProps.
                     setProperty("getallticks.xform.usecolumntitles",
                                 "true");
               }
               else if (linearr[1].equals("getactionsfdelimiter")) {
                  // Field delimiters go to the delimiter key, separate from the datadelim written
                  // by PRIMARY lines.
                  this.globalProps.
                     setProperty("getactions.xform.delimiter",
                                 linearr[2]);
               }
               else if (linearr[1].equals("fdelimiter")) {
                  this.globalProps.
                     setProperty("getdata.xform.delimiter",
                                 linearr[2]);
               }
               else if (linearr[1].equals("gethistoryfdelimiter")) {
                  this.globalProps.
                     setProperty("gethistory.xform.delimiter",
                                 linearr[2]);
               }
               else if (linearr[1].equals("getticksfdelimiter")) {
                  this.globalProps.
                     setProperty("getticks.xform.delimiter",
                                 linearr[2]);
               }
               else if (linearr[1].equals("getallticksfdelimiter")) {
                  this.globalProps.
                     setProperty("getallticks.xform.delimiter",
                                 linearr[2]);
               }
               else if (linearr[1].equals("fvdelimiter")) {
                  this.globalProps.
                     setProperty("getdata.xform.fvdelimiter",
                                 linearr[2]);
               }
               else if (linearr[1].
                        equals("gethistoryusesingleline")) {
                  this.globalProps.
                     setProperty("gethistory.xform.usesingleline",
                                 "true");
               }
               else if (linearr[1].equals("ISML")) {
                  this.globalProps.
                     setProperty("getdata.xform.isML",
                                 "true");
               }

            }


            else if (linearr[0].equals("COLWIDTH")) {
               // For getdata the key is part 1, a column number that checkwidth tries as its last
               // fallback. For other programs only column 0 is kept, stored as DEFAULT. Part 2 is
               // the width in both cases.
               Hashtable colwidths =
                     (Hashtable)
                     this.fixedWidthMapCollection.get(programname);
               if (colwidths == null) {
                  colwidths = new Hashtable();
                  this.fixedWidthMapCollection.
                     put(programname, colwidths);
               }
               if (programname.equals("getdata")) {
                  colwidths.put(linearr[1], linearr[2]);
               }
               else {
                  if (linearr[1].equals("0"))
                     colwidths.put("DEFAULT", linearr[2]);
               }
            }
            else if (linearr[0].equals("FLDWIDTH")) {
               // A field-specific width that checkwidth finds first; the name is also appended to
               // the ordered list that save writes.
               Hashtable colwidths =
                     (Hashtable)
                     this.fixedWidthMapCollection.get(programname);
               if (colwidths == null) {
                  colwidths = new Hashtable();
                  this.fixedWidthMapCollection.
                     put(programname, colwidths);
               }
               colwidths.put(linearr[1], linearr[2]);

               Vector colnames =
                     (Vector)
                     this.fixedWidthVectorCollection.get(programname);
               if (colnames == null) {
                  colnames = new Vector();
                  this.fixedWidthVectorCollection.
                     put(programname, colnames);
               }
               colnames.add(linearr[1]);
            }
            else if (linearr[0].equals("SECDESLEN")) {
               // SECDESLEN, RCODELEN and NUMFIELDSLEN give the fixed widths that checkwidth uses
               // for the pseudo field names of the same names.
               this.globalProps.
                  setProperty(programname + ".xform.secdeslength",
                              linearr[1]);
            }
            else if (linearr[0].equals("RCODELEN")) {
               this.globalProps.
                  setProperty(programname + ".xform.rcodelength",
                              linearr[1]);
            }
            else if (linearr[0].equals("NUMFIELDSLEN")) {
               this.globalProps.
                  setProperty(programname + ".xform.numfieldslength",
                              linearr[1]);
            }

            else if (linearr[0].equals("COLMINWIDTH")) {
               // Part 1 is not used. Part 2 becomes DEFAULTMIN, the minimum used for fields
               // without their own entry; COLMAXWIDTH does the same with DEFAULTMAX.
               Hashtable colwidths =
                     (Hashtable)
                     this.minWidthMapCollection.get(programname);
               if (colwidths == null) {
                  colwidths = new Hashtable();
                  this.minWidthMapCollection.
                     put(programname, colwidths);
               }
               colwidths.put("DEFAULTMIN", linearr[2]);
            }
            else if (linearr[0].equals("COLMAXWIDTH")) {
               Hashtable colwidths =
                     (Hashtable)
                     this.maxWidthMapCollection.get(programname);
               if (colwidths == null) {
                  colwidths = new Hashtable();
                  this.maxWidthMapCollection.
                     put(programname, colwidths);
               }
               colwidths.put("DEFAULTMAX", linearr[2]);
            }

            else if (linearr[0].equals("MINFLDWIDTH")) {
               // Field-specific minimum and maximum widths, each also recorded in the ordered name
               // list. These lines alone do not turn useminmax on.
               Hashtable minwidthmap =
                     (Hashtable)
                     this.minWidthMapCollection.get(programname);
               if (minwidthmap == null) {
                  minwidthmap = new Hashtable();
                  this.minWidthMapCollection.
                     put(programname, minwidthmap);
               }
               minwidthmap.put(linearr[1], linearr[2]);

               Vector colnames =
                     (Vector)
                     this.minWidthVectorCollection.get(programname);
               if (colnames == null) {
                  colnames = new Vector();
                  this.minWidthVectorCollection.
                     put(programname, colnames);
               }
               colnames.add(linearr[1]);
            }
            else if (linearr[0].equals("MAXFLDWIDTH")) {
               Hashtable maxwidthmap =
                     (Hashtable)
                     this.maxWidthMapCollection.get(programname);
               if (maxwidthmap == null) {
                  maxwidthmap = new Hashtable();
                  this.maxWidthMapCollection.
                     put(programname, maxwidthmap);
               }
               maxwidthmap.put(linearr[1], linearr[2]);

               Vector colnames =
                     (Vector)
                     this.maxWidthVectorCollection.get(programname);
               if (colnames == null) {
                  colnames = new Vector();
                  this.maxWidthVectorCollection.
                     put(programname, colnames);
               }
               colnames.add(linearr[1]);
            }
            else if (linearr[0].equals("SECDESMINLEN")) {
               // The six minimum and maximum length lines for the pseudo fields each set the
               // length and also turn useminmax on for the program.
               this.globalProps.
                  setProperty(programname + ".xform.secdesminlength",
                              linearr[1]);
               this.globalProps.
                  setProperty(programname + ".xform.useminmax", "true");
            }
            else if (linearr[0].equals("RCODEMINLEN")) {
               this.globalProps.
                  setProperty(programname + ".xform.rcodeminlength",
                              linearr[1]);
               this.globalProps.
                  setProperty(programname + ".xform.useminmax", "true");
            }
            else if (linearr[0].equals("NUMFIELDSMINLEN")) {
               this.globalProps.
                  setProperty(programname + ".xform.numfieldsminlength",
                              linearr[1]);
               this.globalProps.
                  setProperty(programname + ".xform.useminmax", "true");
            }

            else if (linearr[0].equals("SECDESMAXLEN")) {
               this.globalProps.
                  setProperty(programname + ".xform.secdesmaxlength",
                              linearr[1]);
               this.globalProps.
                  setProperty(programname + ".xform.useminmax", "true");
            }
            else if (linearr[0].equals("RCODEMAXLEN")) {
               this.globalProps.
                  setProperty(programname + ".xform.rcodemaxlength",
                              linearr[1]);
               this.globalProps.
                  setProperty(programname + ".xform.useminmax", "true");
            }
            else if (linearr[0].equals("NUMFIELDSMAXLEN")) {
               this.globalProps.
                  setProperty(programname + ".xform.numfieldsmaxlength",
                              linearr[1]);
               this.globalProps.
                  setProperty(programname + ".xform.useminmax", "true");
            }
            else if (linearr[0].equals("LOCALSYSTEM")) {
               // LOCALSYSTEM is the only text-layout line that sets the output type.
               this.loadedOutputType = TransformerOutputTypeValues.Local;
            }

         }

         br.close();

         // localProps is refreshed for programname, the last program line seen or the earlier
         // value. The other current-program fields still need setProgram.
         this.localProps = this.globalProps.
                                  getGroup(this.programname);
      }
      else {
         // Any other header is logged and rejected without changing anything beyond the three
         // mapping tables cleared above.
         this.logger.error("Cannot load settings file.  Incorrect format.");
         throw new IOException("Cannot load settings file Incorrect format.");
      }

   } // END LOAD

   /**
    * Text summary of the current program, strategies, output type, the field mapping table and
    * each real program's ordering data, relying on their own toString output.
    */
   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("Program = ").append(this.program).append("\n");
      buf.append("Strategy = ").append(this.loadedStrategy).append("\n");
      buf.append("Output = ").append(this.loadedOutputType).append("\n");
      buf.append("Output Strategy = ").append(this.xformstrat).append("\n");
      buf.append(this.fieldMappingData).append("\n");
      Iterator iter = DataLicenseProgramValues.getAllValues();
      while (iter.hasNext()) {
         DataLicenseProgramValues prog = (DataLicenseProgramValues) iter.next();
         if (prog.isReal()) {
            buf.append( (FieldOrderingData)
                       this.fieldOrderingDataCollection.
                       get(prog.getProgName()));
         }
      }
      return buf.toString();
   }

   /**
    * Command-line check of a settings file: the first argument is loaded through DTAFile and
    * printed with toString. A second argument "props" also lists each real program's property
    * group. A wrong argument count prints the syntax and exits with status 1, and any exception is
    * printed.
    */
   public static void main(String[] argv) {

      try {
         boolean printprops = false;
         if (argv.length < 1 || argv.length > 2) {
            System.out.println("syntax: java TransformData xfsfile [props]");
            System.exit(1);
         }
         else {
            if (argv.length == 2 && "props".equals(argv[1])) {
               printprops = true;
            }
         }

         DTAFile xfs = new DTAFile(argv[0]);

         // No reporter is attached, so loading writes no mapping log lines.
         TransformData td = new TransformData(null);
         DataInputStream dis = xfs.getDataInputStream();
         td.load(dis);
         dis.close();

         System.out.println(td);

         if (printprops) {
            GlobalProperties props = GlobalProperties.getInstance();
            Iterator iter = DataLicenseProgramValues.getAllValues();
            while (iter.hasNext()) {
               DataLicenseProgramValues prog = (DataLicenseProgramValues) iter.next();
               if (prog.isReal()) {
                  DLProperties p = props.getGroup(prog.getProgName());
                  p.list(System.out);
               }
            }
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }

   }

} // END TransformData
