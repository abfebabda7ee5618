/*
 * Tests the contact service inside the Spring context built from ProspectorConfiguration. Building
 * a CrawledContact with a null name fails. processar normalizes a contact and stores it marked as
 * processed, and findById reads it back. The phone, carrier and state helpers are also called on a
 * plain instance created outside the context.
 */
package br.com.evralor.anuncios.prospector.business.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.evralor.anuncios.prospector.business.entity.CrawledContact;
import br.com.evralor.anuncios.prospector.business.service.ICrawledContactService;
import br.com.evralor.anuncios.prospector.gateway.configuration.ProspectorConfiguration;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(ProspectorConfiguration.class)
class CrawledContactServiceImplTest {

	@Inject
	ICrawledContactService contactService;

	@Test
	void nullNameIsRefused() {
		// The third constructor argument is the name, so passing null there must fail at
		// construction, before any service call, with a message that mentions 'nome'.
		IllegalArgumentException erro = assertThrows(IllegalArgumentException.class,
				() -> new CrawledContact("(19) 9 8765-4321", null, null, null, null, null, null, "x"));
		assertTrue(erro.getMessage().contains("nome"));
	}

	@Test
	void processarNormalizesAndStores() {
		// The input mixes cases: the first phone ends with the carrier word 'tim', the second
		// phone is empty, the e-mail has surrounding spaces, and the city has a 'Cidade de'
		// prefix. The asserts expect the carrier moved to operadora as 'TIM', the empty phone
		// turned into null, the e-mail trimmed, and the city reduced to 'CAMPINAS/ SP'.
		CrawledContact contact = new CrawledContact("(19) 9 8765-4321 tim", "", "ana souza", "Cidade de Campinas SP", null, " ana@x.com ", null, "contato-processar");
		contactService.processar(contact);
		// Reading the contact back by id means the asserts check the stored values.
		CrawledContact stored = contactService.findById(contact.getId());
		assertEquals("(19)987654321", stored.getTelefone1());
		assertNull(stored.getTelefone2());
		assertEquals("TIM", stored.getOperadora());
		assertEquals("CAMPINAS/ SP", stored.getCidade());
		assertEquals("ANA SOUZA", stored.getNome());
		assertEquals("ana@x.com", stored.getEmail());
		assertTrue(stored.isProcessado());
	}

	@Test
	void telefoneOperadoraEstadoRules() {
		// Created with new rather than injected, so these helpers must work without the context.
		CrawledContactServiceImpl service = new CrawledContactServiceImpl();
		assertEquals("(19)987654321", service.processarTelefone("(19) 9 8765-4321", true));
		// A leading trunk zero is dropped from the area code, so '019 3834-3456' becomes
		// '(19)38343456'. A number with no area code keeps only its digits.
		assertEquals("(19)38343456", service.processarTelefone("019 3834-3456", true));
		assertEquals("(19)987654321", service.processarTelefone("(019) 98765-4321", true));
		assertEquals("(19)38343456", service.processarTelefone("1938343456", true));
		assertEquals("987654321", service.processarTelefone("9 8765-4321", true));
		// When two numbers are separated by '/', the boolean chooses the first (true) or the
		// second (false).
		assertEquals("(19)987654321", service.processarTelefone("19987654321 / 1938343456", true));
		assertEquals("(19)38343456", service.processarTelefone("19987654321 / 1938343456", false));
		assertNull(service.processarTelefone("", true));

		// Carriers come out in the order 'Whatsapp, TIM' whatever order the input uses, and text
		// with no known carrier, such as '1234', gives null.
		assertEquals("Whatsapp, TIM", service.processarOperadora("tim / whatsapp", null));
		assertNull(service.processarOperadora("1234", ""));

		// A trailing two-letter state code or a full state name becomes '/ UF'. Text with no
		// recognized state, such as 'SEM ESTADO', is returned unchanged.
		assertEquals("CAMPINAS/ SP", service.processaEstado("CAMPINAS SP"));
		assertEquals("CAMPO GRANDE/ MS", service.processaEstado("CAMPO GRANDE MATO GROSSO DO SUL"));
		assertEquals("SEM ESTADO", service.processaEstado("SEM ESTADO"));
		assertEquals("NOSSA SENHORA DO SOCORRO/ SE", service.processaEstado("NOSSA SENHORA DO SOCORRO SE"));
		assertEquals("SAO PAULO/ SP", service.processaEstado("SAO PAULO SP"));
	}
}
