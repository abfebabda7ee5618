/*
 * Strategy contract for page processors. supports decides whether an implementation handles a
 * given site and page, and process turns a site's pages into contact transfer objects.
 */
package br.com.evralor.anuncios.prospector.business.service;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.anuncios.prospector.business.entity.to.CrawledContactTO;

import java.util.List;

public interface IProcessPage {
	boolean supports(BenchmarkSite pSite, CrawledPage pPage);
	List<CrawledContactTO> process(BenchmarkSite pSite, List<CrawledPage> pPages);
}
