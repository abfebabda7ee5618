/*
 * Generic CRUD service whose subclass supplies the read and write repositories and a factory that
 * builds an entity from a DataMap. Every read forwards to the read repository, and create builds
 * the entity and then inserts it. The constructor records the entity and plain classes, and
 * plainClass decides which class the plain queries return.
 */
package br.com.evralor.api.gateway.service.impl;

import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.business.model.IPlainEntity;
import br.com.evralor.api.business.service.ICrudService;
import br.com.evralor.api.gateway.persistence.repository.By;
import br.com.evralor.api.gateway.persistence.repository.IReadRepository;
import br.com.evralor.api.gateway.persistence.repository.IWriteRepository;
import br.com.evralor.api.gateway.persistence.repository.Order;

import java.util.List;

/**
 * CRUD service over the repositories of its subclass; plain reads query the plain class P.
 */
public abstract class AbstractCrudPlainServiceImpl<ID, E, P extends IPlainEntity<ID, E>> implements ICrudService<ID, E> {

	protected final Class<E> entityClass;
	protected final Class<P> plainClass;

	public AbstractCrudPlainServiceImpl(Class<E> pEntity, Class<P> pPlain) {
		this.entityClass = pEntity;
		this.plainClass = pPlain;
	}

	protected abstract E createWithMap(DataMap<ID> pRegister);

	protected abstract IWriteRepository<ID, E> getWriteRepository();

	protected abstract IReadRepository<ID, E> getReadRepository();

	@Override
	public E findById(ID pId) {
		return getReadRepository().findById(pId);
	}

	@Override
	public Long count(By... pBy) {
		return getReadRepository().count(pBy);
	}

	@Override
	public List<E> findBy(int pPage, int pSize, Order pOrder, By... pBy) {
		return getReadRepository().findBy(pPage, pSize, pOrder, pBy);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IPlainEntity<ID, E>> List<T> findPlainBy(int pPage, int pSize, Order pOrder, By... pBy) {
		// Rows come back as plainClass whatever T the caller names, so T must match it, because
		// the cast is not checked.
		return (List<T>) getReadRepository().findBy(plainClass, pPage, pSize, pOrder, pBy);
	}

	@Override
	public E create(DataMap<ID> pRegister) {
		// insert persists this same instance, so an id assigned on insert is set on the object
		// returned; for Cidade the built entity starts with a null id.
		E entity = createWithMap(pRegister);
		getWriteRepository().insert(entity);
		return entity;
	}
}
