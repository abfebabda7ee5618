/*
 * Service contract of CRUD operations on Cidade keyed by Long ids.
 */
package br.com.evralor.anuncio.business.service;

import br.com.evralor.anuncio.business.model.Cidade;
import br.com.evralor.api.business.service.ICrudService;

public interface ICidadeService extends ICrudService<Long, Cidade> {
}
