/*
 * Spring component that provides the CrawledContact repository. It passes the entity class to the
 * generic WriteRepositoryImpl, which supplies all the read and write behaviour, and adds no
 * methods of its own.
 */
package br.com.evralor.anuncios.prospector.business.repository.impl;

import br.com.evralor.anuncios.prospector.business.entity.CrawledContact;
import br.com.evralor.anuncios.prospector.business.repository.ICrawledContactRepository;
import br.com.evralor.api.gateway.persistence.repository.impl.WriteRepositoryImpl;

import org.springframework.stereotype.Component;

@Component
public class CrawledContactRepositoryImpl extends WriteRepositoryImpl<Long, CrawledContact> implements ICrawledContactRepository {
	private static final long serialVersionUID = 7374548782967358934L;

	public CrawledContactRepositoryImpl() {
		super(CrawledContact.class);
	}
}
