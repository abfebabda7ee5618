/*
 * Serializable read form of entity E exposing its id.
 */
package br.com.evralor.api.business.model;

import java.io.Serializable;

/**
 * Plain (list/read) form of the entity E.
 */
public interface IPlainEntity<ID, E> extends Serializable {
	ID getId();
}
