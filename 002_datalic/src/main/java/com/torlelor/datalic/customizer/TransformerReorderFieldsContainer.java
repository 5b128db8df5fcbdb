/*
 * Relays mapping, view, filter and reset requests to per-source TransformerReorderFieldsPanel
 * instances held in the inherited panelMap, keyed by source code. Single-source methods look up
 * one panel by its code and do nothing when no panel is found. The bulk methods walk every key of
 * panelMap and call the same operation on each panel. Each lookup casts map values to
 * TransformerReorderFieldsPanel, so panelMap must hold only that type.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.transformer.TransformData;

import java.util.Set;

public class TransformerReorderFieldsContainer 
    extends AbstractTransformerContainer {
    
    public TransformerReorderFieldsContainer( String sourceCode,
                                              TransformData config ) {
        
        // The panel class passed here has to agree with the casts in every method below; a value
        // of any other type in panelMap makes those lookups throw ClassCastException.
        super( sourceCode, 
               config, 
               TransformerReorderFieldsPanel.class );
    }
    
    public void completeAllMappings() {
        // Keys are cast to Set<String>, so a non-String key fails during iteration; this loop also
        // needs every key to map to a panel, since it has no null check.
        for ( String sourceCode : (Set<String>)panelMap.keySet() ) {
            TransformerReorderFieldsPanel panel = 
                (TransformerReorderFieldsPanel)panelMap.get(sourceCode);
            panel.completeMappings();
        }
    }
    
    public void completeMappings( String sourceCode ) {
        TransformerReorderFieldsPanel panel = 
            (TransformerReorderFieldsPanel)panelMap.get(sourceCode);
        // An unknown source code returns null from the map and is silently ignored, so calling
        // this for a source without a panel has no effect.
        if ( panel != null ) {
            panel.completeMappings();
        }
    }
    
    public void addMapping( String sourceCode, String field ) {
        TransformerReorderFieldsPanel panel = 
            (TransformerReorderFieldsPanel)panelMap.get(sourceCode);        
        if ( panel != null ) {
            panel.addMapping( field );
        }
    }
    
    public void removeMapping( String sourceCode, String field ) {
        TransformerReorderFieldsPanel panel = 
            (TransformerReorderFieldsPanel)panelMap.get(sourceCode);      
        if ( panel != null ) {
            panel.removeMapping( field );
        }
        
    }
    
    public void prepareMappings( String sourceCode ) {
        TransformerReorderFieldsPanel panel = 
            (TransformerReorderFieldsPanel)panelMap.get(sourceCode);      
        if ( panel != null ) {
            panel.prepareMappings();
        }
        
    }
    
    public void buildAllViews() {
        // Keys whose value is null are skipped here, so this pass tolerates sources registered
        // without a panel.
        for ( String sourceCode : (Set<String>)panelMap.keySet() ) {
            TransformerReorderFieldsPanel panel = 
                (TransformerReorderFieldsPanel)panelMap.get(sourceCode);
            if ( panel != null ) {
                panel.buildView();
            }
        }
    }
    
    public void buildView( String sourceCode ) {
        TransformerReorderFieldsPanel panel = 
            (TransformerReorderFieldsPanel)panelMap.get(sourceCode);
        if ( panel != null ) {
            panel.buildView();
        }
    }

    public void clearSettings( String sourceCode ) {
        
        TransformerReorderFieldsPanel panel = 
            (TransformerReorderFieldsPanel)panelMap.get(sourceCode);
        // Only the panel for this source is reset; panels for other source codes keep their
        // settings.
        if ( panel != null ) {
            panel.clearAllSettings();
        }
        
    }
    
    public void updateFilters() {
        // Visits every key, skipping null values, so filters are refreshed on each registered
        // panel in key-set order.
        for ( String sourceCode : (Set<String>)panelMap.keySet() ) {
            TransformerReorderFieldsPanel panel = 
                (TransformerReorderFieldsPanel)panelMap.get(sourceCode);
            if ( panel != null ) {
                panel.updateFilters();
            }
        }
    }
    
    public void updateFilters( String sourceCode ) {
        TransformerReorderFieldsPanel panel = 
            (TransformerReorderFieldsPanel)panelMap.get(sourceCode);
        if ( panel != null ) {
            panel.updateFilters();
        }
    }
}
