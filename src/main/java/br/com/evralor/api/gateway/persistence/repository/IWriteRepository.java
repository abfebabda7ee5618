/*
 * Write contract for one entity type: insert, update, save, and bulk updates through named
 * queries.
 */
package br.com.evralor.api.gateway.persistence.repository;

import java.util.Map;

public interface IWriteRepository<ID, E> {
	void insert(E pEntity);
	void update(E pEntity);
	/**
	 * Inserts when the id is null, else updates.
	 */
	void save(E pEntity);
	int updateNamedQuery(String pName, Map<String, Object> pParams);
}
