/*
 * End-to-end test of Prospector.main against an in-memory H2 database and a local page server from
 * Pages. It registers a site, saves processor parameters, checks that an inactive site is not
 * crawled, then crawls, processes and lists the contact taken from one page. Output is captured by
 * swapping System.out, and both System.out and jdbc.url are restored in finally.
 */
package br.com.evralor.anuncios.prospector;

import static br.com.evralor.anuncios.prospector.business.service.impl.ProspectorRobotServiceImplTest.html;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.evralor.anuncios.prospector.business.service.impl.ProspectorRobotServiceImplTest.Pages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ProspectorTest {

	@Test
	void commandsRegisterCrawlProcessAndList() throws IOException {
		PrintStream out = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between the contexts that
		// each main call opens and closes; NON_KEYWORDS lets VALUE serve as an identifier.
		System.setProperty("jdbc.url", "jdbc:h2:mem:prospector-main;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		try (Pages pages = new Pages(Map.of("/index.html", html("Anuncio",
				"<div class='anuncio'><p>Nome: Ana Souza</p><p>Telefone: (19) 9 8765-4321 TIM</p><p>Cidade: Campinas SP</p></div>")))) {
			System.setOut(new PrintStream(saida, true));
			Prospector.main(new String[] { "site", "Anuncios", "localhost", pages.url(), "index.html",
					"br.com.evralor.anuncios.prospector.business.service.impl.processor.GenericoPosicaoProcessor", "0" });
			// The new site id is the first all-digit line printed, so other output is skipped.
			String id = saida.toString().lines().filter(it -> it.matches("\\d+")).findFirst().orElseThrow();
			Prospector.main(new String[] { "params", id, "PROCESSOR_APPLY=anuncio", "PROCESSOR_NOME_BEGIN=Nome:", "PROCESSOR_NOME_END=</p>",
					"PROCESSOR_TELEFONE_BEGIN=Telefone:", "PROCESSOR_TELEFONE_END=</p>", "PROCESSOR_CIDADE_BEGIN=Cidade:", "PROCESSOR_CIDADE_END=</p>" });
			Prospector.main(new String[] { "desativar", id });
			Prospector.main(new String[] { "crawl", "main" });
			// Nothing was fetched while the site was inactive.
			assertEquals(Set.of(), pages.requested);
			Prospector.main(new String[] { "ativar", id });
			Prospector.main(new String[] { "crawl", "main" });
			assertEquals(Set.of("/index.html"), pages.requested);
			Prospector.main(new String[] { "process", "main" });
			saida.reset();
			Prospector.main(new String[] { "contacts", "main" });
			// One tab-separated contact row: name, phone, operator and city as the processor
			// shaped them, with null fields printed as "null".
			assertTrue(saida.toString().contains("\tANA SOUZA\t(19)987654321\tnull\tTIM\tCAMPINAS/ SP\tnull"), saida.toString());
		} finally {
			System.setOut(out);
			System.clearProperty("jdbc.url");
		}
	}
}
