/*
 * Spring CRUD service for BenchmarkSite, built on the generic plain service, with one injected
 * repository used as both its read and its write repository. createWithMap builds a new site from
 * the DataMap keys name, baseName, domain, index, clazz and level. ativar, desativar and
 * saveParameters each load a site by id, change it and save it inside one transaction, so the load
 * and the save commit together.
 */
package br.com.evralor.anuncios.prospector.business.service.impl;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.repository.IBenchmarkSiteRepository;
import br.com.evralor.anuncios.prospector.business.service.IBenchmarkService;
import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.gateway.persistence.repository.IReadRepository;
import br.com.evralor.api.gateway.persistence.repository.IWriteRepository;
import br.com.evralor.api.gateway.service.impl.AbstractCrudPlainServiceImpl;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class BenchmarkServiceImpl extends AbstractCrudPlainServiceImpl<Long, BenchmarkSite, BenchmarkSite> implements IBenchmarkService {
    @Inject
    protected IBenchmarkSiteRepository siteRepository;

    public BenchmarkServiceImpl() {
        super(BenchmarkSite.class, BenchmarkSite.class);
    }

    @Override
    protected BenchmarkSite createWithMap(DataMap<Long> pRegister) {
        return new BenchmarkSite(pRegister.getString("name"),
                                 pRegister.getString("baseName"),
                                 pRegister.getString("domain"),
                                 pRegister.getString("index"),
                                 pRegister.getString("clazz"),
                                 pRegister.getInteger("level"));
    }

    @Override
    @Transactional
	public void ativar(Long pSite) {
		BenchmarkSite benchmarkSite = siteRepository.findById(pSite);
		// The state change happens on the loaded entity, and the explicit save that follows writes
		// it through the repository.
		benchmarkSite.ativar();
		siteRepository.save(benchmarkSite);
	}

    @Override
    @Transactional
    public void desativar(Long pSite) {
		BenchmarkSite benchmarkSite = siteRepository.findById(pSite);
		benchmarkSite.desativar();
		siteRepository.save(benchmarkSite);
	}

    @Override
    @Transactional
    public void saveParameters(Long pSiteId, DataMap pDataMap) {
        BenchmarkSite benchmarkSite = siteRepository.findById(pSiteId);
        // Clearing before putAll replaces the whole parameter map. Keys missing from pDataMap are
        // dropped, not kept from the old set.
        benchmarkSite.getParameters().clear();
        benchmarkSite.getParameters().putAll(pDataMap);
        siteRepository.save(benchmarkSite);
    }

    /**
     * Both getters give the base class the same repository, which implements both the read and the
     * write contracts.
     */
    protected IWriteRepository<Long, BenchmarkSite> getWriteRepository() {
        return siteRepository;
    }
    protected IReadRepository<Long, BenchmarkSite> getReadRepository() {
        return siteRepository;
    }
}
