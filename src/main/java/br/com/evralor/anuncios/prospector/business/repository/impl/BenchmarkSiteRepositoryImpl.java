/*
 * Spring component that provides the BenchmarkSite repository. It passes the entity class to the
 * generic WriteRepositoryImpl, which supplies all behaviour, and adds no methods of its own.
 */
package br.com.evralor.anuncios.prospector.business.repository.impl;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.repository.IBenchmarkSiteRepository;
import br.com.evralor.api.gateway.persistence.repository.impl.WriteRepositoryImpl;

import org.springframework.stereotype.Component;

@Component
public class BenchmarkSiteRepositoryImpl extends WriteRepositoryImpl<Long, BenchmarkSite> implements IBenchmarkSiteRepository {
	private static final long serialVersionUID = 7374548782967358934L;

	public BenchmarkSiteRepositoryImpl() {
		super(BenchmarkSite.class);
	}
}
