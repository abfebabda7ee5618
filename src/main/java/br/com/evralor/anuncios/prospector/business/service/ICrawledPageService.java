/*
 * Service contract for crawled pages. Beyond CRUD, it creates a page record for a site from
 * identifier, URL, title, raw page and plain text, and clears page-history content.
 */
package br.com.evralor.anuncios.prospector.business.service;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.api.business.service.ICrudService;

public interface ICrawledPageService extends ICrudService<Long, CrawledPage> {
	void create(BenchmarkSite pSite, String pIdentificador, String pUrl, String pTitle, String pPage, String pPlaintext);
	void clearPageHistoryContent();
}
