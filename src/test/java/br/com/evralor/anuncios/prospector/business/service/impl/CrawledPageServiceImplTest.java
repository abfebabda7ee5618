/*
 * Checks the round trip of a crawled page. A page created from a DataMap is linked to its
 * benchmark site. clearPageHistoryContent rewrites the stored page text. findPlainBy then returns
 * the page as a ViewCrawledPage that carries the site's description and the cleaned text.
 */
package br.com.evralor.anuncios.prospector.business.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.anuncios.prospector.business.entity.view.ViewCrawledPage;
import br.com.evralor.anuncios.prospector.business.service.IBenchmarkService;
import br.com.evralor.anuncios.prospector.business.service.ICrawledPageService;
import br.com.evralor.anuncios.prospector.gateway.configuration.ProspectorConfiguration;
import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.gateway.persistence.repository.By;
import br.com.evralor.api.gateway.persistence.repository.Order;

import java.util.List;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(ProspectorConfiguration.class)
class CrawledPageServiceImplTest {

	@Inject
	IBenchmarkService siteService;
	@Inject
	ICrawledPageService pageService;

	@Test
	void createCleanAndReadThroughView() {
		// The site is named 'Paginas', and the view must report that name later through
		// getSiteDesc.
		BenchmarkSite site = siteService.create(BenchmarkServiceImplTest.site("Paginas", "localhost", "http://localhost", "", "1"));
		DataMap<Long> register = new DataMap<>();
		// DataMap values are strings, so the site id is passed as text under the field name
		// siteId.
		register.put("siteId", site.getId().toString());
		register.put("identificador", "pagina-view");
		register.put("url", "http://localhost/a.html");
		register.put("title", "[0] A");
		// The doubled backslashes put literal backslash-n and backslash-t pairs into the text, not
		// control characters. After cleaning, the view expects each pair replaced by one space:
		// '<p>um dois quatro</p>'.
		register.put("page", "<p>um\\ndois\\tquatro</p>");
		CrawledPage page = pageService.create(register);
		assertEquals(site.getId(), pageService.findById(page.getId()).getBenchmarkSite().getId());

		pageService.clearPageHistoryContent();

		// The arguments ask for the first 10 rows ordered by id, filtered with a like on
		// identificador.
		List<ViewCrawledPage> views = pageService.findPlainBy(0, 10, new Order("id"), By.like("identificador", "pagina-view"));
		assertEquals(1, views.size());
		assertEquals(page.getId(), views.get(0).getId());
		assertEquals("Paginas", views.get(0).getSiteDesc());
		assertEquals("<p>um dois quatro</p>", views.get(0).getPage());
	}
}
