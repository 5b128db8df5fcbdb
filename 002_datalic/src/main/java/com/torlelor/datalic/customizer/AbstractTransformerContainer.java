/*
 * Holds one transformer panel per program and shows one at a time through a CardLayout keyed by
 * program name. On construction it checks the panel class, then builds, by reflection, a panel for
 * each program that is real and supports transformations. setProgram switches the visible card.
 * clearAllSettings and savePanels forward to every panel it built.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.util.AppLogger;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * 		 		The abstract transformer container.
 *  			This class is used to maintain and manage the transformer panels, one
 *  			for each program that supports transformations.
 */
public abstract class AbstractTransformerContainer extends JPanel {
	CardLayout cardLayout = new CardLayout();
    /**
     * Maps a program name to its panel; the same name is the panel's CardLayout card name.
     */
    HashMap panelMap = new HashMap();
    String defaultProg = null;
    String currentProg = null;

    TransformData dataxf = null;
    Class childClass = null;
    Logger logger = null;
    
    public AbstractTransformerContainer(String defaultProg, TransformData dataxf, Class childClass) {
    	logger  =  AppLogger.getInstance().getLogger("customizer");
    	try {
    		this.defaultProg = defaultProg;
    		this.dataxf = dataxf;
    		this.childClass = childClass;
    		
    		// check if class extends AbstractTransformerPanel
    		if (!childClass.getSuperclass().equals(AbstractTransformerPanel.class)) {
    			throw new InstantiationException("Class must extend AbstractTransformerPanel");
    		}
    		
    		jbInit();
    	}
    	catch (Exception x) {
    		logger.error(x);
    	}
    }
    
	void jbInit() throws Exception {
        this.setLayout(cardLayout);
                
        // add a panel for each program that supports transformations
        setAllPanels();
        
        // show the appropriate panel according to the selected program
        setProgram(defaultProg);        
    }

    /**
     * CardLayout.show does nothing for a name with no card, yet currentProg is still set to that
     * name.
     */
    public void setProgram(String program) {
        cardLayout.show(this, program);
        currentProg = program;
    }
    
    /**
     * Visits every built panel, in HashMap key order.
     */
    public void clearAllSettings() {
    	Iterator it = panelMap.keySet().iterator();
    	String key = null;
    	AbstractTransformerPanel atp = null;
    	
    	while(it.hasNext()) {    		
    		key = (String) it.next();
    		atp = (AbstractTransformerPanel) panelMap.get(key);
    		atp.clearAllSettings();
    	}
    }
    
    public void savePanels() {
    	Iterator it = panelMap.keySet().iterator();
    	String key = null;
    	AbstractTransformerPanel atp = null;
    	
    	while(it.hasNext()) {    		
    		key = (String) it.next();
    		atp = (AbstractTransformerPanel) panelMap.get(key);
    		atp.savePanel();
    	}
    }
    
    protected void setAllPanels() {
        AbstractTransformerPanel atp = null;        
        
        // The child class must have a public constructor taking (String, TransformData);
        // getConstructor finds only public ones.
        Class[] parameters = new Class[2];
        parameters[0] = String.class;
        parameters[1] = TransformData.class;
        
        Object[] arguments = new Object[2];
        // The TransformData argument is shared by all panels, while arguments[0] is overwritten
        // with each program name.
        arguments[1] = (TransformData) dataxf;
        
        for (Iterator i = DataLicenseProgramValues.getAllValues(); i.hasNext();){
            DataLicenseProgramValues prog = (DataLicenseProgramValues)i.next();
            if (prog.isReal()) {
	            try  { 
	                arguments[0] = prog.getProgName();
	                // A panel is built only for programs that are both real and
	                // transformation-capable.
	                if(prog.isXfSupported()){
		                atp = (AbstractTransformerPanel) childClass.getConstructor(parameters).newInstance(arguments);
		                panelMap.put(prog.getProgName(), atp);
		                this.add(atp, prog.getProgName());
	                } 
	            } catch (Exception x) {
	            	x.printStackTrace();
		        	logger.error(x);
	            }
            }
        }
    }
}
