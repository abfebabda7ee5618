/*
 * Immutable holder of the one field name used to sort query results.
 */
package br.com.evralor.api.gateway.persistence.repository;

/**
 * Ascending order by an entity field.
 */
public class Order {
	private final String field;

	public Order(String pField) {
		this.field = pField;
	}

	public String getField() {
		return field;
	}
}
