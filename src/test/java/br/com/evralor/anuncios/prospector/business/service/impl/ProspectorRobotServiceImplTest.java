/*
 * Runs the robot against a real HTTP server. Pages serves fixed HTML on localhost and records
 * every request. site(...) creates a benchmark site pointing at that server and saves its
 * parameters, and robot.save crawls it. The tests then compare the stored page titles and the
 * requested paths. The contact test instead creates pages directly and runs robot.process to
 * extract contacts. The site field holds the last site created, and the @AfterEach deactivates it,
 * so every test must call site(...).
 */
package br.com.evralor.anuncios.prospector.business.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.evralor.anuncio.business.service.ICidadeService;
import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledContact;
import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.anuncios.prospector.business.service.IBenchmarkService;
import br.com.evralor.anuncios.prospector.business.service.ICrawledContactService;
import br.com.evralor.anuncios.prospector.business.service.ICrawledPageService;
import br.com.evralor.anuncios.prospector.business.service.IProspectorRobotService;
import br.com.evralor.anuncios.prospector.gateway.configuration.ProspectorConfiguration;
import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.gateway.persistence.repository.By;
import br.com.evralor.api.gateway.persistence.repository.Order;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(ProspectorConfiguration.class)
public class ProspectorRobotServiceImplTest {

	/**
	 * Serves the given pages on a free localhost port, by path and query, and records each request.
	 */
	public static class Pages implements AutoCloseable {
		/**
		 * The handler adds to this set on the server's thread while the test thread reads it, so
		 * it needs a concurrent set.
		 */
		public final Set<String> requested = new ConcurrentSkipListSet<>();
		final HttpServer server;

		public Pages(Map<String, String> pPages) throws IOException {
			// Port 0 lets the system pick a free port, which url() reads back.
			server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			server.createContext("/", exchange -> {
				// The key joins the path and '?query', so '/' and '/?p=2' are separate entries
				// both in the page map and in requested.
				String path = exchange.getRequestURI().getPath() + (exchange.getRequestURI().getQuery() != null ? "?" + exchange.getRequestURI().getQuery() : "");
				requested.add(path);
				String page = pPages.get(path);
				byte[] body = (page != null ? page : "").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				// Unknown paths get a 404 with no body. A length of -1 tells HttpServer there is
				// no body, whereas 0 would mean chunked encoding.
				exchange.sendResponseHeaders(page != null ? 200 : 404, body.length == 0 ? -1 : body.length);
				try (OutputStream output = exchange.getResponseBody()) {
					output.write(body);
				}
			});
			server.start();
		}

		public String url() {
			return "http://localhost:" + server.getAddress().getPort();
		}

		@Override
		public void close() {
			server.stop(0);
		}
	}

	/**
	 * The title becomes the stored page title, prefixed with the link depth, for example '[1] A'.
	 */
	public static String html(String pTitle, String pBody) {
		return "<html><head><title>" + pTitle + "</title></head><body>" + pBody + "</body></html>";
	}

	@Inject
	IBenchmarkService siteService;
	@Inject
	ICrawledPageService pageService;
	@Inject
	ICrawledContactService contactService;
	@Inject
	ICidadeService cidadeService;
	@Inject
	IProspectorRobotService robot;
	@Inject
	DataSource dataSource;

	BenchmarkSite site;

	/**
	 * Runs after every test on the site field. If a test never called site(...), the field would
	 * be null here.
	 */
	@AfterEach
	void desativar() {
		siteService.desativar(site.getId());
	}

	BenchmarkSite site(String pName, String pDomain, String pIndex, String pLevel, Map<String, String> pParameters) {
		site = siteService.create(BenchmarkServiceImplTest.site(pName, "localhost", pDomain, pIndex, pLevel));
		DataMap<Long> parameters = new DataMap<>();
		parameters.putAll(pParameters);
		siteService.saveParameters(site.getId(), parameters);
		return site = siteService.findById(site.getId());
	}

	/**
	 * Maps each stored URL, with the server's base URL removed, to its title, in path order. If
	 * one URL was stored twice, its titles are joined with '|', so a duplicate shows up as a
	 * mismatch.
	 */
	Map<String, String> stored(String pIdentificador, String pDomain) {
		return pageService.findBy(0, 50, new Order("id"), By.like("identificador", pIdentificador)).stream()
				.collect(Collectors.toMap(it -> it.getUrl().replace(pDomain, ""), CrawledPage::getTitle, (a, b) -> a + "|" + b, TreeMap::new));
	}

	@Test
	void crawlFollowsResolvedLinks() throws IOException {
		// The links cover an absolute path, the relative 'b/c.html', the query-only '?p=2', the
		// excluded '/sair.html', another host, a link back to '/', and mailto. From /b/c.html,
		// '../d.html' and './e.html#x' resolve to /d.html and /b/e.html, with the fragment
		// dropped.
		try (Pages pages = new Pages(Map.of(
				"/", html("Home", "<a href='/a.html'>a</a> <a href='b/c.html'>c</a> <a href='?p=2'>2</a> <a href='/sair.html'>sair</a>"
						+ " <a href='http://outro.example/x.html'>x</a> <a href='/'>home</a> <a href='mailto:a@b.c'>m</a>"),
				"/a.html", html("A", ""),
				"/?p=2", html("P2", ""),
				"/b/c.html", html("C", "<a href='../d.html'>d</a> <a href='./e.html#x'>e</a>"),
				"/d.html", html("D", "<a href='/a.html'>a</a>"),
				"/b/e.html", html("E", "")))) {
			BenchmarkSite crawl = site("Crawl", pages.url(), "", "2", Map.of("excludes", "sair"));
			robot.save("crawl", crawl);

			// The identificador is the save name plus the site id padded to six digits, so id 42
			// gives 'crawl-000042'.
			String identificador = "crawl-" + String.format("%06d", crawl.getId());
			assertEquals(Map.of("/", "[0] Home", "/a.html", "[1] A", "/?p=2", "[1] P2", "/b/c.html", "[1] C", "/d.html", "[2] D", "/b/e.html", "[2] E"),
					stored(identificador, pages.url()));
			// The requested set shows that the excluded, off-host and mailto links were never
			// fetched. The count of 6 shows that no page was stored twice.
			assertEquals(Set.of("/", "/a.html", "/?p=2", "/b/c.html", "/d.html", "/b/e.html"), pages.requested);
			assertEquals(6L, pageService.count(By.eq("identificador", identificador)));
		}
	}

	@Test
	void crawlSavesOnlyPagesMatchingThePattern() throws IOException {
		try (Pages pages = new Pages(Map.of(
				"/", html("Home", "<p>Anúncio em São Paulo, Telefone: 1938343456</p><a href='/a.html'>a</a>"),
				"/a.html", html("A", "<p>Sem telefone</p>")))) {
			// Both pages are fetched, but only the one whose text matches the patternToSave regex
			// 'Telefone: \d+' is stored. The accented text checks that UTF-8 survives the round
			// trip.
			robot.save("padrao", site("Padrao", pages.url(), "", "1", Map.of("patternToSave", "Telefone: \\d+")));

			List<CrawledPage> salvas = pageService.findBy(0, 50, new Order("id"), By.like("identificador", "padrao-"));
			assertEquals(Set.of("/", "/a.html"), pages.requested);
			assertEquals(1, salvas.size());
			assertTrue(salvas.get(0).getPage().contains("Anúncio em São Paulo"));
		}
	}

	@Test
	void crawlByCityVisitsOnlyBenchmarkCities() throws IOException {
		try (Pages pages = new Pages(Map.of("/Campinas-SP.html", html("Campinas", ""), "/Santos-SP.html", html("Santos", "")))) {
			// The index is a template with {cidade_nome} and {estado_sigla}, and level 0 follows
			// no links. by_city is set straight in anp_site, and the site is read again before
			// save so that the robot sees the flag.
			BenchmarkSite porCidade = site("Por cidade", pages.url(), "{cidade_nome}-{estado_sigla}.html", "0", Map.of());
			new JdbcTemplate(dataSource).update("UPDATE anp_site SET by_city = TRUE WHERE id = ?", porCidade.getId());
			// Only Campinas has benckmark 'true', so only /Campinas-SP.html may be requested.
			cidadeService.create(cidade("Campinas", "true"));
			cidadeService.create(cidade("Santos", "false"));

			robot.save("cidade", siteService.findById(porCidade.getId()));

			assertEquals(Set.of("/Campinas-SP.html"), pages.requested);
			assertEquals(Map.of("/Campinas-SP.html", "[0] Campinas"), stored("cidade-", pages.url()));
		}
	}

	/**
	 * Every city gets the same codigo and state; only the name and the benckmark flag vary.
	 */
	static DataMap<Long> cidade(String pNome, String pBenckmark) {
		DataMap<Long> cidade = new DataMap<>();
		cidade.put("nome", pNome);
		cidade.put("codigo", "3509502");
		cidade.put("estado", "SP");
		cidade.put("estadoCodigo", "35");
		cidade.put("benckmark", pBenckmark);
		return cidade;
	}

	@Test
	void processExtractsContactsOnce() {
		// PROCESSOR_APPLY names the 'anuncio' class. The BEGIN/END pairs are the markers between
		// which the name, phone and city are cut.
		site("Processo", "http://localhost", "", "1", Map.of("PROCESSOR_APPLY", "anuncio",
				"PROCESSOR_NOME_BEGIN", "Nome:", "PROCESSOR_NOME_END", "</p>",
				"PROCESSOR_TELEFONE_BEGIN", "Telefone:", "PROCESSOR_TELEFONE_END", "</p>",
				"PROCESSOR_CIDADE_BEGIN", "Cidade:", "PROCESSOR_CIDADE_END", "</p>"));
		// Fifty filler pages fill the first result page of 50, so findBy(1, 50, ...) below returns
		// exactly the two pages with data.
		for (int i = 0; i < 50; i++) {
			pageService.create(site, "processo-1", "http://localhost/outra", "[1] outra", "<p>outra</p>", "");
		}
		// Only this page has the 'anuncio' class. The next page has a name and a phone but no such
		// class, so it is expected to end up processed but not prospected.
		pageService.create(site, "processo-1", "http://localhost/1", "[1] 1",
				"<div class='anuncio'><p>Nome: <b>Ana Souza</b></p><p>Telefone: (19) 9 8765-4321 TIM</p><p>Cidade: Campinas SP</p></div>", "");
		pageService.create(site, "processo-1", "http://localhost/2", "[1] 2", "<div><p>Nome: Bia</p><p>Telefone: 1938343456</p></div>", "");

		robot.process(site, "processo", false);

		// Exactly one contact must come from the 'anuncio' page, normalized like processar does
		// it.
		List<CrawledContact> contacts = contactService.findBy(0, 50, new Order("id"), By.like("identificador", "@processo"));
		assertEquals(1, contacts.size());
		CrawledContact contact = contacts.get(0);
		assertEquals("(19)987654321", contact.getTelefone1());
		assertEquals("TIM", contact.getOperadora());
		assertEquals("CAMPINAS/ SP", contact.getCidade());
		assertEquals("ANA SOUZA", contact.getNome());
		List<CrawledPage> pages = pageService.findBy(1, 50, new Order("id"), By.like("identificador", "processo"));
		// Processed marks every page that was examined; prospected marks only the page that gave a
		// contact.
		assertTrue(pages.get(0).isProcessed() && pages.get(0).isProspected());
		assertTrue(pages.get(1).isProcessed());
		assertFalse(pages.get(1).isProspected());

		// A second run with false adds no contact. With true, the count rises to 2, so that flag
		// runs pages again that were already processed.
		robot.process(site, "processo", false);
		assertEquals(1L, contactService.count(By.like("identificador", "@processo")));
		robot.process(site, "processo", true);
		assertEquals(2L, contactService.count(By.like("identificador", "@processo")));
	}
}
