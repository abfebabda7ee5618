/*
 * Cleans and stores contacts scraped from crawled pages. save wraps a transfer object and
 * identifier in a CrawledContact and passes it to processar. processar reads optional word lists
 * from the current tenant, derives carrier names from the raw phone text, formats both phones,
 * adds the state to the city, strips words from the name, keeps the email only if it has an @,
 * then marks the contact processed and saves it. The phone, city, name and email helpers return
 * null for null or empty input, so a blank field stays null.
 */
package br.com.evralor.anuncios.prospector.business.service.impl;

import br.com.evralor.anuncios.prospector.business.entity.CrawledContact;
import br.com.evralor.anuncios.prospector.business.entity.to.CrawledContactTO;
import br.com.evralor.anuncios.prospector.business.repository.ICrawledContactRepository;
import br.com.evralor.anuncios.prospector.business.service.ICrawledContactService;
import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.gateway.persistence.repository.IReadRepository;
import br.com.evralor.api.gateway.persistence.repository.IWriteRepository;
import br.com.evralor.api.gateway.security.ContextResolver;
import br.com.evralor.api.gateway.service.impl.AbstractCrudPlainServiceImpl;
import br.com.evralor.api.gateway.util.StringUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.text.WordUtils;
import org.springframework.stereotype.Component;

@Component
public class CrawledContactServiceImpl extends AbstractCrudPlainServiceImpl<Long, CrawledContact, CrawledContact> implements ICrawledContactService {
	/**
	 * Pairs of state code and unaccented upper-case state name, scanned in list order by
	 * processaEstado, where the first match wins. Order decides overlaps: MATO GROSSO DO SUL comes
	 * before MATO GROSSO, and PARAIBA and PARANA come before PARA, so the longer names match
	 * first.
	 */
	protected static List<String[]> estados = Arrays.asList(new String[][] { { "AP", "AMAPA" }, { "AM", "AMAZONAS" }, { "MS", "MATO GROSSO DO SUL" }, { "MT", "MATO GROSSO" }, { "MG", "MINAS GERAIS" }, { "DF", "DISTRITO FEDERAL" }, { "PB", "PARAIBA" }, { "PR", "PARANA" }, { "RJ", "RIO DE JANEIRO" },
		{ "RN", "RIO GRANDE DO NORTE" }, { "RS", "RIO GRANDE DO SUL" }, { "RR", "RORAIMA" }, { "SC", "SANTA CATARINA" }, { "SP", "SAO PAULO" }, { "CE", "CEARA" }, { "AL", "ALAGOAS" }, { "BA", "BAHIA" }, { "ES", "ESPIRITO SANTO" }, { "MA", "MARANHAO" }, { "GO", "GOIAS" }, { "PI", "PIAUI" },
		{ "PE", "PERNAMBUCO" }, { "RO", "RONDONIA" }, { "TO", "TOCANTINS" }, { "SE", "SERGIPE" }, { "PA", "PARA" }, { "AC", "ACRE" } });

	@Inject
	protected ICrawledContactRepository contactRepository;

	public CrawledContactServiceImpl() {
		super(CrawledContact.class, CrawledContact.class);
	}

	@Override
	protected CrawledContact createWithMap(DataMap<Long> pRegister) {
		return null;
	}

	/**
	 * Joins both raw phone strings and searches them case-insensitively by substring for carrier
	 * keywords, listing hits in a fixed order. Example: "(19) 98765-4321 vivo whatsapp" with a
	 * null second phone gives "Whatsapp, VIVO". A null phone joins as the text "null", which
	 * matches no keyword. No hit returns null.
	 */
	protected String processarOperadora(String pTelefone1, String pTelefone2) {
		String telefone = pTelefone1 + " " + pTelefone2;
		String operadora = "";

		if (telefone.toUpperCase().contains("WHATS")) {
			operadora += "Whatsapp, ";
		}
		if (telefone.toUpperCase().contains("TIM")) {
			operadora += "TIM, ";
		}
		if (telefone.toUpperCase().contains("CLARO")) {
			operadora += "CLARO, ";
		}
		if (telefone.toUpperCase().contains("OI")) {
			operadora += "OI, ";
		}
		if (telefone.toUpperCase().contains("VIVO")) {
			operadora += "VIVO, ";
		}
		if (telefone.toUpperCase().contains("NEXTEL")) {
			operadora += "NEXTEL, ";
		}

		// Drops the trailing ", " left by the last append.
		return operadora.length() > 0 ? operadora.substring(0, operadora.length() - 2) : null;
	}

	/**
	 * Strips every non-digit, then splits and formats the number. Examples with pDivisionFirst
	 * true: "(19) 9 8765-4321" gives 11 digits and "(19)987654321"; "(019) 98765-4321" gives 12
	 * digits with a leading 0 and "(19)987654321"; "1938343456" gives 10 digits and
	 * "(19)38343456". Other lengths stay bare digits, and text with no digits returns an empty
	 * string, not null.
	 */
	protected String processarTelefone(String pTelefone, boolean pDivisionFirst) {
		String telefone = null;
		if (pTelefone != null && !pTelefone.isEmpty()) {
			telefone = pTelefone.replaceAll("[\\D]", "");
			telefone = telefone.trim();

			// More than 11 digits is split, except for 12 digits with a leading 0. pDivisionFirst
			// keeps the first 11 digits; otherwise the digits from the 12th on are kept, and with no
			// split there are none, so null is returned.
			if (telefone.length() > 11 && (telefone.length() != 12 || telefone.indexOf("0") != 0)) {
				if (pDivisionFirst) {
					telefone = telefone.substring(0, 11);
				} else {
					// Example: "19987654321 1938343456" gives 21 digits. Here the false case keeps
					// "1938343456", which then formats as 10 digits to "(19)38343456".
					telefone = telefone.substring(11, telefone.length());
				}
			} else if (!pDivisionFirst) {
				return null;
			}

			// Format e Ajuste de Tamanho
			if (telefone.length() == 11) {
				// An 11-digit number that starts with 0 is read as a 0 plus a two-digit area code
				// plus 8 digits, so "01938343456" gives "(19)38343456".
				if (telefone.indexOf("0") == 0) {
					telefone = "(" + telefone.substring(1, 3) + ")" + telefone.substring(3, 11);
				} else {
					telefone = "(" + telefone.substring(0, 2) + ")" + telefone.substring(2, 11);
				}
			} else if (telefone.length() == 12 && telefone.indexOf("0") == 0) {
				telefone = "(" + telefone.substring(1, 3) + ")" + telefone.substring(3, 12);
			} else if (telefone.length() == 10) {
				telefone = "(" + telefone.substring(0, 2) + ")" + telefone.substring(2, 10);
			}

			// Only digits kept after a split can pass this length. For example, 35 digits leave 24
			// after the first 11, and those are cut to 20.
			if (telefone.length() > 20) {
				telefone = telefone.substring(0, 20);
			}
		}

		return telefone;
	}

	/**
	 * Removes every occurrence of each word, upper-cased, from pTexto. Callers pass text that is
	 * already upper-case, so the match ignores case. A null or empty word list leaves the text
	 * unchanged, and the spaces around a removed word stay.
	 */
	protected String replaceStrings(String pTexto, String[] pPalavras) {
		if (pPalavras != null && pPalavras.length > 0) {
			for (String it : pPalavras) {
				pTexto = pTexto.replace(it.toUpperCase(), "");
			}
		}
		return pTexto;
	}

	/**
	 * Removes the first state found, whether as a trailing code, a code standing alone as a word,
	 * or the full name unless it is the whole city, and appends it as "/ UF". Example:
	 * "CAMPINAS SP" gives "CAMPINAS/ SP". Text with no match is returned unchanged. pCidade must
	 * not be null.
	 */
	protected String processaEstado(String pCidade) {
		String cidade = pCidade;

		// Removendo as UFs
		for (String[] it : estados) {
			// The test reads the original pCidade, and a full state name matches anywhere in it.
			if (pCidade.endsWith(" " + it[0]) || pCidade.contains(" " + it[0] + " ") || pCidade.contains(it[1])) {
				// The \b keeps a code from being cut out of a longer word: " SP" is removed, but "
				// SPA" is left.
				cidade = cidade.replaceAll(" " + it[0] + "\\b", "").trim();
				// A city that is exactly the state name keeps it, so "SAO PAULO" gives "SAO PAULO/
				// SP"; otherwise the name is removed, so "SANTOS SAO PAULO" gives "SANTOS/ SP".
				// WordUtils.capitalize only raises first letters, so the upper-case text stays
				// upper-case.
				cidade = cidade.equals(it[1]) ? cidade : cidade.replace(it[1], "").trim();
				cidade = WordUtils.capitalize(cidade) + "/ " + it[0];
				break;
			}
		}
		return cidade;
	}

	/**
	 * Tenant words are removed before StringUtils.normalize runs, so they are matched against the
	 * upper-cased scraped text. The state lookup runs last, on the normalised text.
	 */
	protected String processarCidade(String pCidade, String[] pPalavras) {
		String cidade = null;
		if (pCidade != null && !pCidade.isEmpty()) {
			cidade = replaceStrings(pCidade.toUpperCase().trim(), pPalavras);

			// Removendo acentos
			cidade = StringUtils.normalize(cidade);

			// Processa o estado
			cidade = processaEstado(cidade);
		}
		return cidade;
	}

	/**
	 * After the tenant words are removed, no trim follows, so a removed word can leave inner or
	 * edge spaces. WordUtils.capitalize leaves the upper-cased name unchanged.
	 */
	protected String processarNome(String pNome, String[] pPalavras) {
		String nome = null;
		if (pNome != null && !pNome.isEmpty()) {
			nome = replaceStrings(pNome.toUpperCase().trim(), pPalavras);
			nome = WordUtils.capitalize(nome);
		}

		return nome;
	}

	/**
	 * The @ check runs on the untrimmed text, and only a match is trimmed and kept.
	 */
	protected String processarEmail(String pEmail) {
		String email = null;

		// Processando o Email
		if (pEmail != null && !pEmail.isEmpty() && pEmail.contains("@")) {
			email = pEmail.trim();
		}

		return email;
	}

	@Override
	public void processar(CrawledContact pContact) {
		// Each tenant parameter is a ;-separated word list. A missing parameter gives null, and
		// then no words are removed.
		String[] palavrasNome = ContextResolver.getTenant().hasParameter("PROCESSOR_PALAVRAS_NOME") ? ContextResolver.getTenant().getParameter("PROCESSOR_PALAVRAS_NOME").split(";") : null;
		String[] palavrasCidade = ContextResolver.getTenant().hasParameter("PROCESSOR_PALAVRAS_CIDADE") ? ContextResolver.getTenant().getParameter("PROCESSOR_PALAVRAS_CIDADE").split(";") : null;

		// Processando os campos
		pContact.setOperadora(processarOperadora(pContact.getTelefone1(), pContact.getTelefone2()));

		// Telefone original, antes da formatacao, para extrair o segundo numero
		String telefone1 = pContact.getTelefone1();
		pContact.setTelefone1(processarTelefone(telefone1, true));
		// With no second phone, the second number comes from the tail of the raw first phone. For
		// example, "19987654321 / 1938343456" gives telefone1 "(19)987654321" and telefone2
		// "(19)38343456".
		if (pContact.getTelefone2() != null && !pContact.getTelefone2().isEmpty()) {
			pContact.setTelefone2(processarTelefone(pContact.getTelefone2(), true));
		} else {
			pContact.setTelefone2(processarTelefone(telefone1, false));
		}
		pContact.setCidade(processarCidade(pContact.getCidade(), palavrasCidade));
		pContact.setNome(processarNome(pContact.getNome(), palavrasNome));
		pContact.setEmail(processarEmail(pContact.getEmail()));
		// The processed flag is set before saving, so the stored row carries it.
		pContact.processado();
		contactRepository.save(pContact);
	}

	@Override
	public void save(CrawledContactTO pCrawledContactTO, String pIdentificador) {
		// The whole clean-and-save runs in processar, so this method makes no save call of its
		// own.
		CrawledContact contato = new CrawledContact(pCrawledContactTO, pIdentificador);
		processar(contato);
	}

	/**
	 * Both getters give the base CRUD service the one injected repository.
	 */
	protected IWriteRepository<Long, CrawledContact> getWriteRepository() {
		return contactRepository;
	}

	protected IReadRepository<Long, CrawledContact> getReadRepository() {
		return contactRepository;
	}

	/**
	 * Prints the processarTelefone result, with pDivisionFirst true, for sample phone formats. The
	 * service is built with new, so no repository is injected, and only the formatting helper
	 * runs.
	 */
	public static void main(String[] pArgs) throws IOException {
		CrawledContactServiceImpl service = new CrawledContactServiceImpl();

		String[] telefones = new String[] { "1998765-4321", "(19) 9 8765-4321", "(019) 98765-4321", "987654321", "9 8765-4321", "0198765-4321", "38343456", "019 3834-3456", "1938343456", "87654321", "01987654321", "1987654321" };
		for (String it : telefones) {
			System.out.println(it + " -> " + service.processarTelefone(it, true));
		}
	}
}
