/*
 * Generic JPA repository that builds JPQL from the entity class name and a list of By conditions.
 * where() writes "e.field operator :pN" for each condition and parameters() binds pN at the same
 * index, so both must see the By array in the same order. Reads go through the injected
 * EntityManager. Writes are @Transactional, and save picks insert or update by whether the id is
 * null.
 */
package br.com.evralor.api.gateway.persistence.repository.impl;

import br.com.evralor.api.business.model.IEntity;
import br.com.evralor.api.gateway.persistence.repository.By;
import br.com.evralor.api.gateway.persistence.repository.IReadRepository;
import br.com.evralor.api.gateway.persistence.repository.IWriteRepository;
import br.com.evralor.api.gateway.persistence.repository.Order;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.transaction.annotation.Transactional;

/**
 * JPA repository of one entity class. Writes run in a transaction.
 */
public class WriteRepositoryImpl<ID, E extends IEntity<ID>> implements IReadRepository<ID, E>, IWriteRepository<ID, E>, Serializable {
	private static final long serialVersionUID = -1673390208519584310L;

	/**
	 * Injected by the container; marked transient, so it is not serialized with the repository.
	 */
	@PersistenceContext
	protected transient EntityManager entityManager;

	protected final Class<E> entityClass;

	public WriteRepositoryImpl(Class<E> pEntityClass) {
		this.entityClass = pEntityClass;
	}

	@Override
	public E findById(ID pId) {
		return entityManager.find(entityClass, pId);
	}

	@Override
	public Long count(By... pBy) {
		// With no conditions this counts every row, as the where part is empty.
		TypedQuery<Long> query = entityManager.createQuery("select count(e) from " + entityClass.getName() + " e" + where(pBy), Long.class);
		return parameters(query, pBy).getSingleResult();
	}

	@Override
	public List<E> findBy(int pPage, int pSize, Order pOrder, By... pBy) {
		return findBy(entityClass, pPage, pSize, pOrder, pBy);
	}

	@Override
	public <T> List<T> findBy(Class<T> pClass, int pPage, int pSize, Order pOrder, By... pBy) {
		// Order "id" with By.eq("active", true) gives "select e from <class> e where e.active =
		// :p0 order by e.id".
		String jpql = "select e from " + pClass.getName() + " e" + where(pBy) + (pOrder != null ? " order by e." + pOrder.getField() : "");
		TypedQuery<T> query = entityManager.createQuery(jpql, pClass);
		// Page 2 with size 10 starts at row 20 and returns at most 10 rows.
		query.setFirstResult(pPage * pSize);
		query.setMaxResults(pSize);
		return parameters(query, pBy).getResultList();
	}

	@Override
	@Transactional
	public void insert(E pEntity) {
		entityManager.persist(pEntity);
	}

	@Override
	@Transactional
	public void update(E pEntity) {
		entityManager.merge(pEntity);
	}

	@Override
	@Transactional
	public void save(E pEntity) {
		// insert and update are called on this instance, so under Spring's proxy their own
		// annotations add nothing; the transaction of save covers them.
		if (pEntity.getId() == null) {
			insert(pEntity);
		} else {
			update(pEntity);
		}
	}

	@Override
	@Transactional
	public int updateNamedQuery(String pName, Map<String, Object> pParams) {
		Query query = entityManager.createNamedQuery(pName);
		if (pParams != null) {
			// Each map key names a query parameter; a null map runs the query with none bound.
			pParams.forEach(query::setParameter);
		}
		return query.executeUpdate();
	}

	private String where(By... pBy) {
		StringBuilder where = new StringBuilder();
		// Joins the conditions with "and": two give " where e.a = :p0 and e.b like :p1", and none
		// give an empty string.
		for (int i = 0; i < pBy.length; i++) {
			where.append(i == 0 ? " where " : " and ").append("e.").append(pBy[i].getField()).append(' ').append(pBy[i].getOperator()).append(" :p").append(i);
		}
		return where.toString();
	}

	private <Q extends Query> Q parameters(Q pQuery, By... pBy) {
		for (int i = 0; i < pBy.length; i++) {
			// Parameter names match those written by where() at the same index.
			pQuery.setParameter("p" + i, pBy[i].getValue());
		}
		return pQuery;
	}
}
