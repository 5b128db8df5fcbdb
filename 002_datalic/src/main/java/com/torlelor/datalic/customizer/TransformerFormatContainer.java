/*
 * Manages one TransformerFormatPanel per program name in the inherited panelMap, passing the panel
 * class to the superclass so it can build them. populateFormatOptions fills each panel of a real,
 * transform-supported program with field lists and width settings from dataxf. setAllPanels loads
 * each program's activation properties into the shared ComponentPropertySupport singleton and
 * binds the panel to them. As an Observer it turns MappingState changes into "true" or "false"
 * property values, which that same singleton holds for every real program.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class TransformerFormatContainer extends AbstractTransformerContainer
    implements Observer {

  public TransformerFormatContainer(String title, TransformData data) {
    super(title, data, (transformerFormatPanelClass == null ? (transformerFormatPanelClass = classForName("com.torlelor.datalic.customizer.TransformerFormatPanel"))
        : transformerFormatPanelClass));
  }

  /**
   * A panel must be registered for currentProg; the lookup result is cast without a check.
   */
  protected boolean isSecondaryInputEnabled() {
    return ((TransformerFormatPanel) panelMap.get(currentProg)).isSecondaryInputEnabled();
  }

  protected boolean isSecondaryInputEnabled(String progname) {
    return ((TransformerFormatPanel) panelMap.get(progname)).isSecondaryInputEnabled();
  }

  /*
   * Default populate the format options based on the set license mix.
   */
  public void populateFormatOptions() {
    DataLicenseProgramValues dl;
    TransformerFormatPanel panel;
    Iterator i = DataLicenseProgramValues.getAllValues();
    while (i.hasNext()) {
      dl = (DataLicenseProgramValues) i.next();
      // Only programs that are both real and transform-supported are filled; the others keep their
      // panels unchanged.
      if (dl.isReal() && dl.isXfSupported()) {
        panel = (TransformerFormatPanel) panelMap.get(dl.getProgName());
        panel.setReplaceFieldsVector(dataxf.getSecurityFieldsVector(dl.getProgName()));
        panel.setKeyFieldsVector(dataxf.getKeyFieldsVector(dl.getProgName()));
        panel.setDerivedFieldsVector(dataxf.getDerivedFieldsVector(dl.getProgName()));
        // Each width association is passed together with its matching width vector, for the
        // current program name.
        panel.setfieldwidthassociations(
            dataxf.getFieldWidthAssociations(dl.getProgName()),
            dataxf.getFieldWidthVector(dl.getProgName()));
        panel.setminmaxfieldwidthassociations(
            dataxf.getMinFieldWidthAssociations(dl.getProgName()),
            dataxf.getMaxFieldWidthAssociations(dl.getProgName()),
            dataxf.getMinFieldWidthVector(dl.getProgName()),
            dataxf.getMaxFieldWidthVector(dl.getProgName()));
        // The reference comparison works because program values are shared constants; min/max data
        // is set first, so the handler run by this synthetic "UseMinMax" event already sees it.
        if (dl == DataLicenseProgramValues.getdata) {
          panel.useminmax_actionPerformed(new ActionEvent(panel, 0x3e9,
              "UseMinMax"));
        }
      }
    }
  }

  /**
   * The superclass setup runs first so panelMap is filled before activation is attached.
   */
  protected void setAllPanels() {
    super.setAllPanels();
    TransformerFormatPanel panel;
    Iterator i = panelMap.keySet().iterator();
    while (i.hasNext()) {
      String progname = (String) i.next();
      panel = (TransformerFormatPanel) panelMap.get(progname);
      ComponentPropertySupport cps = ComponentPropertySupport.getInstance();

      // The properties are read from the classpath as "xf/data/<prog>activation.properties" and
      // bound under the key prefix "<prog>.xform.".
      try {
        cps.loadActivationFile(getClass().getClassLoader().getResourceAsStream(
            "xf/data/" + progname + "activation.properties"));
        cps.setActivationSupport("" + progname + ".xform.", panel);
      } catch (Exception e) {
        logger.warn("No properties file available for programname: "
            + progname);
      }
    }
  }

  public void update(Observable o, Object arg) {
    // Notifications from any other Observable are ignored.
    if (o instanceof MappingState) {
      MappingState mapState = (MappingState) o;
      ComponentPropertySupport cps = ComponentPropertySupport.getInstance();

      String state = "true";
      // Any non-zero mapping count gives "true"; only zero gives "false".
      if (mapState.getMappingCount() == 0) {
        state = "false";
      }

      DataLicenseProgramValues dl;
      TransformerFormatPanel panel;
      Iterator i = DataLicenseProgramValues.getAllValues();
      while (i.hasNext()) {
        dl = (DataLicenseProgramValues) i.next();
        // Unlike populateFormatOptions, this covers every real program, transform-supported or
        // not.
        if (dl.isReal()) {
          panel = (TransformerFormatPanel) panelMap.get(dl.getProgName());
          // The key is the program name and the state name joined with no separator, so "P" and
          // "S" give "PS".
          cps.setPropertyValue(dl.getProgName() + mapState.getName(), state);
        }
      }
    }
  }

  /**
   * Cached Class of the panel type, looked up once when the first container is built.
   */
  static Class transformerFormatPanelClass;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the original as its
   * cause.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
