/*
 * Static helper that resolves an id to its entity through any CRUD service and skips the lookup
 * for null ids.
 */
package br.com.evralor.api.gateway.util;

import br.com.evralor.api.business.service.ICrudService;

public final class FillHelper {

	private FillHelper() {
	}

	/**
	 * The entity with that id from the service; a null id gives null.
	 */
	public static <ID, E> E fillEntityById(ICrudService<ID, E> pService, ID pId) {
		return pId != null ? pService.findById(pId) : null;
	}
}
