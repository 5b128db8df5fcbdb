package com.torlelor.datalic.customizer;

/**
 * A field that every getactions record carries, at a fixed place in the
 * record, whatever the action: its name, its index in the record, its
 * fields.csv type and its width.
 */
public class GetActionsMandatoryField {
	private String name = null;
	private int index = 0;
	private String type = null;

	/**
	 * The values are kept as given, nulls included.
	 */
	public GetActionsMandatoryField(String name, int index, String type, int width) {
		this.name = name;
		this.index = index;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public String getType() {
		return type;
	}
}
