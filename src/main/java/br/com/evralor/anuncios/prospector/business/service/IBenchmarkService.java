/*
 * Service contract for BenchmarkSite CRUD. It adds switching a site on or off by id and replacing
 * a site's stored parameter map.
 */
package br.com.evralor.anuncios.prospector.business.service;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.business.service.ICrudService;

public interface IBenchmarkService extends ICrudService<Long, BenchmarkSite> {
    void ativar(Long pSite);
    void desativar(Long pSite);
    void saveParameters(Long pSiteId, DataMap pDataMap);
}
