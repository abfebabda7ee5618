/*
 * Serializable entity exposing its id of type ID.
 */
package br.com.evralor.api.business.model;

import java.io.Serializable;

public interface IEntity<ID> extends Serializable {
	ID getId();
}
