package com.wellaren.model;

/**
 * A row's label and its value.
 */
public final class LabelValue {
	public String label;
	public String value;
}
