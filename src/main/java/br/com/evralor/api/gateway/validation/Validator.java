/*
 * Reflective checker that collects messages across constraintsJPA calls, which return this so
 * calls can be chained, and throws all of them at once in build. It reads private fields by making
 * them accessible.
 */
package br.com.evralor.api.gateway.validation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;

/**
 * Collects constraint failures and reports them all in build().
 */
public class Validator {

	private final List<String> erros = new ArrayList<>();

	/**
	 * Checks each @Column field: a null where nullable = false, a String longer than length.
	 */
	public Validator constraintsJPA(Object pEntity) {
		// Walks up the superclasses to Object, so inherited @Column fields are checked too.
		for (Class<?> type = pEntity.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				field.setAccessible(true);
				Object value;
				try {
					value = field.get(pEntity);
				} catch (IllegalAccessException pErro) {
					throw new IllegalStateException(pErro);
				}
				if (value == null && !column.nullable()) {
					erros.add(field.getName() + " obrigatorio");
				} else if (value instanceof String && ((String) value).length() > column.length()) {
					erros.add(field.getName() + " maior que " + column.length());
				}
			}
		}
		return this;
	}

	public void build() {
		if (!erros.isEmpty()) {
			// Messages are joined with ", ", for example "nome obrigatorio, estado maior que 2".
			throw new IllegalArgumentException(String.join(", ", erros));
		}
	}
}
