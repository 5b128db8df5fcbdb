package com.torlelor.datalic.customizer;

import java.util.Observable;

/**
 * The mapping state of a mapper panel. The panels set it and call
 * notifyObservers(); TransformerFormatContainer observes it and turns on the
 * "map" check boxes named by getName() when there are mappings.
 */
public class MappingState extends Observable {
	private AbstractMapperPanel panel = null;
	private String name = null;
	private int mappingCount = 0;
	private boolean added = false;
	private String mapping = null;

	public MappingState(AbstractMapperPanel panel) {
		this.panel = panel;
	}

	/**
	 * @param name the property suffix, e.g. ".xform.mapData"
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMappingCount() {
		return mappingCount;
	}

	public void setMappingCount(int mappingCount) {
		this.mappingCount = mappingCount;
		setChanged();
	}

	public void setAdded(boolean added) {
		this.added = added;
		setChanged();
	}

	public void setMapping(String mapping) {
		this.mapping = mapping;
		setChanged();
	}
}
