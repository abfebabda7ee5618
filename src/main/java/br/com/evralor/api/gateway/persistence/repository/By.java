/*
 * Immutable condition built only through the eq and like factories. The repository turns field and
 * operator into query text and binds value as a parameter.
 */
package br.com.evralor.api.gateway.persistence.repository;

/**
 * One condition of a query on an entity field; the value goes to the query as a parameter.
 */
public class By {
	private final String field;
	private final String operator;
	private final Object value;

	private By(String pField, String pOperator, Object pValue) {
		this.field = pField;
		this.operator = pOperator;
		this.value = pValue;
	}

	public static By eq(String pField, Object pValue) {
		return new By(pField, "=", pValue);
	}

	/**
	 * Matches the value anywhere in the field.
	 */
	public static By like(String pField, String pValue) {
		// Wraps the text in '%': "main" gives "%main%", and a null gives "%null%".
		return new By(pField, "like", "%" + pValue + "%");
	}

	public String getField() {
		return field;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
