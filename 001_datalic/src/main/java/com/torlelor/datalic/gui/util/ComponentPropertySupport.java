package com.torlelor.datalic.gui.util;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.Hider;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.DLProperties;
import com.torlelor.datalic.util.GlobalProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Singleton that keeps the latest value of each registered component under its property name until
 * firePropertyEvents sends them as PropertyChangeEvents, and that enables or disables components
 * according to loaded activation files.
 */
public class ComponentPropertySupport
    implements ActionListener, ListSelectionListener, FocusListener, ItemListener {

    /**
     * Get the unique instance of this class.
     *
     * @return the instance of ComponentPropertySupport.
     */
    public static ComponentPropertySupport getInstance() {
        return myInstance;
    }

    /**
     *  Constructor.
     */
    private ComponentPropertySupport() {
        changeListenerList = new PropertyChangeSupport(this);
        logger = AppLogger.getInstance().getLogger("gui");
        // The level is only raised here, never lowered.
        if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
            logger.setLevel(Level.DEBUG);
        }
    }

    /**
     * Loads an activation file.
     *
     * @param fileName The activation filename.
     */
    public void loadActivationFile(String fileName) {
        try {
            loadActivationFile(new FileInputStream(fileName));
        } catch (FileNotFoundException e) {
            logger.error("Cannot load activation file " + fileName);
        }
    }

    /**
     * Loads an activation file from a stream.
     *
     * @param stream The activation input stream.
     */
    public void loadActivationFile(InputStream stream) {
        // must parse the file and load the map with key and props
        try {
            DLProperties props = new DLProperties();
            props.load(stream);
            // IllegalStateException is not an IOException, so a file without cas.key or cas.mode
            // reaches the caller instead of being logged.
            if (props.getProperty("cas.key") == null) {
                throw new IllegalStateException("cas.key is not set");
            }
            // The key is recorded before cas.mode is checked, so a file rejected for its mode
            // still leaves its key in keyList, with no dlMap entry.
            keyList.add(props.getProperty("cas.key"));
            // -1 is the unset marker, so cas.mode=-1 in the file is rejected the same way as a
            // missing entry.
            if (props.getInteger("cas.mode", -1) == -1) {
                throw new IllegalStateException("cas.mode is not set");
            }
            // Once set, this is never cleared, and every later event also evaluates dependencies.
            usingDependencies = true; // we are now using dependencies
            // Loading the same key again replaces its properties, while keyList gets the key a
            // second time.
            dlMap.put(props.getProperty("cas.key"), props);
        } catch (IOException e) {
            logger.error("Cannot load activation file");
        }
    }

    /**
     * Adds a PropertyChangeListener to the listener list.
     *
     * @param listener The PropertyChangeListener to be added.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        synchronized (changeListenerList) {
            changeListenerList.addPropertyChangeListener(listener);
        }
    }

    /**
     * Clear all events (property changes).
     */
    public synchronized void clearEvents() {
        newValueMap.clear(); // clear all old events
    }

    /**
     * Fires all new values from the Swing components.
     */
    public synchronized void firePropertyEvents() {
        // oldvalue stays null, and PropertyChangeSupport fires whenever the old value is null, so
        // every pending value reaches the listeners even if it is unchanged.
        Object oldvalue = null; // old value
        Object value = null; // new value
        String key = null; // key to property
        JComponent comp = null; // component corresponding to property

        // Listeners run while this iterates the live key set, so they must not add or remove
        // pending values through this object.
        for (Iterator e = newValueMap.keySet().iterator(); e.hasNext(); ) {
            key = (String)e.next();
            comp = (JComponent)compMap.get(key); // get component
            if (comp == null) {
                continue;    // continue when a component does not exist
            }
            value = newValueMap.get(key);
            // A null value, e.g. a JList with no selection, is not fired, but the clear below
            // still drops it.
            if (value == null || key == null) {
                continue; // if nothing is selected continue with the next one
            }
            changeListenerList.firePropertyChange(key, oldvalue, value);
        }
        newValueMap.clear(); // reset all hashmap entries
    }

    /**
     * Get the names of all properties that have a new value.
     *
     * @return the set of property names with a new value.
     */
    public Set getProperties() {
        // This is the live key set of the pending values. It empties on firePropertyEvents and
        // clearEvents, and it shrinks on unregister.
        return newValueMap.keySet();
    }

    /**
     * Returns the new value of a property.
     *
     * @param property The property name.
     * @return the Object.
     */
    public Object getPropertyValues(String property) {
        return newValueMap.get(property);
    }

    /**
     * Register a new instance of a Swing component to the ComponentPropertySupport class.
     *
     * @param property The property name to be registered.
     * @param comp     The component corresponding to the property.
     */
    public void registerComponent(String property, JComponent comp) {
        // The handlers key pending values by getName(), so the component name must stay equal to
        // the property.
        comp.setName(property);
        compMap.put(property, comp);
        logger.debug("Registering " + property);
        // JRadioButton is tested before AbstractButton because it is a subclass. It gets an
        // ItemListener so that deselection by its group is also seen. Other component types are
        // kept in compMap but get no listener.
        if (comp instanceof AbstractButton) {
            if (comp instanceof JRadioButton) {
                ((javax.swing.JRadioButton)comp).addItemListener(this);
            }
            else {
                ((AbstractButton)comp).addActionListener(this);
            }
        }
        else if (comp instanceof JList) { // if the component is of a type JList
            ((JList)comp).addListSelectionListener(this);
        }
        else if (comp instanceof JTextComponent) {
            ((JTextComponent)comp).addFocusListener(this);
        }
        else if (comp instanceof JComboBox) {
            ((JComboBox)comp).addItemListener(this);
        }
    }

    /**
     * Unregister a Swing component and its property from the ComponentPropertySupport class.
     *
     * @param property The property to be unregistered.
     */
    public JComponent unRegisterComponent(String property) {
        // An unknown property returns null. The instanceof tests are then false, and only the
        // pending value is removed.
        JComponent comp = (JComponent)compMap.remove(property); // remove the comp from the HashMap
        if (comp instanceof AbstractButton) {
            if (comp instanceof JRadioButton) {
                ((javax.swing.JRadioButton)comp).removeItemListener(this);
            }
            else {
                ((AbstractButton)comp).removeActionListener(this);
            }
        }
        else if (comp instanceof JList) { // if the component is of a type JList
            ((JList)comp).removeListSelectionListener(this);
        }
        else if (comp instanceof JTextComponent) {
            ((JTextComponent)comp).removeFocusListener(this);
        }
        else if (comp instanceof JComboBox) {
            ((JComboBox)comp).removeItemListener(this);
        }
        newValueMap.remove(property); // remove the pending value of the property
        return comp;

    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     *
     * @param listener The PropertyChangeListener to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        synchronized (changeListenerList) {
            changeListenerList.removePropertyChangeListener(listener);
        }
    }

    /**
     * Sets the property of a Swing component.
     *
     * @param comp the Swing component.
     */
    public void setPropertyValue(JComponent comp) {
        if (comp instanceof AbstractButton) {
            if (comp instanceof JRadioButton) {
                JRadioButton rb = (JRadioButton)comp;
                // itemStateChanged reads isSelected for radio buttons, so the event state here
                // does not matter. For combo boxes, SELECTED is what lets the event pass the
                // deselection check.
                ItemEvent ie = new ItemEvent(rb, java.awt.event.ItemEvent.ITEM_FIRST, rb.getName(), java.awt.event.ItemEvent.SELECTED);
                itemStateChanged(ie);
            }
            else {
                // actionPerformed ignores the command string.
                ActionEvent ae = new ActionEvent(comp, java.awt.event.ActionEvent.ACTION_FIRST, "Add");
                actionPerformed(ae);
            }
        }
        else if (comp instanceof JList) { // if the component is of a type JList
            JList list = (JList)comp;
            // The indices are ignored; valueChanged reads the current selection.
            ListSelectionEvent lse = new ListSelectionEvent(list, 0, 1, false);
            valueChanged(lse);
        }
        else if (comp instanceof JTextComponent) { // if the component is of a type JTextComponent
            FocusEvent fe = new FocusEvent(comp, java.awt.event.FocusEvent.FOCUS_LOST);
            focusLost(fe);
        }
        else if (comp instanceof JComboBox) { // if the component is of a type JComboBox
            JComboBox cb = (JComboBox)comp;
            ItemEvent ie = new ItemEvent(cb, java.awt.event.ItemEvent.ITEM_FIRST, cb.getSelectedItem(), java.awt.event.ItemEvent.SELECTED);
            itemStateChanged(ie);
        }
    }

    /**
     * Resets the property of a Swing component.
     *
     * @param comp the Swing component.
     */
    public void resetPropertyValue(JComponent comp) {
        if (comp instanceof AbstractButton) {
            if (comp instanceof JRadioButton) {
                JRadioButton rb = (JRadioButton)comp;
                rb.setSelected(false);
                ItemEvent ie = new ItemEvent(rb, java.awt.event.ItemEvent.ITEM_FIRST, rb.getName(), java.awt.event.ItemEvent.SELECTED);
                itemStateChanged(ie);
            }
            else {
                AbstractButton button = (AbstractButton)comp;
                button.setSelected(false);
                ActionEvent ae = new ActionEvent(button, java.awt.event.ActionEvent.ACTION_FIRST, "Add");
                actionPerformed(ae);
            }
        }
        else if (comp instanceof JList) { // if the component is of a type JList
            JList list = (JList)comp;
            // select the first entry in the list
            list.setSelectedIndex(0);
            ListSelectionEvent lse = new ListSelectionEvent(list, 0, 1, false);
            valueChanged(lse);
        }
        else if (comp instanceof JTextComponent) { // if the component is of a type JTextComponent
            JTextComponent tf = (JTextComponent)comp;
            // A reset records an empty string, not a removal, so "" is fired as the new value.
            tf.setText("");
            FocusEvent fe = new FocusEvent(tf, java.awt.event.FocusEvent.FOCUS_LOST);
            focusLost(fe);
        }
        else if (comp instanceof JComboBox) { // if the component is of a type JComboBox
            // The combo box must hold at least one item, because setSelectedIndex rejects an index
            // outside the model.
            JComboBox cb = (JComboBox)comp;
            cb.setSelectedIndex(0);
            ItemEvent ie = new ItemEvent(cb, java.awt.event.ItemEvent.ITEM_FIRST, cb.getSelectedItem(), java.awt.event.ItemEvent.SELECTED);
            itemStateChanged(ie);
        }
        if (usingDependencies) {
            setDependentComponent(comp); // call the function with the current state
        }
    }

    /**
     * Sets the property of a registered Swing component.
     *
     * @param property The propertyName
     * @param value    The property value.
     */
    public void setPropertyValue(String property, Object value) {
        JComponent comp = (JComponent)compMap.get(property);
        if (comp != null) {
            setNewValue(comp, property, value);
            if (usingDependencies) {
                setDependentComponent(comp); // call the function with the current state
            }
        }
    }

    /**
     * Set the new value of a property.
     *
     * @param comp     The component
     * @param property The property name.
     * @param value    The property value.
     */
    void setNewValue(JComponent comp, String property, Object value) {
        if (comp instanceof AbstractButton) {
            if (comp instanceof JToggleButton) {
                JToggleButton button = (JToggleButton)comp;

                // localKeyMap starts empty, so with no matching key hasComponentDependencies is
                // false. A matching key without a dependency map gives null, which the checks
                // below allow.
                ArrayList localKeyList = null;
                String localKey = null;
                DependencyMap localKeyMap = null;
                localKeyMap = new DependencyMap();
                localKeyList = keyList;
                for (Iterator i = localKeyList.iterator(); i.hasNext(); ) {
                    localKey = ((String)i.next());
                    // get the next key
                    if (property.startsWith(localKey)) {
                        localKeyMap = (DependencyMap)keyMap.get(localKey);
                        break;
                    }
                }

                // A null value fails here. Anything whose text is not "true" counts as false, e.g.
                // "yes".
                if (value == Boolean.TRUE || value.toString().equals("true")) {
                    if (button.isSelected() == false) {
                        // A button with dependency specs is clicked, so its listener records the
                        // value and runs the dependencies. Otherwise the value is recorded here,
                        // because setSelected fires no ActionEvent.
                        if (localKeyMap != null && localKeyMap.hasComponentDependencies(button.getName())) {
                            button.doClick();
                        }
                        else {
                            newValueMap.put(button.getName(), Boolean.TRUE);
                            button.setSelected(true);
                        }
                    }
                }
                else {
                    if (button.isSelected()) {
                        if (localKeyMap != null && localKeyMap.hasComponentDependencies(button.getName())) {
                            button.doClick();
                        }
                        else {
                            newValueMap.put(button.getName(), Boolean.FALSE);
                            button.setSelected(false);
                        }
                    }
                }

            }
        }
        else if (comp instanceof JList) { // if the component is of a type JList
            JList list = (JList)comp;
            // Nothing is recorded directly here or for the combo box. The value reaches
            // newValueMap only through the registered listener, which fires only when the
            // selection actually changes.
            list.setSelectedValue(value, true);
        }
        else if (comp instanceof JTextComponent) { // if the component is of a type JTextComponent
            JTextComponent tf = (JTextComponent)comp;
            // The value must be a String. The text is recorded directly because setText fires no
            // focus event.
            tf.setText((String)value);
            newValueMap.put(tf.getName(), (String)value);
        }
        else if (comp instanceof JComboBox) { // if the component is of a type JComboBox
            JComboBox cb = (JComboBox)comp;
            cb.setSelectedItem(value);
        }
    }

    /**
     * Set activation dependency mappings for the components of a container.
     *
     * @param key          The key to the DLProperties map.
     * @param mainCont     The container for the mapping of dependencies.
     * @param active_state The active state.
     */
    private void setActivationMappings(String key, Container mainCont, boolean active_state) {
        mainContainer = mainCont;
        JComponent comp = null; // reference to a JComponent -> will be used in the if statement below
        Component[] comps = mainContainer.getComponents();
        for (int i = 0; i < comps.length; i++) {
            // Only these container types are descended into. Any other container is handled as a
            // single named component, and its children are not visited.
            if ((comps[i] instanceof JPanel) || (comps[i] instanceof JScrollPane)
                    || (comps[i] instanceof JViewport) || (comps[i] instanceof Hider)
                    || (comps[i] instanceof JSplitPane)) {
                setActivationMappings(key, (Container)comps[i], active_state);
            }
            else {
                String comp_name = comps[i].getName();
                if (comps[i] instanceof JComponent) { // check if the component is a JComponent
                    comp = (JComponent)comps[i]; // get the component
                    // Precondition: key must have been loaded by loadActivationFile. Otherwise
                    // a_props is null and the first name with this prefix fails at getProperty.
                    DLProperties a_props = (DLProperties)dlMap.get(key);
                    if (comp_name != null) {
                        if (comp_name.startsWith(key)) {
                            // The name starts with key, so indexOf returns 0 and this strips the
                            // prefix. Key "cas1." and name "cas1.opt" look up the property "opt".
                            String postfixKey =
                                    comp_name.substring(comp_name.indexOf(key) + key.length()); // key is the component name prefix
                            String[] deps = null;
                            int mode = 0;
                            String postfixProp = a_props.getProperty(postfixKey);
                            // Mode 1 (ACTIVATE_BY_DEFAULT) inverts the flags: "true" disables and
                            // "false" enables. Any other mode behaves like 0.
                            mode = a_props.getInteger("cas.mode", -1);
                            if (postfixProp != null) {
                                // Entries are comma separated. "true" and "false" set the enabled
                                // state, and the last one wins. Any other entry is a dependency
                                // spec, stored only when active_state is true, i.e. from
                                // setActivationSupport. Calling that twice stores each spec twice.
                                deps = DLString.parse(postfixProp, ",");
                                for (int j = 0; j < deps.length; j++) {
                                    if ("true".equals(deps[j])) {
                                        if (mode == 1) {
                                            comp.setEnabled(false);
                                        }
                                        else {
                                            comp.setEnabled(true);
                                        }
                                    }
                                    else if ("false".equals(deps[j])) {
                                        if (mode == 1) {
                                            comp.setEnabled(true);
                                        }
                                        else {
                                            comp.setEnabled(false);
                                        }
                                    }
                                    else {
                                        if (deps[j] != null && active_state) {
                                            DependencyMap localKeymap = (DependencyMap)keyMap.get(key);
                                            if (localKeymap == null) {
                                                localKeymap = new DependencyMap();
                                                keyMap.put(key, localKeymap);
                                            }
                                            localKeymap.put(comp_name, deps[j]);
                                            logger.debug(deps[j] + " has been added to the dependency map for " + comp_name);
                                            JComponent tcomp = (JComponent)compMap.get(comp_name);
                                            // Registration attaches the listeners, so events from
                                            // this component reach setDependentComponent.
                                            if (tcomp == null) { // if the component is not yet registered, register it
                                                registerComponent(comp_name, comp);
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // When the file has no entry for the component, mode 1 leaves it
                                // enabled and any other mode disables it.
                                if (mode == 1) {
                                    comp.setEnabled(true);
                                }
                                else {
                                    comp.setEnabled(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reset initial state.
     *
     * @param key   The key to the DLProperties map.
     * @param cont The container that has the mapping of dependencies.
     */
    public void resetInitialState(String key, Container cont) {
        setActivationMappings(key, cont, false);
    }

    /**
     * Set activation support.
     *
     * @param key  The key to the DLProperties map.
     * @param cont The container.
     */
    public void setActivationSupport(String key, Container cont) {
        setActivationMappings(key, cont, true);
    }

    /**
     * Called when a JCheckBox or a JButton is pressed/depressed
     *
     * @param evt the ActionEvent to be processed.
     */
    public void actionPerformed(ActionEvent evt) {
        JComponent comp = (JComponent)evt.getSource(); // get the source component
        // Disabled components record nothing, yet their dependencies below are still evaluated.
        if (comp.isEnabled()) { // ignore events from disabled components
            if (comp instanceof JToggleButton) { // if the component is of a type JToggleButton
                if (((JToggleButton)comp).isSelected()) {
                    newValueMap.put(comp.getName(), Boolean.TRUE);
                }
                else {
                    newValueMap.put(comp.getName(), Boolean.FALSE);
                }
            }
            else if (comp instanceof AbstractButton) {
                // A plain button records its text as the value.
                newValueMap.put(comp.getName(), ((AbstractButton)comp).getText());
            }
        }
        if (usingDependencies) {
            setDependentComponent((JComponent)evt.getSource()); // call the function with the current state
        }
    }

    /**
     * Invoked when a JTextField gets the focus.
     *
     * @param evt the FocusEvent to be processed.
     */
    public void focusGained(FocusEvent evt) {

    }

    /**
     * Invoked when a JTextField loses the focus.
     *
     * @param evt the FocusEvent to be processed.
     */
    public void focusLost(FocusEvent evt) {
        JComponent comp = (JComponent)evt.getSource(); // get the source component
        if (comp.isEnabled()) {
            if (comp instanceof JTextComponent) { // if the component is of a type JTextComponent
                newValueMap.put(comp.getName(), ((JTextComponent)comp).getText());
            }
        }
        if (usingDependencies) {
            setDependentComponent((JComponent)evt.getSource()); // call the function with the current state
        }
    }

    /**
     * Invoked when the JComboBox or the JRadioButton state changes.
     *
     * @param evt the ItemEvent to be processed.
     */
    public void itemStateChanged(ItemEvent evt) {

        JComponent comp = (JComponent)evt.getSource(); // get the source component
        if (comp.isEnabled()) { // ignore events from disabled components
            if (comp instanceof JComboBox) {
                if (evt.getStateChange() != ItemEvent.SELECTED) {
                    // The return also skips the dependency check. A combo change therefore
                    // evaluates dependencies once, on the SELECTED event that follows the
                    // DESELECTED one.
                    return;   // ignore de-selection
                }
                newValueMap.put(comp.getName(), ((JComboBox)comp).getSelectedItem()); // get the selected value
            }
            else if (comp instanceof JRadioButton) {
                if (((JRadioButton)comp).isSelected()) {
                    newValueMap.put(comp.getName(), Boolean.TRUE);
                }
                else {
                    // Deselection removes the pending value instead of storing FALSE, so only the
                    // selected button of a group is reported.
                    newValueMap.remove(comp.getName());
                }
            }
        }

        if (usingDependencies) {
            setDependentComponent((JComponent)evt.getSource()); // call the function with the current state
        }

    }

    /**
     * Invoked when the selected value of a JList changes.
     *
     * @param evt the ListSelectionEvent to be processed.
     */
    public void valueChanged(ListSelectionEvent evt) {

        JComponent comp = (JComponent)evt.getSource(); // get the source component
        if (comp.isEnabled()) { // ignore events from disabled components
            if (comp instanceof JList) { // if the component is of a type JList
                // With multiple selection this is the first selected value. With none it is null,
                // which firePropertyEvents skips.
                newValueMap.put(comp.getName(), ((JList)comp).getSelectedValue()); // get the selected value
            }
        }

        if (usingDependencies) {
            setDependentComponent((JComponent)evt.getSource()); // call the function with the current state
        }
    }

    /**
     * Set the dependent component.
     *
     * @param comp the Swing component to process.
     */
    void setDependentComponent(JComponent comp) {

        String comp_name = comp.getName(); // the event from this component will be processed
        if (comp_name == null) {
            return;
        }
        String singleKey = null;
        ComponentPropertySupport.DependencyMap localKeymap = null;
        ArrayList localKeyList = keyList;
        String localKey = null;
        // Keys are tried in load order and the first prefix match wins. With "ab" loaded before
        // "abc", a name "abcX" is handled under "ab".
        for (Iterator i = localKeyList.iterator(); i.hasNext(); ) {
            localKey = ((String)i.next());
            // get the next key
            if (comp_name.startsWith(localKey)) {
                localKeymap = (ComponentPropertySupport.DependencyMap)keyMap.get(localKey);
                singleKey = localKey;
                break;
            }
        }
        if (localKeymap == null) {
            return;
        }
        if (comp_name != null) {
            logger.debug("Check activation dependency on " + comp_name);
            Iterator mapIterator = localKeymap.get(comp_name);
            while (mapIterator.hasNext()) {
                String dep = (String)mapIterator.next();
                logger.debug("  Found " + dep);
                if (dep != null) {
                    // An entry reads "name|action" or "name|action|i:j:...", with action A
                    // (activate) or D (deactivate). An entry with fewer than two parts fails on
                    // split_dep[1].
                    String[] split_dep = DLString.parse(dep, "|");
                    String depName = split_dep[0];
                    String action = split_dep[1];
                    String[] select = new String[0];
                    if (split_dep.length > 2) {
                        // combo box indices that enable/disable the dependent component
                        select = DLString.parse(split_dep[2], ":");
                    }
                    // Dependent names are relative to the activation key, e.g. key "cas1." with
                    // entry "opt2|D" addresses the component registered as "cas1.opt2".
                    JComponent mappedcomp = (JComponent)compMap.get(singleKey + depName);
                    if (mappedcomp != null) {
                        if ("A".equals(action)) {
                            if (comp instanceof JToggleButton) {
                                if (((JToggleButton)comp).isSelected()) {
                                    // Enable before restoring for the same reason: a restore into
                                    // a disabled component would not reach the pending values.
                                    mappedcomp.setEnabled(true);
                                    loadPreviousState(mappedcomp, comp_name);
                                }
                                else {
                                    // Store and clear while the dependent is still enabled. The
                                    // event handlers ignore disabled components and a disabled
                                    // button ignores doClick, so clearing after disabling would
                                    // not be recorded.
                                    storePreviousState(mappedcomp, comp_name);
                                    mappedcomp.setEnabled(false);
                                }
                            }
                            else if (comp instanceof JComboBox) {
                                if (select.length == 0) {
                                    logger.warn("  Index not specified for " + comp_name);
                                    // This returns rather than continues, so the remaining entries
                                    // of this component are not applied either.
                                    return;
                                }
                                // Sort and search use the same String order, so this is an exact
                                // match on the decimal index text. "10" matches index 10, "01"
                                // never matches index 1, and no selection (-1) matches only "-1".
                                Arrays.sort(select);
                                if (Arrays.binarySearch(select, Integer.toString(((JComboBox)comp).getSelectedIndex())) >= 0) {
                                    mappedcomp.setEnabled(true);
                                }
                                else {
                                    mappedcomp.setEnabled(false);
                                }
                            }
                            else {
                                // Components that are neither toggle buttons nor combo boxes
                                // always enable on A and always disable on D, whatever their own
                                // state.
                                mappedcomp.setEnabled(true);
                                loadPreviousState(mappedcomp, comp_name);
                            }
                        }
                        else if ("D".equals(action)) {
                            if (comp instanceof JToggleButton) {
                                if (((JToggleButton)comp).isSelected()) {
                                    storePreviousState(mappedcomp, comp_name);
                                    mappedcomp.setEnabled(false);
                                }
                                else {
                                    mappedcomp.setEnabled(true);
                                    loadPreviousState(mappedcomp, comp_name);
                                }
                            }
                            else if (comp instanceof JComboBox) {
                                if (select.length == 0) {
                                    logger.debug("  Index not specified for " + comp_name);
                                    return;
                                }
                                Arrays.sort(select);
                                if (Arrays.binarySearch(select, Integer.toString(((JComboBox)comp).getSelectedIndex())) >= 0) {
                                    mappedcomp.setEnabled(false);
                                }
                                else {
                                    mappedcomp.setEnabled(true);
                                }
                            }
                            else {
                                storePreviousState(mappedcomp, comp_name);
                                mappedcomp.setEnabled(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Store the previous state.
     *
     * @param depencompenant The dependency component.
     * @param compName       The component name.
     */
    void storePreviousState(JComponent depencompenant, String compName) {
        // The snapshot key is the dependent name plus the controlling name, e.g. "cas1.opt2" +
        // "cas1.opt" gives "cas1.opt2cas1.opt", so each controller keeps its own saved state for
        // the same dependent. The value is saved before it is cleared; swapping the two steps
        // would save the cleared value.
        if (depencompenant instanceof JToggleButton) {
            // Autoboxing yields the canonical Boolean.TRUE or Boolean.FALSE, which is what lets
            // loadPreviousState compare against Boolean.TRUE with ==.
            prevMap.put(depencompenant.getName() + compName, ((JToggleButton)depencompenant).isSelected());
            setNewValue(depencompenant, depencompenant.getName(), Boolean.FALSE);
        }
        else if (depencompenant instanceof JTextComponent) {
            prevMap.put(depencompenant.getName() + compName, ((JTextComponent)depencompenant).getText());
            setNewValue(depencompenant, depencompenant.getName(), "");
        }
    }

    /**
     * Load the previous state.
     *
     * @param dependent The dependency component.
     * @param compName  The component name.
     */
    void loadPreviousState(JComponent dependent, String compName) {
        if (dependent instanceof JToggleButton) {
            // Only a saved TRUE is restored. A saved false, or no snapshot, leaves the button
            // cleared.
            Object previous = prevMap.get(dependent.getName() + compName);
            if (previous == Boolean.TRUE) {
                setNewValue(dependent, dependent.getName(), Boolean.TRUE);
            }
        }
        else if (dependent instanceof JTextComponent) {
            String previous = (String)prevMap.get(dependent.getName() + compName);
            // An empty or missing snapshot leaves the text as it was cleared.
            if (previous != null && !previous.equals("")) {
                setNewValue(dependent, dependent.getName(), previous);
            }
        }
    }

    /**
     * Maps component names to their activation entries and records which
     * components have dependencies on other components.
     */
    static class DependencyMap {
        private HashMap map = new HashMap();
        private HashMap hasDepMap = new HashMap();
        /**
         * Shared by all instances for names without entries, so it must stay empty.
         */
        private static ArrayList nullVector = new ArrayList();

        public void put(String name, String dep) {
            ArrayList list = (ArrayList)map.get(name);
            if (list == null) {
                list = new ArrayList();
                map.put(name, list);
            }
            list.add(dep);
            // "true" and "false" entries are enabled flags, not dependencies, so they do not mark
            // the name.
            if (!(dep.equals("true") || dep.equals("false"))) {
                hasDepMap.put(name, Boolean.TRUE);
            }
        }

        public Iterator get(String name) {
            ArrayList list = (ArrayList)map.get(name);
            if (list == null) {
                return nullVector.iterator();
            }
            else {
                return list.iterator();
            }
        }

        public boolean hasComponentDependencies(String name) {
            Boolean test = (Boolean)hasDepMap.get(name);
            if (test == null) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    // member variables
    private PropertyChangeSupport changeListenerList = null; // listener list
    private HashMap newValueMap = new HashMap(); // all new values table
    private HashMap compMap = new HashMap(); // all components table; it is created for faster get operations as well as for additional comp checking
    private boolean usingDependencies = false; // tells if dependencies are used or not
    private static final GlobalProperties gProps = GlobalProperties.getInstance(); // must be initialized before myInstance
    /**
     * Static fields initialize in declaration order and the constructor reads gProps, so this line
     * must stay below gProps or construction runs while gProps is still null.
     */
    private static ComponentPropertySupport myInstance = new ComponentPropertySupport(); // default instance

    private HashMap dlMap = new HashMap(); // Maps activation properties with activation keys as keys
    private HashMap keyMap = new HashMap(); // These maps will contain the dependencies for each activation key
    private HashMap prevMap = new HashMap(); // This map keeps the previous values for each dependency
    private ArrayList keyList = new ArrayList();

    private Container mainContainer = null;
    private Logger logger = null;

    public static final int DEACTIVATE_BY_DEFAULT = 0;
    /**
     * 1 is the mode value that setActivationMappings treats as inverted.
     */
    public static final int ACTIVATE_BY_DEFAULT = 1;
}
