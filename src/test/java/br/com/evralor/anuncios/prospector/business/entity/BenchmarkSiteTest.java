/*
 * Unit tests of BenchmarkSite's parameter getters and city templating. Sites are built without
 * Spring from templates with placeholders.
 */
package br.com.evralor.anuncios.prospector.business.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BenchmarkSiteTest {

	/**
	 * Puts the parameters into the map returned by getParameters, where the getters read them.
	 */
	static BenchmarkSite site(Map<String, String> pParameters) {
		BenchmarkSite site = new BenchmarkSite("Site", "{cidade_nome}.x", "http://{estado_sigla}.x", "{cidade_codigo}/{estado_codigo}", "Processor", null);
		site.getParameters().putAll(pParameters);
		return site;
	}

	@Test
	void parametersWhenAbsent() {
		BenchmarkSite site = site(Map.of());
		// Defaults with no parameters: no excludes, page limit 1000, bar count -1, debug off, no
		// sleep setting, and level 1 although the level given was null.
		assertEquals(Set.of(), site.getExcludes());
		assertEquals(1000, site.getPageLimit());
		assertEquals(-1, site.getBarCount());
		assertFalse(site.isDebug());
		assertFalse(site.hasSleepConfig());
		assertEquals(0L, site.getSleepConfig());
		assertEquals(1, site.getLevel());
	}

	@Test
	void parametersParsed() {
		// excludes is split at ';' and blanks are dropped after trimming; debug counts as on even
		// for the text "false".
		BenchmarkSite site = site(Map.of("excludes", " a; ;b ", "pageLimit", "5", "barCount", "3", "debug", "false", "SLEEP_TIME", "20"));
		assertEquals(Set.of("a", "b"), site.getExcludes());
		assertEquals(5, site.getPageLimit());
		assertEquals(3, site.getBarCount());
		assertTrue(site.isDebug());
		assertTrue(site.hasSleepConfig());
		assertEquals(20L, site.getSleepConfig());
		// A non-numeric pageLimit fails when it is read, not when it is stored.
		assertThrows(NumberFormatException.class, () -> site(Map.of("pageLimit", "muitas")).getPageLimit());
	}

	@Test
	void applyCityFillsCopiesOfTheTemplates() {
		BenchmarkSite site = site(Map.of());
		assertEquals("{cidade_nome}.x", site.getWorkBaseName());
		// applyCity fills work copies of the templates while the templates keep their
		// placeholders, so a second city starts from them again.
		site.applyCity("rio", "3304557", "RJ", "33");
		assertEquals("rio.x", site.getWorkBaseName());
		assertEquals("http://RJ.x", site.getWorkDomain());
		assertEquals("3304557/33", site.getWorkIndex());
		site.applyCity("santos", "3548500", "SP", "35");
		assertEquals("santos.x", site.getWorkBaseName());
		assertEquals("{cidade_codigo}/{estado_codigo}", site.getIndex());
	}
}
