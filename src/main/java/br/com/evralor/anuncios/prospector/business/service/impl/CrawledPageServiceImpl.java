/*
 * Stores and clears crawled pages for the crawler. The inherited generic CRUD flow builds entities
 * through createWithMap, which resolves the owning site by id through the benchmark service. Reads
 * and writes both go through the single injected crawled-page repository. create() builds and
 * inserts a page directly, without a DataMap. clearPageHistoryContent runs the entity's named
 * update query with no parameters.
 */
package br.com.evralor.anuncios.prospector.business.service.impl;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.anuncios.prospector.business.entity.view.ViewCrawledPage;
import br.com.evralor.anuncios.prospector.business.repository.ICrawledPageRepository;
import br.com.evralor.anuncios.prospector.business.service.IBenchmarkService;
import br.com.evralor.anuncios.prospector.business.service.ICrawledPageService;
import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.gateway.persistence.repository.IReadRepository;
import br.com.evralor.api.gateway.persistence.repository.IWriteRepository;
import br.com.evralor.api.gateway.service.impl.AbstractCrudPlainServiceImpl;
import br.com.evralor.api.gateway.util.FillHelper;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class CrawledPageServiceImpl extends AbstractCrudPlainServiceImpl<Long, CrawledPage, ViewCrawledPage> implements ICrawledPageService {

	@Inject
	protected ICrawledPageRepository pageHistoryRepository;
	@Inject
	protected IBenchmarkService siteService;
	
	/**
	 * Hands the entity and view classes to the base class, which needs them for its generic
	 * operations.
	 */
	public CrawledPageServiceImpl() {
		super(CrawledPage.class, ViewCrawledPage.class);
	}

	@Override
	protected CrawledPage createWithMap(DataMap<Long> pRegister) {
		// The site is looked up by the map's "siteId" value, and the keys "identificador", "url",
		// "title", "page" and "pPlain" feed the constructor arguments in that order.
		BenchmarkSite benchmarkSite = FillHelper.fillEntityById(this.siteService, pRegister.getLong("siteId"));
		return new CrawledPage(benchmarkSite, pRegister.getString("identificador"), pRegister.getString("url"), pRegister.getString("title"), pRegister.getString("page"), pRegister.getString("pPlain"));
	}

	@Override
	protected IWriteRepository<Long, CrawledPage> getWriteRepository() {
		return this.pageHistoryRepository;
	}

	@Override
	protected IReadRepository<Long, CrawledPage> getReadRepository() {
		// The read path returns the same repository as the write path, so both sides see the same
		// store.
		return this.pageHistoryRepository;
	}


	@Override
	public void create(BenchmarkSite pBenchmarkSite, String pIdentificador, String pUrl, String pTitle, String pContentPage, String pText) {
		CrawledPage pageHistory = new CrawledPage(pBenchmarkSite, pIdentificador, pUrl, pTitle, pContentPage, pText);
		// This inserts straight into the repository, bypassing createWithMap and any map-based
		// flow in the base class.
		this.pageHistoryRepository.insert(pageHistory);
	}

	@Override
	public void clearPageHistoryContent(){
		this.pageHistoryRepository.updateNamedQuery(CrawledPage.QRY_CLEAN_PAGE_HISTORY, null);
	}
}
