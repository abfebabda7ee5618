/*
 * Tests the substring helper of AbstractProcessor through a GenericoPosicaoProcessor. It checks
 * marker matching that ignores case, optional removal of the begin marker, and alternative markers
 * separated by ';' and paired by position. Bad input returns '[ERRO] ...' text instead of
 * throwing.
 */
package br.com.evralor.anuncios.prospector.business.service.impl.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AbstractProcessorTest {

	final AbstractProcessor processor = new GenericoPosicaoProcessor();

	@Test
	void substringCutsBetweenMarkers() {
		// 'nome:' and '</P>' match despite their case. true drops the begin marker and the space
		// after it, giving 'Ana'; false keeps 'Nome: Ana'.
		assertEquals("Ana", processor.substring("<p>Nome: Ana</p>", "nome:", "</P>", true));
		assertEquals("Nome: Ana", processor.substring("<p>Nome: Ana</p>", "nome:", "</P>", false));
		// The three-argument form also drops the marker. The first begin marker found uses the end
		// marker at the same position: 'Fone:' is third, so it pairs with the third end, '</p>'.
		assertEquals("1234", processor.substring("<p>Fone: 1234</p>", "Telefone:;Celular:;Fone:", "</p>;<br>;</p>"));
	}

	@Test
	void substringErrors() {
		// An end marker that appears only before the begin marker counts as an error, not as an
		// empty result.
		assertEquals("[ERRO] CONTEM FIM ANTES DO INICIO", processor.substring("</p>Nome: Ana", "Nome:", "</p>"));
		assertEquals("[ERRO] NAO CONTEM FIM", processor.substring("Nome: Ana", "Nome:", "</p>"));
		// 'Nome:' is second, so it pairs with '<br>', which is absent, even though '</p>' appears
		// elsewhere in the lists.
		assertEquals("[ERRO] NAO CONTEM FIM", processor.substring("Nome: Ana", "Telefone:;Nome:", "</p>;<br>"));
		assertEquals("[ERRO] NAO CONTEM FIM", processor.substring("Nome: Ana</p>Fone: 1", "Nome:;Fone:", "<br>;</p>"));
		assertEquals("[ERRO] NAO CONTEM INICIO", processor.substring("Nome: Ana</p>", "Telefone:", "</p>"));
	}
}
