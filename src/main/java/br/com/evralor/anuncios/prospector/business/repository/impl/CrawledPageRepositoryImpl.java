/*
 * Spring component that provides the CrawledPage repository. It passes the entity class to the
 * generic WriteRepositoryImpl, which supplies all behaviour, and adds no methods of its own.
 */
package br.com.evralor.anuncios.prospector.business.repository.impl;

import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.anuncios.prospector.business.repository.ICrawledPageRepository;
import br.com.evralor.api.gateway.persistence.repository.impl.WriteRepositoryImpl;

import org.springframework.stereotype.Component;

@Component
public class CrawledPageRepositoryImpl extends WriteRepositoryImpl<Long, CrawledPage> implements ICrawledPageRepository {
	private static final long serialVersionUID = 7374548782967358934L;

	public CrawledPageRepositoryImpl() {
		super(CrawledPage.class);
	}
}
