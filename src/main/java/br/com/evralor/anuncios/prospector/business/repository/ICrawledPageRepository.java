/*
 * Repository contract for CrawledPage entities keyed by Long. It combines the shared read and
 * write operations and adds nothing.
 */
package br.com.evralor.anuncios.prospector.business.repository;

import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.api.gateway.persistence.repository.IReadRepository;
import br.com.evralor.api.gateway.persistence.repository.IWriteRepository;

public interface ICrawledPageRepository extends IReadRepository<Long, CrawledPage>, IWriteRepository<Long, CrawledPage> {

}
