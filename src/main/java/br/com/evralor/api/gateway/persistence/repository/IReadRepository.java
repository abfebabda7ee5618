/*
 * Read contract for one entity type: lookup by id, counting, and paged, ordered searches under
 * conditions.
 */
package br.com.evralor.api.gateway.persistence.repository;

import java.util.List;

public interface IReadRepository<ID, E> {
	E findById(ID pId);
	Long count(By... pBy);
	List<E> findBy(int pPage, int pSize, Order pOrder, By... pBy);
	/**
	 * The same query on another mapped class, such as the entity's plain form.
	 */
	<T> List<T> findBy(Class<T> pClass, int pPage, int pSize, Order pOrder, By... pBy);
}
