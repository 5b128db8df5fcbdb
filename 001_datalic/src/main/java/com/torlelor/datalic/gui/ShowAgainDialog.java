package com.torlelor.datalic.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/** A <code>ShowAgainDialog</code> works the same as <code>JOptionPane</code> with
 * the exception that every dialog comes with a "show again" checkbox that
 * allows a client to decide if they want to see the dialog again.
 * 
 */
public class ShowAgainDialog {

    /* Holds the checkbox state of the dialog currently shown. This is shared
     * by all dialogs and therefore isn't thread safe.
     */
    static boolean result = false;

    /**
     * With a null parent, createDialog places the dialog on the shared default frame used by
     * JOptionPane.
     */
    public static ShowAgainResult showInputDialog(Object message) throws HeadlessException { 
        return showInputDialog(null, message);
    }
    
    public static ShowAgainResult showInputDialog(Object message, Object initialSelectionValue) {
        return showInputDialog(null, message, initialSelectionValue);
    }
    
    public static ShowAgainResult showInputDialog(Component parentComponent, Object message) throws HeadlessException {
        return showInputDialog(parentComponent, message, UIManager.getString("OptionPane.inputDialogTitle"), JOptionPane.QUESTION_MESSAGE);
    }
    
    public static ShowAgainResult showInputDialog(Component parentComponent, Object message, Object initialSelectionValue) {
        // The seven-argument form always returns a ShowAgainResult, so this cast holds.
        return (ShowAgainResult)showInputDialog(parentComponent, message, UIManager.getString("OptionPane.inputDialogTitle"), JOptionPane.QUESTION_MESSAGE, null, null, initialSelectionValue);            
    }
    
    public static ShowAgainResult showInputDialog(Component parentComponent, Object message, String title, int messageType) throws HeadlessException {
        return (ShowAgainResult)showInputDialog(parentComponent, message, title, messageType, null, null, null);
    }
    
    /**
     * Shows an input dialog with an additional "Show Again" checkbox that is checked.
     * If it is not checked, set the value of checkbox to false.
     * @return a <code>ShowAgainResult</code> object that contains
     * a String that is the description of the item and a "Show Again" boolean. 
     * If <code>showAgain</code> is set to false, then you should not show this dialog again.
     */
    public static Object showInputDialog(Component parentComponent, Object message, String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue) throws HeadlessException {
        // Passing null options keeps the standard OK and Cancel buttons, and the text field comes
        // from setWantsInput.
        JOptionPane optionPane = new JOptionPane(message, messageType, JOptionPane.OK_CANCEL_OPTION, icon, null, null);
        optionPane.setWantsInput(true);
        optionPane.setSelectionValues(selectionValues);
        optionPane.setInitialSelectionValue(initialSelectionValue);

        if (parentComponent != null) {
            optionPane.setComponentOrientation(parentComponent.getComponentOrientation());
        }
        styleFromMessageType(messageType);
        JDialog dialog = optionPane.createDialog(parentComponent, title);

        // The checkbox starts ticked and the shared flag is reset to match, so an earlier dialog's
        // unticked state cannot carry over into this one.
        final JCheckBox box = new JCheckBox(GUIResourceBundle.getInstance().getString("showagain"));
        box.setSelected(true);
        result = true;
        dialog.getContentPane().add(box, BorderLayout.SOUTH);
        // Every toggle rewrites the shared flag, so only the state at close time counts.
        box.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                result = ((JCheckBox)evt.getSource()).isSelected();
            }
        });
        // Pack after adding the checkbox so the dialog grows to fit it.
        dialog.pack();
        // Called after pack and before show so the initial input gets focus when the dialog opens.
        optionPane.selectInitialValue();
        // The dialog from createDialog is modal, so this blocks until it is closed and the flag
        // below holds the final checkbox state.
        dialog.show();
        dialog.dispose();
        
        // The input value stays UNINITIALIZED_VALUE on Cancel or on closing the window, and that
        // case becomes a null value in the result.
        Object selectedValue = optionPane.getInputValue();
        if(selectedValue == JOptionPane.UNINITIALIZED_VALUE) {
            selectedValue = null;
        }
        return new ShowAgainResult(selectedValue == null ? null : selectedValue.toString(), result);
    }
    
    /**
     * DEFAULT_OPTION gives a single OK button, so the option is 0 for OK and CLOSED_OPTION (-1) if
     * the window is closed.
     */
    public static ShowAgainResult showMessageDialog(Component parentComponent, Object message) throws HeadlessException {
        return (ShowAgainResult) showOptionDialog(parentComponent, message, UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }
    
    public static ShowAgainResult showMessageDialog(Component parentComponent, Object message, String title, int messageType) throws HeadlessException {
        return showMessageDialog(parentComponent, message, title, messageType, null);
    }
    
    /**
     * Shows an message dialog with an additional "Show Again" checkbox that is checked.
     * If it is not checked, set the value of checkbox to false.
     * @return a <code>ShowAgainResult</code> object that contains
     * an option for the message. 
     * If <code>showAgain</code> is set to false, then you should not show this dialog again.
     */
    public static ShowAgainResult showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon) throws HeadlessException {
        return (ShowAgainResult)showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
    }
    
    public static ShowAgainResult showConfirmDialog(Component parentComponent, Object message) throws HeadlessException {
        // Returns 0, 1 or 2 for Yes, No or Cancel, or -1 when the window is closed.
        return (ShowAgainResult) showOptionDialog(parentComponent, message, UIManager.getString("OptionPane.titleText"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
    }

    public static ShowAgainResult showConfirmDialog(Component parentComponent, Object message, String title, int optionType) throws HeadlessException {
        return showConfirmDialog(parentComponent, message, title, optionType, JOptionPane.QUESTION_MESSAGE );
    }
    
    public static ShowAgainResult showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType) throws HeadlessException {
        return showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
    }
    /**
     * Shows an confirm dialog with an additional "Show Again" checkbox that is checked.
     * If it is not checked, set the value of checkbox to false.
     * @return a <code>ShowAgainResult</code> object that contains
     * an option for the confirmation. 
     * If <code>showAgain</code> is set to false, then you should not show this dialog again.
     */
    public static ShowAgainResult showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon) throws HeadlessException {
        return (ShowAgainResult)showOptionDialog(parentComponent, message, title, optionType, messageType, icon, null, null);
    }
    /**
     * Shows an option dialog with an additional "Show Again" checkbox that is checked.
     * If it is not checked, set the value of checkbox to false.
     * @return a <code>ShowAgainResult</code> object that contains
     * an option for the dialog. 
     * If <code>showAgain</code> is set to false, then you should not show this dialog again.
     */
    public static Object showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) throws HeadlessException{
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        pane.setInitialValue(initialValue);
        if (parentComponent != null) {
            pane.setComponentOrientation(parentComponent.getComponentOrientation());
        }
        styleFromMessageType(messageType);
        JDialog dialog = pane.createDialog(parentComponent, title);
        final JCheckBox box = new JCheckBox(GUIResourceBundle.getInstance().getString("showagain"));
        box.setSelected(true);
        result = true;
        dialog.getContentPane().add(box, BorderLayout.SOUTH);
        box.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                result = ((JCheckBox)evt.getSource()).isSelected();
            }
        });
        dialog.pack();
        pane.selectInitialValue();

        dialog.show();
        dialog.dispose();
        // getValue is null when the window is closed without pressing a button.
        Object selectedValue = pane.getValue();
        
        if(selectedValue == null) {
            return new ShowAgainResult(JOptionPane.CLOSED_OPTION, result);
        }
        // With the standard buttons the pane's value is an Integer option constant, and any other
        // value maps to -1.
        if(options == null) {
            int ret = -1;

            if(selectedValue instanceof Integer) {
                ret = ((Integer)selectedValue).intValue();
            }
            return new ShowAgainResult(ret, result);
        }
        // With custom options the result is the index of the matching option. For example, options
        // {"A","B"} with "B" pressed returns 1, and no match returns -1.
        int counter = 0;
        for(int maxCounter = options.length; counter < maxCounter; counter++)
            if(options[counter].equals(selectedValue))
                return new ShowAgainResult(counter, result);
        return new ShowAgainResult(-1, result);
    }

    private static int styleFromMessageType(int messageType) {
        switch(messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return 4;

            case JOptionPane.INFORMATION_MESSAGE:
                return 3;

            case JOptionPane.WARNING_MESSAGE:
                return 8;

            case JOptionPane.QUESTION_MESSAGE:
                return 7;

            case JOptionPane.PLAIN_MESSAGE:
            default:
                return 2;
        }
    }
    
    /**
     * Holds either a String value from input dialogs or an int option from the other dialogs, and
     * isValue tells which one is set. The unused field stays at null or 0.
     */
    public static class ShowAgainResult {
        private boolean isValue = true;
        private String value = null;
        private boolean showAgain = false;
        private int option = 0;
        
        public ShowAgainResult(String value, boolean showAgain) {
            this.value = value;
            this.showAgain = showAgain;
        }
        public ShowAgainResult(int option, boolean showAgain) {
            this.isValue = false;
            this.option = option;
            this.showAgain = showAgain;
        }
        
        public boolean isValue(){
            return this.isValue;
        }
        public boolean isOption(){
            return !this.isValue;
        }
        public String getValue() {
            return value;
        }
        public int getOption() {
            return option;
        }
        public boolean showAgain() {
            return showAgain;
        }
    }
    
    public static void main(String[] args) throws HeadlessException {
        ShowAgainResult result = ShowAgainDialog.showInputDialog("Enter name");   
        if(result.showAgain()) {
            System.out.println("Show Again.");
        }
        // getValue is null if the input dialog was cancelled, so the message then reads "Is null
        // Correct?".
        result = ShowAgainDialog.showConfirmDialog(null, "Is " + result.getValue() + " Correct?");
        if(result.showAgain()) {
            System.out.println("Show Again.");
        }
        System.out.println(result.getOption());
        result = ShowAgainDialog.showMessageDialog(null, "Sounds good!");
        if(result.showAgain()) {
            System.out.println("Show Again.");
        }
        System.out.println(result.getOption());
    }
}
