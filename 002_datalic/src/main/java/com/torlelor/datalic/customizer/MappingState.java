package com.torlelor.datalic.customizer;

import java.util.Observable;

/**
 * The mapping state of a mapper panel. The panels set it and call
 * notifyObservers(); TransformerFormatContainer observes it and turns on the
 * "map" check boxes named by getName() when there are mappings.
 */
public class MappingState extends Observable {
	private String name = null;
	private int mappingCount = 0;

	public MappingState(AbstractMapperPanel panel) {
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

	/**
	 * Only marks the state changed. Observers hear of it when the panel calls notifyObservers().
	 */
	public void setMappingCount(int mappingCount) {
		this.mappingCount = mappingCount;
		setChanged();
	}

	/**
	 * Marks the state changed. notifyObservers() still has to follow before observers react.
	 */
	public void setAdded(boolean added) {
		setChanged();
	}

	public void setMapping(String mapping) {
		setChanged();
	}
}
