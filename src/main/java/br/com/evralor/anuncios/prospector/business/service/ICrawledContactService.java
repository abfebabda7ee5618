/*
 * Service contract for crawled contacts. Beyond CRUD, it cleans and saves a contact, given either
 * as an entity or as a transfer object plus an identifier.
 */
package br.com.evralor.anuncios.prospector.business.service;

import br.com.evralor.anuncios.prospector.business.entity.CrawledContact;
import br.com.evralor.anuncios.prospector.business.entity.to.CrawledContactTO;
import br.com.evralor.api.business.service.ICrudService;

public interface ICrawledContactService extends ICrudService<Long, CrawledContact> {
	void processar(CrawledContact pContact);
	void save(CrawledContactTO pCrawledContactTO, String pIdentificador);
}
