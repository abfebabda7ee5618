/*
 * Spring integration test of the benchmark site service over the configured database. It creates a
 * site from a register, reads it back, replaces its parameters and switches the active flag.
 */
package br.com.evralor.anuncios.prospector.business.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.service.IBenchmarkService;
import br.com.evralor.anuncios.prospector.gateway.configuration.ProspectorConfiguration;
import br.com.evralor.api.business.model.DataMap;

import java.util.Map;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(ProspectorConfiguration.class)
class BenchmarkServiceImplTest {

	@Inject
	IBenchmarkService siteService;

	/**
	 * Builds a register with the keys the site command uses; level is text, as it comes from the
	 * command line.
	 */
	static DataMap<Long> site(String pName, String pBaseName, String pDomain, String pIndex, String pLevel) {
		DataMap<Long> register = new DataMap<>();
		register.put("name", pName);
		register.put("baseName", pBaseName);
		register.put("domain", pDomain);
		register.put("index", pIndex);
		register.put("clazz", "br.com.evralor.anuncios.prospector.business.service.impl.processor.GenericoPosicaoProcessor");
		register.put("level", pLevel);
		return register;
	}

	@Test
	void createSaveParametersAtivarDesativar() {
		BenchmarkSite created = siteService.create(site("Classificados", "localhost", "http://localhost", "index.html", "2"));
		assertNotNull(created.getId());
		BenchmarkSite stored = siteService.findById(created.getId());
		// A new site starts active, and level "2" is stored as the number 2.
		assertTrue(stored.isActive());
		assertEquals(2, stored.getLevel());
		assertEquals("index.html", stored.getIndex());

		DataMap<Long> parameters = new DataMap<>();
		parameters.put("excludes", "logout");
		parameters.put("pageLimit", "10");
		siteService.saveParameters(created.getId(), parameters);
		parameters.remove("excludes");
		// The second save no longer has excludes, and the stored map loses it, so saveParameters
		// replaces the map rather than merging into it.
		siteService.saveParameters(created.getId(), parameters);
		assertEquals(Map.of("pageLimit", "10"), siteService.findById(created.getId()).getParameters());

		// desativar and ativar switch the stored flag, each checked by a fresh findById.
		siteService.desativar(created.getId());
		assertFalse(siteService.findById(created.getId()).isActive());
		siteService.ativar(created.getId());
		assertTrue(siteService.findById(created.getId()).isActive());
	}
}
