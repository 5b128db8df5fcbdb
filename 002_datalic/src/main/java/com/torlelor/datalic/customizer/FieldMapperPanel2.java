/*
 * Swing panel that switches its BorderLayout CENTER slot between a file field-mapping panel and a
 * database column-mapping panel, and passes configuration calls on to them. init builds both
 * children and shows the database panel first. setFileView and setDatabaseView swap which child is
 * added and visible, and record the choice in currentView. Observer, program-name and clear calls
 * go to both children. Field-mapping data goes only to the file panel, and input-file and save
 * calls go only to the database panel.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.transformer.FieldMappingData;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FieldMapperPanel2 extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * The two values stored in currentView.
     */
    public static final int FILE = 0;
    public static final int DATABASE = 1;

    int currentView = FILE;
    Customizer customizer = null;
    FieldMapperPanel fileFieldMappingPanel = null;
    DBColumnMapperPanel dbColumnMapperPanel = null;

    TransformerFormatContainer formatContainer = null;
    FieldMappingData fieldMappingData = null;
    String programName = null;

    /**
     * Last database info handed to setDbInfo. setDatabaseView compares its arguments with these so
     * it can skip reloading the same mapping.
     */
    String mappingFile = null;
    String mappingName = null;
    String dbName = null;

    /**
     * Standalone preview with a null Customizer, which init passes straight to the
     * DBColumnMapperPanel constructor.
     */
    public static void main(String args[]) {
        JFrame f = new JFrame("Field Mapper Test");
        f.setContentPane(new FieldMapperPanel2(null));
        f.pack();
        f.setVisible(true);

    }

    public FieldMapperPanel2(Customizer c) {
        super();
        try {
            // Assigned before init, because init hands the customizer to the DBColumnMapperPanel
            // constructor.
            customizer = c;
            init();
        } catch (Exception e) {
        }
    }

    public void setFileView() {
        currentView = FILE;

        fileFieldMappingPanel.setVisible(true);
        // BorderLayout lays out one component per region, so adding here makes the file panel the
        // CENTER component. The database panel is then hidden so that it does not show as well.
        this.add(fileFieldMappingPanel, BorderLayout.CENTER);

        dbColumnMapperPanel.setVisible(false);
    }

    public void setDatabaseView(String mFile, String dbName2, String mName) {
        currentView = DATABASE;

        fileFieldMappingPanel.setVisible(false);
        // setDbInfo runs only when all three arguments are non-null and the cache is incomplete or
        // differs in at least one value. For example, two calls with (a, b, c) reload once, and a
        // call with any null argument keeps the previous database info.
        if (mFile != null && dbName2 != null && mName != null &&
            (mappingFile == null || dbName == null || mappingName == null ||
             !mappingFile.equals(mFile) || !dbName.equals(dbName2) || !mappingName.equals(mName))) {
            mappingFile = mFile;
            dbName = dbName2;
            mappingName = mName;

            dbColumnMapperPanel.setDbInfo(mFile, dbName2, mName);
        }

        this.add(dbColumnMapperPanel, BorderLayout.CENTER);
        dbColumnMapperPanel.setVisible(true);
    }

    void init() {
        // The file panel is created here but is added to the layout only by setFileView.
        fileFieldMappingPanel = new FieldMapperPanel();
        dbColumnMapperPanel = new DBColumnMapperPanel(customizer);

        this.setLayout(new BorderLayout());
        this.add(dbColumnMapperPanel, BorderLayout.CENTER);
    }

    public void setFieldMappingData(FieldMappingData fmd) {
        fileFieldMappingPanel.setFieldMappingData(fmd);
    }

    public void addObserver(TransformerFormatContainer formatContainer) {
        fileFieldMappingPanel.addObserver(formatContainer);
        dbColumnMapperPanel.addObserver(formatContainer);
    }

    public void clearAllSettings() {
        fileFieldMappingPanel.clearAllSettings();
        dbColumnMapperPanel.clearAllSettings();

    }

    public void setProgramName(String name) {
        fileFieldMappingPanel.setProgramName(name);
        dbColumnMapperPanel.setProgramName(name);
    }

    public void saveDatabaseTransformation() {
        dbColumnMapperPanel.saveTransformation();
    }

    public void setInputFile(String inputFile) {
        dbColumnMapperPanel.setInputFile(inputFile);
    }

}
