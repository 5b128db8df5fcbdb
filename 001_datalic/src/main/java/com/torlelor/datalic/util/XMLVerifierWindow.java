/*
 * Provides a window where the user picks an XML file plus a DTD or XML Schema path, then validates
 * the file and reports the outcome. A validation run starts from the Validate button through
 * actionPerformed into xmlvalidate. DTD mode uses a validating JAXP SAX parser; Schema mode uses a
 * Xerces DOM or SAX parser with schema validation turned on. The inner BBDefaultHandler writes an
 * indented element trace to the progress area and parser messages to the error area. The inner
 * options dialog sets the showprogress and createDOMtree flags, which the handler and xmlvalidate
 * read.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;

public final class XMLVerifierWindow
extends JFrame
implements ActionListener
{
   /**
    * Both constructors do the same work: fetch the shared UtilResourceBundle instance, then build
    * and show the window.
    */
   public XMLVerifierWindow(Locale loc)
   {
      translations = UtilResourceBundle.getInstance();
      setwindow();
   }

   public XMLVerifierWindow()
   {
      translations = UtilResourceBundle.getInstance();
      setwindow();
   }

   /**
    * The order of the panel builders sets the grid rows: input panel at row 0, progress at row 1,
    * errors at row 2 and buttons at row 3.
    */
   private void setwindow()
   {
      setTitle(translations.getString("xmlvtitle"));
      addWindowListener(new WindowAdapter()
      {
         public void windowActivated(WindowEvent we)
         {
            // Reapplies the current look and feel each time the window is activated; any exception
            // from that is ignored.
            try { SwingUtilities.updateComponentTreeUI(we.getWindow()); }
            catch (Exception e) { }
         }

         public void windowClosing(WindowEvent we)
         {
            // Closing only hides the frame, so its fields, the options dialog and the entered
            // paths survive until it is shown again.
            we.getWindow().setVisible(false);
         }
      });

      Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
      // Each dimension is two thirds of the screen, capped at 600; on a 1920x1080 screen this
      // gives 600x600, and on an 800x600 screen 533x400.
      int x = 2*ds.width/3; if (x > 600) x = 600;
      int y = 2*ds.height/3; if (y > 600) y = 600;
      setSize(x, y);

      // gbl and gbc are static and shared, so each builder below resets anchor and fill before
      // placing its components.
      getContentPane().setLayout(gbl);
      JMenuBar menubar = new JMenuBar(); setJMenuBar(menubar);
      setmenus(menubar);
      setipanel();
      
      progresspanel = new JPanel(gbl); 
      PanelDialog.addborder(progresspanel, translations.getString("progress"));
      // showprogress is still true from its initializer here, so the panel starts visible; the
      // options dialog toggles it later.
      if (!showprogress) progresspanel.setVisible(false);
      setprogresspanel(progresspanel);
      setepanel(); 
      setbpanel();

      // Because show() is called here, constructing the frame also opens it.
      show();
   }

   private void setmenus(JMenuBar menubar)
   {
      // The Settings menu has a single Options item, which opens the options dialog through
      // actionPerformed.
      JMenu m = new JMenu(translations.getString("Settings"));
      m.setMnemonic('S');
      settingsmoptions = m.add(new JMenuItem(translations.getString("Options"), KeyEvent.VK_O));
      settingsmoptions.addActionListener(this);
      menubar.add(m);
   }

   private void setipanel()
   {
      JPanel ipanel = new JPanel(gbl);
      Border border = BorderFactory.createEtchedBorder();
      ipanel.setBorder(border);
      
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;

      // DTD starts selected, matching the DTDURI text the label is created with.
      dtdbutton = new JRadioButton(translations.getString("DTD"), true);
      dtdbutton.addActionListener(this);
      PanelDialog.addtopanel(ipanel, dtdbutton, gbc, 0, 0, 0, 0, 1, 1);

      schemabutton = new JRadioButton(translations.getString("Schema")); 
      schemabutton.addActionListener(this);
      PanelDialog.addtopanel(ipanel, schemabutton, gbc, 0, 0, 1, 0, 1, 1);

      // The ButtonGroup makes the two radio buttons exclusive, so exactly one of the DTD or Schema
      // modes applies at a time.
      ButtonGroup ebg = new ButtonGroup(); 
      ebg.add(dtdbutton); ebg.add(schemabutton);

      // The same label and field serve both modes; actionPerformed swaps the label text when the
      // mode changes.
      dtdschemalabel = new JLabel(translations.getString("DTDURI")); 
      PanelDialog.addtopanel(ipanel, dtdschemalabel, gbc, 0, 0, 0, 1, 1, 1);

      dtdschematext = new JTextField(); 
      PanelDialog.addtopanel(ipanel, dtdschematext, gbc, 100, 0, 1, 1, 1, 1);

      dtdschemabrowsebutton = new JButton(translations.getString("browse"));
      dtdschemabrowsebutton.addActionListener(this);
      PanelDialog.addtopanel(ipanel, dtdschemabrowsebutton, gbc, 0, 0, 2, 1, 1, 1);

      PanelDialog.addtopanel(ipanel, new JLabel(translations.getString("XMLFile")), gbc, 0, 0, 0, 2, 1, 1);

      xmldoctext = new JTextField();
      PanelDialog.addtopanel(ipanel, xmldoctext, gbc, 100, 0, 1, 2, 1, 1);

      xmldocbrowsebutton = new JButton(translations.getString("browse"));
      xmldocbrowsebutton.addActionListener(this);
      PanelDialog.addtopanel(ipanel, xmldocbrowsebutton, gbc, 0, 0, 2, 2, 1, 1);

      PanelDialog.add(this, ipanel, gbc, 100, 0, 0, 0, 1, 1);
   }

   /**
    * The text area and the tree are stacked in one panel; the tree starts hidden and is shown only
    * when the options dialog selects createDOMtree.
    */
   private void setprogresspanel(JPanel panel)
   {
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.BOTH;

      progresstextarea = new JTextArea();
      progresstextarea.setEditable(false);
      progresstextarea.setLineWrap(true);
      PanelDialog.addtopanel(panel, new JScrollPane(progresstextarea), gbc, 100, 100, 0, 0, 1, 1);

      domtree = new JTree();
      domtree.setVisible(false);
      PanelDialog.addtopanel(panel, new JScrollPane(domtree), gbc, 100, 100, 0, 1, 1, 1);
      
      PanelDialog.add(this, panel, gbc, 100, 100, 0, 1, 1, 1);
   }

  private void setepanel()
   {
      JPanel epanel = new JPanel(gbl);
      PanelDialog.addborder(epanel, translations.getString("errors"));
      
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.BOTH;

      // Read-only so that only the handler and xmlvalidate write to it; xmlvalidate also reads it
      // back to decide whether any errors occurred.
      errortextarea = new JTextArea();
      errortextarea.setEditable(false);
      errortextarea.setLineWrap(true);
      PanelDialog.addtopanel(epanel, new JScrollPane(errortextarea), gbc, 100, 100, 0, 0, 1, 1);

      PanelDialog.add(this, epanel, gbc, 100, 100, 0, 2, 1, 1);
   }

   private void setbpanel()
   {
      JPanel bpanel = new JPanel(gbl);

      gbc.anchor = GridBagConstraints.CENTER;
      gbc.fill = GridBagConstraints.HORIZONTAL;

      validatebutton = new JButton(translations.getString("Validate"));
      validatebutton.addActionListener(this);
      PanelDialog.addtopanel(bpanel, validatebutton, gbc, 0, 0, 0, 0, 1, 1);

      retbutton = new JButton(translations.getString("Return"));
      retbutton.addActionListener(this);
      PanelDialog.addtopanel(bpanel, retbutton, gbc, 0, 0, 1, 0, 1, 1);

      PanelDialog.add(this, bpanel, gbc, 100, 0, 0, 3, 1, 1);
   }

   /**
    * Events are routed by comparing the source with each stored component reference, so every
    * listener registered with this frame must be one of these fields.
    */
   public void actionPerformed(ActionEvent ae)
   {
      Object targetobj = ae.getSource();

      if (targetobj == settingsmoptions)
      {
         // The first request creates the dialog, and its constructor shows it; later requests
         // reshow the same instance, so checkbox state carries over.
         if (ow == null)
            ow = new XMLVerifierOptionsWindow(this);
         else
            ow.setVisible(true);
      }

      else if (targetobj == dtdbutton)
         dtdschemalabel.setText(translations.getString("DTDURI"));
      
      else if (targetobj == schemabutton)
         dtdschemalabel.setText(translations.getString("SchemaURI"));
      
      else if (targetobj == dtdschemabrowsebutton)
      {
         // The browse filter follows the selected mode: .dtd for DTD and .xsd for Schema.
         if (dtdbutton.isSelected()) getfile(".dtd");
         else getfile(".xsd");
      }
      
      else if (targetobj == xmldocbrowsebutton)
         getfile(".xml");
      
      else if (targetobj == validatebutton)
         xmlvalidate();

      else if (targetobj == retbutton)
        setVisible(false);
   }

   /**
    * Builds a dialog title from the extension and asks Files.getfilename for a path.
    */
   private void getfile(String extension)
   {
      String filename = "";
      String title;
      
      if (extension.equals(".dtd")) title = translations.getString("DTDURI2");
      else if (extension.equals(".xml")) title = translations.getString("XMLFile2");
      else title = translations.getString("SchemaURI2");

      // The starting path is always the DTD or schema field's text, even when choosing the XML
      // file; a null result leaves both fields unchanged.
      filename = Files.getfilename(this, dtdschematext.getText(), extension, title, true);
      if (filename != null)
      {
         if (extension.equals(".xml"))  xmldoctext.setText(filename);
         else dtdschematext.setText(filename);
      }
   }

   /**
    * Checks the required fields, runs the parser for the selected mode, and reports results in the
    * progress and error areas.
    */
   private void xmlvalidate()
   {                                                                
      // A path made only of whitespace counts as empty.
      if (xmldoctext.getText().trim().equals(""))
      {                                                                        
         JOptionPane.showMessageDialog(this, 
                  translations.getString("XMLFilerequired"),
                  translations.getString("Validate"), JOptionPane.WARNING_MESSAGE);
         xmldoctext.requestFocus();
         return;
      }

      // The error area is cleared before parsing so the NOERRORS check at the end sees only this
      // run's messages.
      errortextarea.setText("");
      
      org.xml.sax.InputSource is = null;
      try
      {
         is = new org.xml.sax.InputSource(new FileReader(xmldoctext.getText()));
         
         // The system id of the XML input is built from the DTD or schema path, so relative
         // references in the document are resolved against that location.
         String uristring = dtdschematext.getText();
         // On Windows the pieces returned by DLString.parse for the platform separator are
         // rejoined with forward slashes to form a file URI path.
         if (System.getProperty("os.name").indexOf("Windows") != -1)
         {
            DLString dlstring = new DLString(dtdschematext.getText());
            String[] s = dlstring.parse(File.separator);
            uristring = s[0];
            for (int i=1; i < s.length; i++)
               uristring += "/" + s[i];
            // A directory gets a trailing slash; without it, relative resolution would drop the
            // last directory name.
            if (new File(dtdschematext.getText()).isDirectory())
               uristring += "/";
         }

         is.setSystemId("file://localhost/" + uristring);
      }
      catch(Exception e)
      {
            // The file does not exist
      }

      // The DTD path is required even though the document's own DOCTYPE names the DTD, because it
      // supplies the base location.
      if (dtdbutton.isSelected())
      {
         if (dtdschematext.getText().trim().equals(""))
         {                                                                        
            JOptionPane.showMessageDialog(this, 
                     translations.getString("DTDFilerequired"),
                     translations.getString("Validate"), JOptionPane.WARNING_MESSAGE);
            dtdschematext.requestFocus();
            return;
         }

         if (showprogress)
            progresstextarea.setText(translations.getString("validating") + "\n");
         try
         {
            // setValidating(true) makes the JAXP parser check the document against its DTD;
            // BBDefaultHandler receives both content and error callbacks.
            javax.xml.parsers.SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(true);
            javax.xml.parsers.SAXParser sp = spf.newSAXParser();
            sp.parse(is, new BBDefaultHandler());
            if (showprogress) progresstextarea.append(translations.getString("validationcomplete"));
         }
         catch (Exception e)
         {
            // The exception message is appended after any lines the handler has already written; a
            // fatal error therefore shows both as FATAL ERROR and as EXCEPTION.
            if (showprogress) progresstextarea.append(translations.getString("interrupted"));
            errortextarea.append("EXCEPTION: " + e.getMessage());
         }
      }

      else            // Schema processing
      {
         if (dtdschematext.getText().trim().equals(""))
         {                                                                        
            JOptionPane.showMessageDialog(this, 
                     translations.getString("SchemaFilerequired"),
                     translations.getString("Validate"), JOptionPane.WARNING_MESSAGE);
            dtdschematext.requestFocus();
            return;
         }

         if (showprogress)
            progresstextarea.setText(translations.getString("validating") + "\n");
         try
         {            
            // createDOMtree picks the parser type; both variants turn on the same validation,
            // namespace and schema features.
            if (createDOMtree)
            {
               // Only an error handler is attached to the DOM parser, so this branch writes no
               // element trace to the progress area.
               DOMParser parser = new DOMParser();

               parser.setFeature("http://xml.org/sax/features/validation", true);
               parser.setFeature("http://xml.org/sax/features/namespaces", true);
               parser.setFeature("http://apache.org/xml/features/validation/schema", true);
               parser.setErrorHandler(new BBDefaultHandler()); 

               parser.parse(is);

               if (showprogress) progresstextarea.append(translations.getString("validationcomplete"));
            }
            else
            {
               SAXParser saxparser = new SAXParser();

               saxparser.setFeature("http://xml.org/sax/features/validation", true);
               saxparser.setFeature("http://xml.org/sax/features/namespaces", true);
               saxparser.setFeature("http://apache.org/xml/features/validation/schema", true);

               // Content and error callbacks go to separate handler instances, so only the content
               // handler's indents field tracks nesting.
               saxparser.setContentHandler(new BBDefaultHandler());
               saxparser.setErrorHandler(new BBDefaultHandler());
               saxparser.parse(is);

               if (showprogress) progresstextarea.append(translations.getString("validationcomplete"));
            }
         }
         catch (Exception e)
         {
            if (showprogress) progresstextarea.append(translations.getString("interrupted"));
            errortextarea.append("EXCEPTION: " + e.getMessage());
         }
      }

      // If no handler or exception message was appended, the NOERRORS text is shown instead of an
      // empty area.
      if (errortextarea.getText().equals("")) errortextarea.setText(translations.getString("NOERRORS"));
   }

   private ResourceBundle translations;
   
   private JMenuItem settingsmoptions;

   private JRadioButton dtdbutton;
   private JRadioButton schemabutton;

   private JLabel dtdschemalabel;
   private JTextField dtdschematext;
   private JButton dtdschemabrowsebutton;

   private JTextField xmldoctext;
   private JButton xmldocbrowsebutton;

   private String errortext = "";
   private JTextArea errortextarea;

   private JPanel progresspanel;
   private JTextArea progresstextarea;
   private String progresstext = "";

   private JButton validatebutton;

   private JButton retbutton;

   private JTree domtree;

   /**
    * These flags are read by xmlvalidate and the handler and written only by the options dialog.
    */
   private boolean showprogress = true;
   private boolean createDOMtree = false;
   
   /**
    * Created on the first Options request and reused after that.
    */
   private XMLVerifierOptionsWindow ow;

   /**
    * Static, so every instance of this frame shares one layout and one constraints object.
    */
   private static GridBagLayout gbl = new GridBagLayout();
   private static GridBagConstraints gbc = new GridBagConstraints();

   /**
    * A non-static inner class, so it writes directly to the enclosing frame's text areas and reads
    * showprogress.
    */
   public final class BBDefaultHandler
   extends org.xml.sax.helpers.DefaultHandler
   {
      public BBDefaultHandler()
      throws org.xml.sax.SAXParseException
      {
         super();
      }

      /**
       * Copies ch[start, start+length) into a string; whitespace-only chunks are skipped so
       * indentation whitespace between tags is not echoed.
       */
      public void characters(char[] ch, int start, int length)
      {
         String s = "";
         for (int i=start; i < start+length; i++)
            s += ch[i];

         if (showprogress)
            if (!s.trim().equals(""))
            {
               boolean endswithnewline = false;
               if (s.endsWith("\n")) endswithnewline = true;
               // A newline is added only when the chunk lacks one; for example, "abc" prints as
               // "DATA: abc\n" and "abc\n" is not doubled.
               String nl = "\n"; if (endswithnewline) nl = "";
               progresstextarea.append(indents + "DATA: " + s + nl);
            }
      }

      public void endElement(String eluri, String elname, String qname)
      {
         if (showprogress)
         {
            // Removes the three spaces added by the matching startElement before printing, so each
            // END line lines up with its START line.
            indents = indents.substring(0,indents.length()-3);
            progresstextarea.append(indents + "END ELEMENT: " + elname + "\n");
         }
      }

      public void error(org.xml.sax.SAXParseException spe)
      {
         errortextarea.append("ERROR: " + spe.getMessage() + "\n");
      }

      public void fatalError(org.xml.sax.SAXParseException spe)
      throws org.xml.sax.SAXParseException
      {
         errortextarea.append("FATAL ERROR: " + spe.getMessage() + "\n");
         // Rethrowing stops the parse, and xmlvalidate's catch block then reports it.
         throw spe;
      }

      public void startElement(String eluri, String elname, String qname,
                               Attributes attrs)
      {
         if (showprogress)
         {
            progresstextarea.append(indents +"START ELEMENT: " + elname + "\n");

            // Each attribute is listed by local name and value, one level deeper than its element
            // line.
            for (int i=0; i < attrs.getLength(); i++)
               progresstextarea.append(indents +"   ATTR:" + attrs.getLocalName(i) +
                     "=" + attrs.getValue(i) + "\n");
         
            // Indentation grows by three spaces per open element after the element's own lines are
            // printed; startElement and endElement check the same flag, so adds and removals stay
            // balanced.
            indents += "   ";
         }
      }

      public  void warning(org.xml.sax.SAXParseException spe)
      {
         errortextarea.append("WARNING: " + spe.getMessage() + "\n");
      }

      private String indents = "";
   }

   /**
    * A modal dialog holding the two checkboxes; it is a non-static inner class, so it sets the
    * enclosing frame's flags and panel visibility directly.
    */
   public final class XMLVerifierOptionsWindow
   extends JDialog
   implements ActionListener
   {
      public XMLVerifierOptionsWindow(XMLVerifierWindow xmlvw)
      { 
         // The frame is the owner, so the dialog stays associated with it.
         super(xmlvw);
         setwindow();
      }

      private void setwindow()
      {
         setTitle(translations.getString("xmlvotitle"));
         addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent we)
            {
               we.getWindow().setVisible(false);
            }
         });

         Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
         // One third of the screen in each dimension, capped at 600; a 1920x1080 screen gives
         // 600x360.
         int x = ds.width/3; if (x > 600) x = 600;
         int y = ds.height/3; if (y > 600) y = 600;
         setSize(x, y);
         // Set before show(), so show() blocks until the dialog is hidden, and the frame's
         // actionPerformed waits inside the constructor until OK is pressed or the dialog is
         // closed.
         setModal(true);

         getContentPane().setLayout(gbl);

         setopanel();
         setbpanel();

         show();
      }

      private void setopanel()
      {
         JPanel opanel = new JPanel(gbl);
         Border border = BorderFactory.createEtchedBorder();
         opanel.setBorder(border);
      
         gbc.anchor = GridBagConstraints.CENTER;
         gbc.fill = GridBagConstraints.BOTH;

         // The checkboxes start from the current flag values; the dialog is built once and reused,
         // so they stay in step afterward.
         showprogresscbox = new JCheckBox(translations.getString("showprogress"), showprogress);
         showprogresscbox.addActionListener(this);
         PanelDialog.addtopanel(opanel, showprogresscbox, gbc, 0, 0, 0, 0, 1, 1);

         createDOMtreecbox = new JCheckBox(translations.getString("createDOMtree"), createDOMtree);
         createDOMtreecbox.addActionListener(this);
         PanelDialog.addtopanel(opanel, createDOMtreecbox, gbc, 0, 0, 0, 1, 1, 1);
         
         PanelDialog.add(this, opanel, gbc, 100, 100, 0, 0, 1, 1);
      }

      private void setbpanel()
      {
         JPanel bpanel = new JPanel(gbl);
         
         gbc.anchor = GridBagConstraints.CENTER;
         gbc.fill = GridBagConstraints.HORIZONTAL;

         okbutton = new JButton(translations.getString("OK"));
         okbutton.addActionListener(this);
         PanelDialog.addtopanel(bpanel, okbutton, gbc, 0, 0, 0, 0, 1, 1);
         
         PanelDialog.add(this, bpanel, gbc, 100, 0, 0, 1, 1, 1);
      }

      public void actionPerformed(ActionEvent ae)
      {
         Object targetobj = ae.getSource();

         if (targetobj == showprogresscbox)
         {
            // Hiding the progress panel also stops the handler from appending trace lines, since
            // both read the same flag.
            showprogress = showprogresscbox.isSelected();
            progresspanel.setVisible(showprogress); 
         }
         else if (targetobj == createDOMtreecbox)
         {
            createDOMtree = createDOMtreecbox.isSelected(); 
            // The tree and the text area are switched as a pair, so only one of them is visible in
            // the progress panel.
            domtree.setVisible(createDOMtree); 
            progresstextarea.setVisible(!createDOMtree);
         }
         else if (targetobj == okbutton)
            setVisible(false);
      }

      private JCheckBox showprogresscbox;
      private JCheckBox createDOMtreecbox;
      private JButton okbutton;

      /**
       * Instance fields that shadow the frame's static gbl and gbc, so the dialog's layout changes
       * don't affect the frame's shared constraints.
       */
      private GridBagLayout gbl = new GridBagLayout();
      private GridBagConstraints gbc = new GridBagConstraints();
   }
}
