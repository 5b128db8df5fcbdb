/*
 * Builds a Swing frame for writing an email and sending it over SMTP through JavaMail, with
 * optional file attachments. Each constructor fills the option fields and then calls setwindow,
 * which builds three stacked panels: header fields, message text, and buttons. The frame is shown
 * only after that. actionPerformed routes button clicks: attachment selection goes through an
 * EmailAttachmentsDialog, Send goes to sendmessage, and Cancel goes to setreturn. sendmessage
 * validates the form and sends a multipart MIME message. On success it saves the sender and server
 * to a data file that setppanel reads when the next window opens. On failure it walks the chained
 * exceptions to report which addresses failed.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.gui.DLImageLibrary;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class creates a dialog that allows a user to send an email to someone.
 */
public final class EmailWindow extends JFrame implements ActionListener {
    /**
     * Holds the localized labels and messages; every constructor sets it before setwindow because
     * all widgets take their text from it.
     */
    private ResourceBundle translations;
    /**
     * Constructor for the EmailWindow object.
     *
     * @param locale     unused
     */
    public EmailWindow(Locale locale) {
        // The field initializers at the bottom of the class have already run here, so the default
        // recipient, icon name, empty server, subject and body apply unless a constructor
        // overwrites them.
        translations = UtilResourceBundle.getInstance();
        // An empty application string means neither form of the body header ends with an
        // application name.
        application = "";
        setwindow();
        // show() makes the frame visible, so setwindow must run first; otherwise the text fields
        // would still be null when the window first paints.
        show();
    }

    /**
     * Constructor for the EmailWindow object.
     */
    public EmailWindow() {
        translations = UtilResourceBundle.getInstance();
        application = "";
        setwindow();
        show();
    }

    /**
     * Constructor for the EmailWindow object.
     *
     * @param locale     unused
     * @param appname    name of the calling application
     */
    public EmailWindow(Locale locale, String appname) {
        translations = UtilResourceBundle.getInstance();
        // This suffix is appended after the message type in the body, e.g. appname "X" with type
        // BUG gives the header "MESSAGE TYPE: BUG from application: X".
        application = " from application: " + appname;
        setwindow();
        show();
    }

    /**
     * Constructor for the EmailWindow object.
     * @param appname    name of the calling application
     */
    public EmailWindow(String appname) {
        translations = UtilResourceBundle.getInstance();
        application = " from application: " + appname;
        setwindow();
        show();
    }

    /**
     * Constructor for the EmailWindow object.
     *
     * @param locale       unused
     * @param appname      name of the calling application
     * @param appsemail    default recipient address
     * @param appsicon     icon name
     */
    public EmailWindow(Locale locale, String appname, String appsemail, String appsicon) {
        translations = UtilResourceBundle.getInstance();
        application = " from application: " + appname;
        // Becomes the initial To text in setppanel, replacing the built-in default recipient.
        this.appsemail = appsemail;
        this.appsicon = appsicon;
        setwindow();
        show();
    }

    /**
     * Constructor for the EmailWindow object.
     * @param appname      name of the calling application
     * @param appsemail    default recipient address
     * @param appsicon     icon name
     */
    public EmailWindow(String appname, String appsemail, String appsicon) {
        translations = UtilResourceBundle.getInstance();
        application = " from application: " + appname;
        this.appsemail = appsemail;
        this.appsicon = appsicon;
        setwindow();
        show();
    }

    /**
     * Constructor for the EmailWindow object.
     *
     * @param locale       unused
     * @param appname      name of the calling application
     * @param appsemail    default recipient address
     * @param appsicon     icon name
     * @param generic      hides the message type selection when true
     * @param window       window shown again when this one is closed
     * @param server       SMTP server
     * @param subject      initial subject
     * @param body         initial message text
     */
    public EmailWindow(Locale locale, String appname, String appsemail, String appsicon, boolean generic, Window window, String server, String subject, String body) {
        // The fullest constructor: server, subject and body prefill the form, and a non-null
        // window is made visible again when this frame is closed or cancelled.
        translations = UtilResourceBundle.getInstance();
        application = " from application: " + appname;
        this.appsemail = appsemail;
        this.appsicon = appsicon;
        // Set before setwindow because setppanel reads it to hide the message type row.
        this.generic = generic;
        this.window = window;
        this.server = server;
        this.subject = subject;
        this.body = body;
        setwindow();
        show();
    }

    /**
     * Constructor for the EmailWindow object.
     * @param appname      name of the calling application
     * @param appsemail    default recipient address
     * @param appsicon     icon name
     * @param generic      hides the message type selection when true
     * @param window       window shown again when this one is closed
     * @param server       SMTP server
     * @param subject      initial subject
     * @param body         initial message text
     */
    public EmailWindow(String appname, String appsemail, String appsicon, boolean generic, Window window, String server, String subject, String body) {
        translations = UtilResourceBundle.getInstance();
        application = " from application: " + appname;
        this.appsemail = appsemail;
        this.appsicon = appsicon;
        this.generic = generic;
        this.window = window;
        this.server = server;
        this.subject = subject;
        this.body = body;
        setwindow();
        show();
    }

    /**
     * Sets the window attribute of the EmailWindow object
     */
    private void setwindow() {
        // Builds the whole frame: the title, window listeners, size and position, and then the
        // three content panels in order.
        setTitle(translations.getString("contactbb"));

        // Activation refreshes the Swing look and feel of the whole tree and ignores any failure.
        // Each deactivation saves the window position. Closing goes through setreturn, just like
        // Cancel.
        addWindowListener(new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    try {
                        SwingUtilities.updateComponentTreeUI(e.getWindow());}
                    catch (Exception d) {;
                    }}
                public void windowDeactivated(WindowEvent e) {
                    savewindowposition();}

                public void windowClosing(WindowEvent e) {
                    setreturn();
                }
            });

        //Open the window near the top left corner, at most 800x600
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer arithmetic caps the window at two thirds of the screen and at most 800x600: a
        // 1920x1080 screen gives 1280 and 720, clamped to 800 and 600, while 1024x768 gives 682 by
        // 512.
        int w = 2 * screensize.width / 3;
        if (w > 800) {;
            w = 800;}
        int h = 2 * screensize.height / 3;
        if (h > 600) {;
            h = 600;}
        // Position and size are passed as one comma-separated string, e.g. "25,25,800,600".
        Components.setwindowposition(this, "25,25," + w + "," + h);

        setIconImage(DLImageLibrary.dlImage2);//icon

        //Set the layout for the dialog's content pane
        Container cp = getContentPane();
        // One GridBagLayout and one GridBagConstraints object are shared by the content pane and
        // all three panels. Each set...panel method therefore resets anchor and fill first,
        // because the constraints carry over from the previous call.
        GridBagLayout gridbag = new GridBagLayout();
        cp.setLayout(gridbag);
        GridBagConstraints gbc = new GridBagConstraints();

        //Panel for the address, subject and server fields
        JPanel bp = new JPanel();
        bp.setLayout(gridbag);
        bp.setBorder(BorderFactory.createEtchedBorder());
        // Each panel-filling method also places its own panel in the frame: header at row 0, text
        // at row 1, buttons at row 2.
        setppanel(bp, gbc);

        //Panel for the multiline text area
        JPanel tp = new JPanel();
        tp.setLayout(gridbag);
        settpanel(tp, gbc);

        //Send and cancel buttons
        JPanel ap = new JPanel();
        ap.setLayout(gridbag);
        setbpanel(ap, gbc);
    }

    /**
     * Sets the ppanel attribute of the EmailWindow object
     *
     * @param ppanel     panel to fill
     * @param gbc        layout constraints
     */
    private void setppanel(JPanel ppanel, GridBagConstraints gbc) {
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        String from = "";
        // The server passed to the constructor wins; the saved server is read only when this
        // starts out empty.
        String smtpserver = server;

        //Set defaults from data/.bbdlem.dta
        Files.updatedata(".bbdlem.dta");
        // The defaults file holds the sender on its first line and the SMTP server on its second,
        // in the order sendmessage writes them after a successful send. Any read error is ignored,
        // which keeps whatever was read so far.
        if ((new File("data" + File.separator + ".bbdlem.dta")).exists()) {
            try {
                BufferedReader infile = new BufferedReader(new FileReader("data" + File.separator + ".bbdlem.dta"));
                from = infile.readLine();
                if (smtpserver.equals("")) {;
                    smtpserver = infile.readLine();}
                infile.close();
            }
            catch (Exception e) {;}
        }
        // readLine returns null at end of file, so an empty or one-line file leaves null here;
        // both values are normalized to empty strings before they prefill the fields.
        if (from == null) {;
            from = "";}
        if (smtpserver == null) {;
            smtpserver = "";}

        // A single focus listener instance is shared by every text field in the header panel.
        DLFocusListener tf = new DLFocusListener();

        PanelDialog.addtopanel(ppanel, new JLabel(translations.getString("From")), gbc, 0, 0, 0, 0, 1, 1);//0,0
        fromtext = new JTextField(from);
        fromtext.addFocusListener(tf);
        // Labels take column 0 with no weight, while each field spans columns 1 to 4 with
        // horizontal weight 100, so the fields absorb any extra width.
        PanelDialog.addtopanel(ppanel, fromtext, gbc, 100, 0, 1, 0, 4, 1);//1,0

        PanelDialog.addtopanel(ppanel, new JLabel(translations.getString("To")), gbc, 0, 0, 0, 1, 1, 1);//0,1
        totext = new JTextField(appsemail);
        totext.addFocusListener(tf);
        PanelDialog.addtopanel(ppanel, totext, gbc, 100, 0, 1, 1, 4, 1);//1,1

        PanelDialog.addtopanel(ppanel, new JLabel(translations.getString("cc")), gbc, 0, 0, 0, 2, 1, 1);//0,2
        cctext = new JTextField();
        cctext.addFocusListener(tf);
        PanelDialog.addtopanel(ppanel, cctext, gbc, 100, 0, 1, 2, 4, 1);//1,2

        PanelDialog.addtopanel(ppanel, new JLabel(translations.getString("bcc")), gbc, 0, 0, 0, 3, 1, 1);//0,3
        bcctext = new JTextField();
        bcctext.addFocusListener(tf);
        PanelDialog.addtopanel(ppanel, bcctext, gbc, 100, 0, 1, 3, 4, 1);//1,3

        PanelDialog.addtopanel(ppanel, new JLabel(translations.getString("Subject")), gbc, 0, 0, 0, 4, 1, 1);//0,4
        subjecttext = new JTextField(subject);
        subjecttext.addFocusListener(tf);
        PanelDialog.addtopanel(ppanel, subjecttext, gbc, 100, 0, 1, 4, 4, 1);//1,4

        PanelDialog.addtopanel(ppanel, new JLabel(translations.getString("SMTPServer")), gbc, 0, 0, 0, 5, 1, 1);//0,5
        servertext = new JTextField(smtpserver);
        servertext.addFocusListener(tf);
        PanelDialog.addtopanel(ppanel, servertext, gbc, 100, 0, 1, 5, 4, 1);//1,5

        messagetypelabel = new JLabel(translations.getString("messagetype"));
        PanelDialog.addtopanel(ppanel, messagetypelabel, gbc, 0, 0, 0, 6, 1, 1);//0,6
        // In generic mode the label and combo box are hidden, but the combo still holds COMMENT.
        // So sendmessage still sees a value other than NONE and writes the generic header.
        if (generic) {;
            messagetypelabel.setVisible(false);}
        messagetypesbox = new JComboBox(MESSAGETYPES);
        // COMMENT is the initial selection here and again after every clearallsettings.
        messagetypesbox.setSelectedItem("COMMENT");
        // fill is switched to NONE so the combo keeps its preferred width, then restored to
        // HORIZONTAL because later cells share the same constraints object.
        gbc.fill = GridBagConstraints.NONE;
        PanelDialog.addtopanel(ppanel, messagetypesbox, gbc, 0, 0, 1, 6, 1, 1);//1,6
        gbc.fill = GridBagConstraints.HORIZONTAL;
        if (generic) {;
            messagetypesbox.setVisible(false);}

        // The attachment label, the status label and the Add/Remove button share row 6 with the
        // message type, occupying columns 2, 3 and 4.
        PanelDialog.addtopanel(ppanel, new JLabel(translations.getString("Attachments2"), SwingConstants.RIGHT), gbc, 20, 0, 2, 6, 1, 1);//2,6
        attachmentslabel = new JLabel(translations.getString("none"), SwingConstants.CENTER);
        PanelDialog.addtopanel(ppanel, attachmentslabel, gbc, 20, 0, 3, 6, 1, 1);//3,6
        addremovebutton = new JButton(translations.getString("addremove"));
        addremovebutton.addActionListener(this);
        gbc.fill = GridBagConstraints.NONE;
        PanelDialog.addtopanel(ppanel, addremovebutton, gbc, 0, 0, 4, 6, 1, 1);//4,6
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // The header panel gets horizontal weight only, so extra height in the frame goes to the
        // message text row instead.
        PanelDialog.add(this, ppanel, gbc, 100, 0, 0, 0, 1, 1);//0,0
    }

    /**
     * Sets the tpanel attribute of the EmailWindow object
     *
     * @param tpanel     panel to fill
     * @param gbc        layout constraints
     */
    private void settpanel(JPanel tpanel, GridBagConstraints gbc) {
        gbc.anchor = GridBagConstraints.WEST;
        // BOTH makes the scroll pane fill its cell in both directions, and the weights of 100, 100
        // let it take the frame's spare space.
        gbc.fill = GridBagConstraints.BOTH;

        messagetextarea = new JTextArea();
        // Long lines wrap at the area's width instead of scrolling sideways.
        messagetextarea.setLineWrap(true);
        messagetextarea.setText(body);
        PanelDialog.addtopanel(tpanel, new JScrollPane(messagetextarea), gbc, 100, 100, 0, 0, 1, 1);//0,0
        // Row 1 is the only row with vertical weight, so resizing the frame grows the message
        // area.
        PanelDialog.add(this, tpanel, gbc, 100, 100, 0, 1, 1, 1);//0,1
    }

    /**
     * Sets the bpanel attribute of the EmailWindow object
     *
     * @param bpanel     panel to fill
     * @param gbc        layout constraints
     */
    private void setbpanel(JPanel bpanel, GridBagConstraints gbc) {
        // The buttons sit side by side in columns 0 and 1 of their panel, which itself fills row 2
        // of the frame.
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        sendbutton = new JButton(translations.getString("Send"));
        sendbutton.addActionListener(this);
        PanelDialog.addtopanel(bpanel, sendbutton, gbc, 0, 0, 0, 0, 1, 1);//0,0

        cancelbutton = new JButton(translations.getString("Cancel"));
        cancelbutton.addActionListener(this);
        PanelDialog.addtopanel(bpanel, cancelbutton, gbc, 0, 0, 1, 0, 1, 1);//1,0

        PanelDialog.add(this, bpanel, gbc, 100, 0, 0, 2, 1, 1);//0,2
    }

    /**
     * Handles the attachment, send and cancel buttons.
     *
     * @param evt  the button event
     */
    public void actionPerformed(ActionEvent evt) {
        Object eventobject = evt.getSource();

        // The first click creates the attachment dialog. Later clicks hand it the current list
        // through setfiles and show it again, so earlier selections carry over.
        if (eventobject == addremovebutton) {
            if (ead == null) {;
                ead = new EmailAttachmentsDialog(this, translations);}
            else {
                ead.setfiles(attachments);
                ead.setVisible(true);
            }

            // The dialog's result replaces the list: null shows "none", one file shows its path,
            // and more than one shows the "multiple" text.
            attachments = ead.getretattachments();

            if (attachments == null) {;
                attachmentslabel.setText(translations.getString("none"));}
            else if (attachments.length == 1) {;
                attachmentslabel.setText(attachments[0]);}
            else {;
                attachmentslabel.setText(translations.getString("multiple"));}
        }
        else if (eventobject == sendbutton) {;
            sendmessage();}
        else if (eventobject == cancelbutton) {;
            setreturn();}
    }

    /**
     * Clears the form, hides this window and shows the calling window again.
     */
    private void setreturn() {
        // The form is cleared before hiding, so a reopened frame starts empty apart from the
        // sender and server.
        clearallsettings();

        setVisible(false);

        // A frame built without a calling window simply hides.
        if (window != null) {
            window.setVisible(true);
        }
    }

    /**
     * Validates the form and sends the message.
     */
    private void sendmessage() {
        //Check to see if properties are set
        if (fromtext.getText().equals("")) {

            // Checks run in a fixed order: sender blank, sender syntax, recipient blank, recipient
            // syntax, server blank. The first failure warns, focuses the offending field and
            // returns without sending.
            JOptionPane.showMessageDialog(this, translations.getString("fromblank"), translations.getString("sendemail"),
                    JOptionPane.WARNING_MESSAGE);
            fromtext.requestFocus();
            return;
        }
        try {
            // The single-argument parse is strict and throws on bad syntax. Its result is
            // discarded because the call serves only as a validation step; a comma-separated list
            // passes.
            InternetAddress[] ia = InternetAddress.parse(fromtext.getText());
        }
        catch (Exception parse) {
            JOptionPane.showMessageDialog(this, translations.getString("frominvalid"),
                    translations.getString("sendemail"), JOptionPane.WARNING_MESSAGE);
            fromtext.requestFocus();
            return;
        }
        if (totext.getText().equals("")) {

            JOptionPane.showMessageDialog(this, translations.getString("toblank"), translations.getString("sendemail"),
                    JOptionPane.WARNING_MESSAGE);
            totext.requestFocus();
            return;
        }
        try {
            InternetAddress[] ia = InternetAddress.parse(totext.getText());
        }
        catch (Exception parse) {
            JOptionPane.showMessageDialog(this, translations.getString("toinvalid"),
                    translations.getString("sendemail"), JOptionPane.WARNING_MESSAGE);
            totext.requestFocus();
            return;
        }
        if (servertext.getText().equals("")) {
            JOptionPane.showMessageDialog(this, translations.getString("smtpblank"),
                    translations.getString("sendemail"), JOptionPane.WARNING_MESSAGE);
            servertext.requestFocus();
            return;
        }

        //Set the host smtp address
        Properties props = new Properties();
        // Only the host is set, so JavaMail's default SMTP port and unauthenticated sending apply.
        props.put("mail.smtp.host", servertext.getText());

        // create a session for the server currently entered
        Session session = Session.getInstance(props, null);

        try {
            // create a message
            Message msg = new MimeMessage(session);

            // The sender text is used here as one address; a value that parsed as a list above can
            // still fail at this point, and the error reaches the MessagingException handler
            // below.
            msg.setFrom(new InternetAddress(fromtext.getText()));
            InternetAddress[] address = InternetAddress.parse(totext.getText());
            msg.setRecipients(Message.RecipientType.TO, address);
            String cc = "";
            if (!cctext.getText().trim().equals("")) {
                // Cc and Bcc are not checked up front; parse with strict false accepts looser
                // syntax, and any error is reported through the catch block.
                InternetAddress[] addresscc = InternetAddress.parse(cctext.getText().trim(), false);
                msg.setRecipients(Message.RecipientType.CC, addresscc);
                // The raw Cc text is kept so it can be appended to the end of the body; Bcc
                // addresses are never written into the body.
                cc = cctext.getText();
            }
            if (!bcctext.getText().trim().equals("")) {
                InternetAddress[] addressbcc = InternetAddress.parse(bcctext.getText().trim(), false);
                msg.setRecipients(Message.RecipientType.BCC, addressbcc);
            }
            msg.setSubject(subjecttext.getText());
            msg.setSentDate(new Date());
            Multipart multipart = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            String messagetype = "";
            // NONE suppresses the header line. Otherwise the generic header or the "MESSAGE TYPE:"
            // header with the application suffix comes first, followed by a blank line.
            if (!((String)messagetypesbox.getSelectedItem()).equals("NONE")) {
                if (generic) {
                    messagetype = "MSG generated from the " + application + "\n\n";}
                else {
                    messagetype = "MESSAGE TYPE: " + messagetypesbox.getSelectedItem() + application + "\n\n";}
            }
            // The body is header, then message text, then a blank line, then the Cc text, e.g.
            // "MESSAGE TYPE: BUG\n\nhello\n\n".
            body.setText(messagetype + messagetextarea.getText() + "\n\n" + cc);
            multipart.addBodyPart(body);

            // Each attachment path becomes its own body part after the text part. The attachment
            // name is the file's name from FileDataSource, and the file is read when the message
            // is sent.
            if (attachments != null) {
                MimeBodyPart[] mbp = new MimeBodyPart[attachments.length];

                for (int i = 0; i < attachments.length; i++) {
                    mbp[i] = new MimeBodyPart();

                    FileDataSource fds = new FileDataSource(attachments[i]);
                    mbp[i].setDataHandler(new DataHandler(fds));
                    mbp[i].setFileName(fds.getName());
                    multipart.addBodyPart(mbp[i]);
                }
            }
            msg.setContent(multipart);
            // Transport.send opens a connection to the host in the session properties, delivers to
            // all recipients, and throws SendFailedException, carrying address lists, when
            // delivery fails.
            Transport.send(msg);

            // Generic mode uses a fixed English confirmation, while the other mode uses the
            // translated success and contact texts.
            if (generic) {;
                JOptionPane.showMessageDialog(this, "Email has been sent.", "Send", JOptionPane.INFORMATION_MESSAGE);}
            else {;
                JOptionPane.showMessageDialog(this,
                    translations.getString("success") + "\n" + translations.getString("contact"),
                    translations.getString("sendemail"), JOptionPane.INFORMATION_MESSAGE);}
            // Remember the sender and server for next time
            try {
                // Overwrites the defaults file with the trimmed sender and server, in the line
                // order setppanel reads. A write failure is ignored because the message has
                // already gone.
                PrintWriter outfile = new PrintWriter(new FileWriter("data" + File.separator + ".bbdlem.dta"));
                outfile.println(fromtext.getText().trim());
                outfile.println(servertext.getText().trim());
                outfile.close();
            }
            catch (Exception e) {;
            }

            // Cleared only after a successful send, so a failed attempt keeps everything for
            // retry; the sender and server fields are never cleared.
            clearallsettings();
        } catch (MessagingException mex) {
            String invalid = "";
            String validunsent = "";
            String validsent = "";
            Exception exception = mex;

            // Follows the chain of getNextException links, collecting invalid, valid-unsent and
            // valid-sent addresses from every SendFailedException in it, one per line. The loop
            // stops when the chain ends in null.
            do {
                if (exception instanceof SendFailedException) {
                    SendFailedException sfex = (SendFailedException) exception;
                    Address[] errortemp = sfex.getInvalidAddresses();
                    if (errortemp != null) {
                        if (errortemp != null) {
                            for (int i = 0; i < errortemp.length; i++) {
                                invalid += errortemp[i] + "\n";
                            }
                        }
                    }
                    errortemp = sfex.getValidUnsentAddresses();
                    if (errortemp != null) {
                        if (errortemp != null) {
                            for (int i = 0; i < errortemp.length; i++) {
                                validunsent += errortemp[i] + "\n";
                            }
                        }
                    }
                    errortemp = sfex.getValidSentAddresses();
                    if (errortemp != null) {
                        if (errortemp != null) {
                            for (int i = 0; i < errortemp.length; i++) {
                                validsent += errortemp[i] + "\n";
                            }
                        }
                    }
                }
                if (exception instanceof MessagingException) {;
                    exception = ((MessagingException) exception).getNextException();}
                else {;
                    exception = null;}
            }
            while (exception != null);
            // Only non-empty sections get a heading, and the top exception's message always
            // follows. For example, one bad address gives the invalid heading, that address, then
            // the exception text.
            String error = "";
            if (!invalid.equals("")) {;
                error += translations.getString("invalidaddresses") + "\n" + invalid;}
            if (!validunsent.equals("")) {;
                error += translations.getString("validunsentaddresses") + "\n" + validunsent;}
            if (!validsent.equals("")) {;
                error += translations.getString("validsentaddresses") + "\n" + validsent;}
            JOptionPane.showMessageDialog(this, error + mex.getMessage(), translations.getString("sendemail"),
                JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Resets the form fields.
     */
    private void clearallsettings() {
        // In non-generic mode the recipient resets to the built-in default; generic mode keeps
        // whatever To text was entered, and the sender and server are left as they are.
        if (!generic) {;
            totext.setText("contact@company.example");}
        cctext.setText("");
        bcctext.setText("");
        subjecttext.setText("");
        messagetypesbox.setSelectedItem("COMMENT");
        // A null list is what sendmessage and actionPerformed read as having no attachments.
        attachments = null;
        attachmentslabel.setText(translations.getString("none"));
        messagetextarea.setText("");
    }

    /**
     * Sets the subject text.
     *
     * @param subject  the subject
     */
    public void setsubject(String subject) {
        // Writes straight into the subject field, which must already exist, so it is only usable
        // after construction.
        subjecttext.setText(subject);
    }

    /**
     * Sets the message text.
     *
     * @param body  the message text
     */
    public void setbody(String body) {
        messagetextarea.setText(body);
    }

    /**
     * Sets the recipient address and icon.
     *
     * @param appsemail  recipient address
     * @param appsicon   icon name
     */
    public void setemailandicon(String appsemail, String appsicon) {
        // Stores the new recipient and icon name, then updates the To field at once.
        this.appsemail = appsemail;
        this.appsicon = appsicon;
        totext.setText(appsemail);
        Toolkit.getDefaultToolkit();
        setIconImage(DLImageLibrary.dlImage2);//icon
    }

    /**
     * Saves the current window position.
     */
    private void savewindowposition() {
        // Runs on every window deactivation through the listener registered in setwindow.
        Components.savewindowposition(this);}
    private String application = "";
    /**
     * The built-in recipient used when a constructor supplies none; clearallsettings restores the
     * same address in non-generic mode.
     */
    private String appsemail = "contact@company.example";
    private String appsicon = "datalic3.png";
    /**
     * When true, the message type row is hidden, the body gets the generic header, the
     * confirmation is in fixed English, and clearing keeps the To text.
     */
    private boolean generic = false;
    /**
     * Null unless the full constructor supplied a window; setreturn checks for null before showing
     * it.
     */
    private Window window;
    private JTextField fromtext;
    private JTextField totext;
    private JTextField cctext;
    private JTextField bcctext;
    private String server = "";
    private String subject = "";
    private String body = "";
    private JTextField subjecttext;
    private JTextField servertext;
    private JLabel messagetypelabel;
    /**
     * Position matters only for display order; sendmessage treats NONE specially, and COMMENT is
     * the default selection.
     */
    private String[] MESSAGETYPES = { "NONE", "BUG", "COMMENT", "ENHANCEMENT REQUEST" };
    private JComboBox messagetypesbox;
    private JLabel attachmentslabel;
    private JButton addremovebutton;
    /**
     * Null means no attachments; otherwise it holds the paths chosen in the attachment dialog.
     */
    private String[] attachments;
    private JTextArea messagetextarea;
    private JButton sendbutton;
    private JButton cancelbutton;
    private BufferedReader in;
    private PrintWriter out;
    /**
     * Created lazily on the first Add/Remove click and reused afterwards, so the dialog keeps its
     * state between clicks.
     */
    private EmailAttachmentsDialog ead;
}
