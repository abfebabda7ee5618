/*
 * Service contract for one entity type: lookup by id, counting, paged and ordered search under
 * conditions, plain-form search, and insertion from a key-value register.
 */
package br.com.evralor.api.business.service;

import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.business.model.IPlainEntity;
import br.com.evralor.api.gateway.persistence.repository.By;
import br.com.evralor.api.gateway.persistence.repository.Order;

import java.util.List;

/**
 * ID is the key type and E the entity; the plain type is chosen per call.
 */
public interface ICrudService<ID, E> extends IService {
	E findById(ID pId);
	Long count(By... pBy);
	/**
	 * pPage counts from 0: rows pPage * pSize to pPage * pSize + pSize - 1.
	 */
	List<E> findBy(int pPage, int pSize, Order pOrder, By... pBy);
	/**
	 * Same query on the service's plain class.
	 */
	<P extends IPlainEntity<ID, E>> List<P> findPlainBy(int pPage, int pSize, Order pOrder, By... pBy);
	/**
	 * Builds the entity from the register, inserts it and returns it with its id.
	 */
	E create(DataMap<ID> pRegister);
}
