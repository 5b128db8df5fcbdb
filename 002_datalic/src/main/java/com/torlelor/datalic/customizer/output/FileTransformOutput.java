/*
 * Writes lines to a local file named by the FILENAME attribute, either plain or as zip or gzip
 * according to global flags. Calls go in the order initializeOutput, processOutput for each line,
 * then outputComplete. A line starting with "HDR~" is held back rather than written. At completion
 * that header takes the place of the file's first line. For a clear file the header is written
 * over the file's start in place; otherwise the file is moved to a .tmp copy, the output is
 * reopened, and the copy is rewritten with the header first.
 */
package com.torlelor.datalic.customizer.output;

import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileTransformOutput extends AbstractTransformOutput {

    /**
     * Leaves attributes null, so setAttributes must supply FILENAME before initializeOutput.
     */
    public FileTransformOutput() {
        super(TransformerOutputTypeValues.Local);
        logger.debug("Instantiated FileTransformOutput");
    }

    public FileTransformOutput(String outputFile) {

        super(TransformerOutputTypeValues.Local);

        attributes = new HashMap();
        attributes.put("FILENAME", outputFile);

        logger.debug("Instantiated FileTransformOutput as " + outputFile);
    }

    /**
     * Lets subclasses report a different output type.
     */
    protected FileTransformOutput(TransformerOutputTypeValues mt) {
        super(mt);
    }

    public void initializeOutput() throws IOException {

        String outputFile = (String) attributes.get("FILENAME");
        if (outputFile == null) {
            throw new IOException("-99:FILENAME attribute must be set for FileTransformOutput");
        }

        logger.debug("Initialized FileTransformOutput as " + outputFile);

        // Names ending in "rpt" are always plain. Zip is tested before gz, so zip wins when both
        // flags are set, and the last two branches open the same plain file.
        if (outputFile.endsWith("rpt")) { // No flexability
            writer = new BufferedWriter(new FileWriter(outputFile));
        } else if (globalProps.getBoolean("global.xform.outputformat.zip", false)) {
            // Produces <outputFile>.zip holding a single entry named by the full output path.
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputFile + ".zip"));
            zos.putNextEntry(new ZipEntry(outputFile));
            writer = new BufferedWriter(new OutputStreamWriter(zos));
        } else if (globalProps.getBoolean("global.xform.outputformat.gz", false)) {
            writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(outputFile + ".gz"))));
        } else if (globalProps.getBoolean("global.xform.outputformat.clear", true)) {
            writer = new BufferedWriter(new FileWriter(outputFile));
        } else {
            writer = new BufferedWriter(new FileWriter(outputFile));
        }
    }
        
    public void processOutput(String str, boolean autoflush) {

        // When autoflush is false the line is not written or stored at all.
        if (!autoflush)
            return;

        if (str == null) {
            logger.warn("Trying out output a null str");
            return;
        }

        try {

            // For example, "HDR~A|B" stores "A|B"; only the last such line is kept, and it is
            // applied in outputComplete.
            if (str.startsWith("HDR~")) {
                specialHeader = str.substring(str.indexOf('~') + 1);
            }
            else {
                writer.write(str, 0, str.length());
                writer.newLine();
                // The writer is flushed after each line.
                writer.flush();
            }

        } catch (IOException ioe) {
            logger.error(str, ioe);
        }
    }

    public void outputComplete() {
        try {
            // The writer is closed first so the file is complete before it is reread or patched.
            writer.close();

            // Special header
            if (specialHeader != null) {
                String outputFile = (String) attributes.get("FILENAME");
                BufferedReader reader = null;
                File file2 = new File(outputFile + ".tmp");

                // Compressed output cannot be patched in place, so it is moved to <outputFile>.tmp
                // and read back through the matching decompressor.
                if (globalProps.getBoolean("global.xform.outputformat.zip", false)) {
                    Files.move(new File(outputFile + ".zip"), file2);
                    ZipInputStream zis = new ZipInputStream(new FileInputStream(file2));
                    zis.getNextEntry();
                    reader = new BufferedReader(new InputStreamReader(zis));
                } else if (globalProps.getBoolean("global.xform.outputformat.gz", false)) {
                    Files.move(new File(outputFile + ".gz"), file2);
                    reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file2))));
                } else if (globalProps.getBoolean("global.xform.outputformat.clear", true)) {
                    // Very special case for non-compressed clear file.
                    RandomAccessFile raf = new RandomAccessFile(outputFile, "rw");
                    // writeBytes overwrites the leading bytes at offset 0 with the low byte of
                    // each header character; nothing is inserted or shifted, and no newline is
                    // added.
                    raf.writeBytes(specialHeader);
                    raf.close();

                    return;
                }

                // The reader is still null here only when no format flag applies, and then the
                // plain file is moved aside the same way.
                File file = new File(outputFile);
                if (reader == null) {
                    Files.move(file, file2);
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file2)));
                }
                // Reopening truncates the target and recreates it in the same format, so the
                // header is written first and then the old lines follow.
                initializeOutput();
                String line = null;
                writer.write(specialHeader);
                writer.newLine();
                int count = 0;
                while ((line = reader.readLine()) != null) {
                    // count marks that the old first line has been skipped; that line is the one
                    // the header replaces.
                    if (count == 0) {
                        count = 1;
                        continue;
                    }
                    writer.write(line);
                    writer.newLine();
                    writer.flush();
                }
                writer.close();
                reader.close();
                // The .tmp copy is deleted only after the rewrite succeeds.
                file2.delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public String toString() {

        StringBuffer toStr = new StringBuffer();
        toStr.append("LocalFile: ").append(attributes.get("FILENAME")).append(" ");
        if (globalProps.getBoolean("global.xform.outputformat.zip", false)) {
            toStr.append("zip format");
        }
        else if (globalProps.getBoolean("global.xform.outputformat.gz", false)) {
            toStr.append("gzip format");
        }
        return toStr.toString();
    }

    String specialHeader = null;
    /**
     * The global properties instance is fetched once, when the object is constructed.
     */
    GlobalProperties globalProps = GlobalProperties.getInstance();
    BufferedWriter writer = null;
}
