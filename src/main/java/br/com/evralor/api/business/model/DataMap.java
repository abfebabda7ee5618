/*
 * HashMap of register values keyed by field name. The typed getters read any stored value through
 * toString, so both text from the command line and real numbers convert.
 */
package br.com.evralor.api.business.model;

import java.util.HashMap;

/**
 * Register values by key. Numbers given as text are parsed; an absent or blank value reads as null.
 */
public class DataMap<ID> extends HashMap<String, Object> {
	private static final long serialVersionUID = 3816295521076432117L;

	public String getString(String pKey) {
		Object value = get(pKey);
		return value != null ? value.toString() : null;
	}

	public Long getLong(String pKey) {
		String value = getString(pKey);
		// Spaces are trimmed, so " 42 " gives 42, while "4x" throws NumberFormatException.
		return value != null && !value.isBlank() ? Long.valueOf(value.trim()) : null;
	}

	public Integer getInteger(String pKey) {
		String value = getString(pKey);
		return value != null && !value.isBlank() ? Integer.valueOf(value.trim()) : null;
	}
}
