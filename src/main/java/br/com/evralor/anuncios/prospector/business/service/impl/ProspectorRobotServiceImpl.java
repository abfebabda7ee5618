/*
 * Crawls a benchmark site with Jsoup, stores the pages that pass the site's save filters, and
 * later passes the stored pages in batches to a site-specific processor whose contacts it saves.
 * save() resets the counters and the visited set, builds the run identifier, and starts
 * openDocument at the home URL; it does this once per benchmark city when the site is city-based.
 * openDocument walks anchors depth-first, fetching each page through savePage. The counters are
 * instance fields shared by the whole recursion, and prototype scope gives each Spring lookup its
 * own instance. process() reads back the pages stored under an identifier and is independent of
 * the crawl call.
 */
package br.com.evralor.anuncios.prospector.business.service.impl;

import br.com.evralor.anuncio.business.model.Cidade;
import br.com.evralor.anuncio.business.service.ICidadeService;
import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.anuncios.prospector.business.entity.to.CrawledContactTO;
import br.com.evralor.anuncios.prospector.business.service.ICrawledContactService;
import br.com.evralor.anuncios.prospector.business.service.ICrawledPageService;
import br.com.evralor.anuncios.prospector.business.service.IProcessPage;
import br.com.evralor.anuncios.prospector.business.service.IProspectorRobotService;
import br.com.evralor.api.gateway.persistence.repository.By;
import br.com.evralor.api.gateway.persistence.repository.Order;
import br.com.evralor.api.gateway.util.ErrorUtils;
import br.com.evralor.api.gateway.util.StringUtils;
import br.com.evralor.api.gateway.util.URLUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("prototype")
@Component
public class ProspectorRobotServiceImpl implements IProspectorRobotService {

	protected final static Logger LOGGER = Logger.getLogger(ProspectorRobotServiceImpl.class);
	
	@Inject
	protected ApplicationContext applicationContext;
	@Inject
	protected ICrawledPageService pageHistoryService;
	@Inject
	protected ICrawledContactService contactService;
	
	@Inject
	protected ICidadeService cidadeService;
	
	/**
	 * Numbers every logarInfo and logarError line; it is reset at the start of save().
	 */
	protected int loggerCount = 0;
	/**
	 * Counts pages fetched through openDocument, and every 100th one triggers a progress line.
	 */
	protected int pageView = 0;
	/**
	 * Counts pages that passed every save filter; openDocument compares it to the site's page
	 * limit.
	 */
	protected int pageSave = 0;
	/**
	 * Counts every page savePage fetched, saved or not.
	 */
	protected int pageReaded = 0;
	/**
	 * Batch size used by process() for counting batches and for each findBy.
	 */
	protected final int PAGINACAO = 50;

	/**
	 * Faz o debug do log.
	 * @param pBenchmarkSite
	 * @param pLog
	 */
	private void logarDebug(BenchmarkSite pBenchmarkSite, String pLog){
		if (pBenchmarkSite.isDebug()) {
			this.logarInfo(pBenchmarkSite, pLog);
		}
	}

	/**
	 * Registra o log em nivel info, prefixado com o site e o contador.
	 * @param pBenchmarkSite
	 * @param pLog
	 */
	private void logarInfo(BenchmarkSite pBenchmarkSite, String pLog){
		this.loggerCount++;
		String loggerId = "     [" +  StringUtils.lpad(pBenchmarkSite.getId().toString(), "0", 4) + "-"  + StringUtils.lpad(loggerCount + "", "0", 8) + "] - ";
		ProspectorRobotServiceImpl.LOGGER.info(loggerId + " " + pLog);
	}
	
	/**
	 * Registra o log de erro (em nivel info), prefixado com o site e o contador.
	 * @param pBenchmarkSite
	 * @param pLog
	 */
	private void logarError(BenchmarkSite pBenchmarkSite, String pLog){
		this.loggerCount++;
		String loggerId = "     [" +  StringUtils.lpad(pBenchmarkSite.getId().toString(), "0", 4) + "-"  + StringUtils.lpad(loggerCount + "", "0", 8) + "] - ";
		ProspectorRobotServiceImpl.LOGGER.info(loggerId + " " + pLog);
	}
	
	/**
	 * Faz a abertura da página web e processa os links que contem na página.
	 *
	 * @param pIdentificador
	 * @param pDownloaded
	 * @param pBenchmarkSite
	 * @param pUrl
	 * @param pLevel
	 * @throws IOException
	 */
	protected void openDocument(String pIdentificador, Set<String> pDownloaded, final BenchmarkSite pBenchmarkSite, String pUrl, Integer pLevel) throws IOException {
		
		// The depth check runs before the sleep and the fetch, so an over-deep link costs nothing;
		// with level 2, the home (0) and pages at levels 1 and 2 are fetched.
		if (pLevel > pBenchmarkSite.getLevel()) {
			this.logarDebug(pBenchmarkSite, "Level: " + pLevel + " URL: " + pUrl);
			return;
		}
		
		if(pBenchmarkSite.hasSleepConfig()){
			try {
				Thread.sleep(pBenchmarkSite.getSleepConfig());
			} catch (InterruptedException e) {
				// Restoring the interrupt flag makes each later sleep in this recursion throw at
				// once, so the remaining links unwind without fetching.
				Thread.currentThread().interrupt();
				return;
			}
		}
		
		// The check uses ">", so saving stops once the count exceeds the limit; after that, every
		// further call returns at once.
		if (this.pageSave > pBenchmarkSite.getPageLimit()) {
			this.logarInfo(pBenchmarkSite,  "FORAM SALVOS MAIS DE MIL PAGINAS. ANALISAR.");
			return;
		}
		
		for (String part : pBenchmarkSite.getExcludes()) {
			// Matching is case-insensitive and substring-based, and empty entries are ignored.
			if (pUrl.isEmpty() || part.isEmpty()) {
				continue;
			}
			if (pUrl.toLowerCase().contains(part.toLowerCase())) {
				this.logarDebug(pBenchmarkSite, "Exclude: " + pUrl);
				return;
			}
		}

		// A fetch failure propagates to the caller's catch, and the URL is marked visited
		// (lowercased) only after a successful fetch.
		Document currentPage = this.savePage(pIdentificador, pBenchmarkSite, pUrl, pLevel);
		pDownloaded.add(pUrl.toLowerCase());
		this.pageView++;

		if (this.pageView % 100 == 0) {
			this.logarInfo(pBenchmarkSite, "Page View: " + this.pageView + " Page Save: " +this.pageSave + " Qtde Vista: "+ pDownloaded.size() + " Url Corrente: " + pUrl + " Level: " + pLevel);
		}

		Elements elements = currentPage.getElementsByTag("a");

		this.logarDebug(pBenchmarkSite, "URL: " + pUrl + " Links: " + elements.size());
		
		for (int i = 0; i < elements.size(); i++) {
			Element link = elements.get(i);
			String href = link.attr("href");
			String hrefTratado = "";

			if (!href.isEmpty()) {
				// Fragments are stripped, so "page.html#top" becomes "page.html", while "#top"
				// becomes empty and is rejected below.
				if (href.contains("#")) {
					href = href.substring(0, href.indexOf("#"));
				}

				href = href.trim();
				hrefTratado = href.toLowerCase();
			}

			// Extension tests use contains, so any link with ".js" anywhere, such as "/a.jsp", is
			// skipped like a script file.
			if (href == null || href.isEmpty() || hrefTratado.startsWith("javascript") || hrefTratado.startsWith("#") || hrefTratado.startsWith("/#") || hrefTratado.contains(".jpg") || hrefTratado.contains(".jpeg")
					 || hrefTratado.contains(".png") || hrefTratado.contains(".css") || hrefTratado.contains(".js") || hrefTratado.contains(".svg") || hrefTratado.contains(".pdf") || hrefTratado.contains(".exe") 
					 || hrefTratado.startsWith("whatsapp:") || hrefTratado.startsWith("tel:") || hrefTratado.contains("facebook.com") || hrefTratado.startsWith("mailto:") || hrefTratado.contains("google.com") || hrefTratado.contains("telegram.me")) {
				this.logarDebug(pBenchmarkSite,  "URL: " + href + " Original: " + hrefTratado + " nao valida.");
				continue;
			}

			// The longer "../" prefixes must be tested before the shorter ones, because "../../x"
			// also starts with "../" and would otherwise lose a level.
			if (href.startsWith("/")) {
				href = URLUtils.format(URLUtils.getDomain(pUrl) + "/" + href);
				this.logarDebug(pBenchmarkSite, "URL (/): " + hrefTratado + " Parseado: " + href + " Level: " + pLevel);
			} else if (href.startsWith("./")) {
				href = URLUtils.format(URLUtils.getBasePath(pUrl) + "/" + href.substring(2, href.length()));
				this.logarDebug(pBenchmarkSite, "URL (./): " + hrefTratado + " Parseado: " + href + " Level: " + pLevel);
			} else if (href.startsWith("../../../")) {
				// Drops the nine-character "../../../" prefix and joins the rest to the path
				// getURLPath returns for depth 3.
				href = URLUtils.format(URLUtils.getURLPath(pUrl, 3) + "/" + href.substring(9, href.length()));
				this.logarDebug(pBenchmarkSite, "URL (../../../): " + hrefTratado + " Parseado: " + href + " Level: " + pLevel);
			} else if (href.startsWith("../../")) {
				href = URLUtils.format(URLUtils.getURLPath(pUrl, 2) + "/" + href.substring(6, href.length()));
				this.logarDebug(pBenchmarkSite, "URL (../../): " + hrefTratado + " Parseado: " + href + " Level: " + pLevel);
			} else if (href.startsWith("../")) {
				href = URLUtils.format(URLUtils.getURLPath(pUrl, 1) + "/" + href.substring(3, href.length()));
				this.logarDebug(pBenchmarkSite, "URL (../): " + hrefTratado + " Parseado: " + href + " Level: " + pLevel);
			} else if ((!href.startsWith("?") && !href.startsWith("/?")) || pUrl.contains(href)) {
				if (!href.contains("http")) {
					href = URLUtils.format(URLUtils.getBasePath(pUrl) + "/" + href);
					this.logarDebug(pBenchmarkSite, "URL (http): " + hrefTratado + " Parseado: " + href + " Level: " + pLevel);
				}
			} else {
				String url = pUrl;
				if (url.contains("?")) {
					url = url + "&" +  href.replace("?", "");
				} else {
					url = url + "/" + href;
				}
				href = URLUtils.format(url);
				this.logarDebug(pBenchmarkSite, "URL (?): " + hrefTratado + " Parseado: " + href + " Level: " + pLevel);
			}

			// Only unseen links that contain the site's base name (case-insensitive) are followed.
			// A failure in a child is logged under the parent URL, and the loop goes on to the
			// next link.
			if (!pDownloaded.contains(href.trim().toLowerCase()) && href.toLowerCase().contains(pBenchmarkSite.getWorkBaseName().toLowerCase())) {
				try {
					this.openDocument(pIdentificador, pDownloaded, pBenchmarkSite, href.trim(), pLevel + 1);
				} catch (HttpStatusException pHttpStatusException) {
					this.logarError(pBenchmarkSite, "URL: " + pUrl + " ERRO - HTTP: " + pHttpStatusException.getStatusCode());
				} catch (Exception pErro) {
					this.logarError(pBenchmarkSite, "URL: " + pUrl + " ERRO - HREF: " + href + " LEVEL: " + pLevel + " - " + ErrorUtils.stacktraceToString(pErro));
				}
			}

		}

	}

	/**
	 * Salva a página na persistencia.
	 * @param pIdentificador
	 * @param pBenchmarkSite
	 * @param pUrl
	 * @param pLevel
	 * @return
	 * @throws IOException
	 */
	protected Document savePage(String pIdentificador, BenchmarkSite pBenchmarkSite, String pUrl, Integer pLevel) throws IOException{
		// Uses a 60-second timeout and a browser user-agent string; Jsoup's get() throws
		// HttpStatusException on an HTTP error status.
		Connection connection = Jsoup.connect(pUrl);
		connection.timeout(60000);
		connection.userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.84 Safari/537.36");
		Document currentPage = connection.get();

		String contentPage = null;
		try {
			// Round-trips the page HTML through its UTF-8 bytes.
			contentPage = new String(currentPage.outerHtml().getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException pErro) {
			contentPage = currentPage.outerHtml();
			this.logarError(pBenchmarkSite, "Erro ao converter caracter para UTF-8 " + pUrl);
		}
		
		// The filters run in order: pattern, exclude-save, include-save, then bar count, and any
		// of them can leave save false.
		boolean save = true;

		// Regex para salvar as páginas
		if(pBenchmarkSite.getPatternToSave() != null && !pBenchmarkSite.getPatternToSave().isEmpty()){

			// The pattern matches either as a literal substring or as a regex; if it fails to
			// compile, only the literal test applies.
			save = false;
			Pattern pattern;
			try {
				pattern = Pattern.compile(pBenchmarkSite.getPatternToSave());
			}catch (Exception pErro) {
				pattern = null;
			}

			if(contentPage.contains(pBenchmarkSite.getPatternToSave()) || (pattern != null  && pattern.matcher(contentPage).find())) {
				save = true;
			}
			else{
				this.logarDebug(pBenchmarkSite, "PatternToSave excluiu: " + contentPage);
			}
		}
		
		if (save) {
			// There is no break, so every matching exclusion is logged.
			for (String part : pBenchmarkSite.getExcludesSave()) {
				if (pUrl.isEmpty() || part.isEmpty()) {
					continue;
				}
				if (pUrl.toLowerCase().contains(part.toLowerCase())) {
					this.logarDebug(pBenchmarkSite, "Exclude Save: " + pUrl);
					save = false;
				}
			}
		}
		
		if (save && !pBenchmarkSite.getIncludesSave().isEmpty()) {
			save = false;
			// At least one include entry must match; every non-matching entry before the first
			// match writes a debug line.
			for (String part : pBenchmarkSite.getIncludesSave()) {
				if (!pUrl.isEmpty() && !part.isEmpty() && pUrl.toLowerCase().contains(part.toLowerCase())) {
					save = true;
					break;
				} else if (!save) {
					this.logarDebug(pBenchmarkSite, "Include Save: " + pUrl);
				}
			}
		}

		if (save && pBenchmarkSite.getBarCount() > 0) {
			String tmpUrl = pUrl.replace("https://", "").replace("http://", "");
			if (tmpUrl.endsWith("/")) {
				tmpUrl = tmpUrl.substring(0, tmpUrl.length() - 1);
			}
			String[] tmpUrls = tmpUrl.split("\\/");
			if (tmpUrls.length != pBenchmarkSite.getBarCount()) {
				save = false;
				this.logarDebug(pBenchmarkSite, "BarCount excluiu: " + contentPage);
			}
		}

		this.pageReaded++;

		if (save) {
			
			this.pageSave++;
			
			// Prefixes the crawl depth and caps the title at 250 characters, so level 2 gives "[2]
			// " followed by the page title.
			String title = "[" + pLevel + "] " + currentPage.title();
			if (title.length() > 250) {
				title = title.substring(0, 250);
			}
			// A failed insert is only logged, and the page is still returned so its links are
			// crawled.
			try {
				this.pageHistoryService.create(pBenchmarkSite, pIdentificador, pUrl, title, contentPage, currentPage.text());
			} catch (Exception pErro) {
				this.logarError(pBenchmarkSite, "Erro ao salvar pagina " + pUrl + ". \n" + ErrorUtils.stacktraceToString(pErro));
			}
		}
		return currentPage;
	}
	
	@Override
	public void save(String pIdentificador, BenchmarkSite pBenchmarkSite) throws IOException {

		// One visited set serves the whole call, so in city mode a URL crawled for one city is
		// skipped for the others.
		final Set<String> downloaded = new HashSet<String>();
		this.pageView = 0;
		this.pageSave = 0;
		this.pageReaded = 0;
		this.loggerCount = 0;
		
		// For example, "run" and site 42 give "run-" followed by the id padded with "0" to 6.
		String identificador = pIdentificador + "-" + StringUtils.lpad(pBenchmarkSite.getId().toString(), "0", 6);

		LOGGER.info("=========================================================================");
		LOGGER.info("Site " + pBenchmarkSite.getId() + " - " + pBenchmarkSite.getName());
		LOGGER.info("Identificador: " + identificador);
		LOGGER.info("Dominio: " + pBenchmarkSite.getWorkDomain() + " Basename: " + pBenchmarkSite.getWorkBaseName());
		LOGGER.info("Excludes: " + pBenchmarkSite.getExcludes().toString());
		LOGGER.info("Excludes Save: " + pBenchmarkSite.getExcludesSave().toString());
		LOGGER.info("Includes Save: " + pBenchmarkSite.getIncludesSave().toString());
		LOGGER.info("Pattern to Save: " + pBenchmarkSite.getPatternToSave());
		LOGGER.info("Debug: " + pBenchmarkSite.isDebug());
		LOGGER.info("Level: " + pBenchmarkSite.getLevel());
		LOGGER.info("By City: " + pBenchmarkSite.isByCity());
		LOGGER.info("Bar Count: " + pBenchmarkSite.getBarCount());
		LOGGER.info("Page Limit: " + pBenchmarkSite.getPageLimit());

		String home = URLUtils.format(pBenchmarkSite.getWorkDomain() + (pBenchmarkSite.getWorkIndex() != null ? ("/" + pBenchmarkSite.getWorkIndex()) : ""));
		LOGGER.info("Home: " + home);
		
		if (pBenchmarkSite.isByCity()) {
			// Loads cities flagged for benchmarking, ordered by id, through findBy(0, 500, ...).
			List<Cidade> cidades = this.cidadeService.findBy(0, 500, new Order("id"), By.eq("benckmark", true));

			for (Cidade cidade : cidades) {
				try {
					LOGGER.info("=========================================================================\n");
					LOGGER.info("Cidade: " + cidade.getId() + " - " + cidade.getNomeCompleto());
					// applyCity changes the site's working domain and base name, so the home URL
					// is rebuilt afterwards. The counters are not reset per city, so the per-city
					// totals are cumulative and the page limit spans all cities.
					pBenchmarkSite.applyCity(cidade.getNome(), cidade.getCodigo(), cidade.getEstado(), cidade.getEstadoCodigo());
					LOGGER.info("Dominio: " + pBenchmarkSite.getWorkDomain() + " Basename: " + pBenchmarkSite.getWorkBaseName());

					home = URLUtils.format(pBenchmarkSite.getWorkDomain() + (pBenchmarkSite.getWorkIndex() != null ? ("/" + pBenchmarkSite.getWorkIndex()) : ""));
					LOGGER.info("Home: " + home);
					this.openDocument(identificador, downloaded, pBenchmarkSite, home, 0);
					// The clear runs only when openDocument returns without throwing.
					this.pageHistoryService.clearPageHistoryContent();
				} catch (HttpStatusException pHttpStatusException) {
					this.logarError(pBenchmarkSite, "URL: " + home + " ERRO - HTTP: " + pHttpStatusException.getStatusCode());
				} catch (Throwable pErro) {
					this.logarError(pBenchmarkSite, "URL: " + home + " ERRO - " + ErrorUtils.stacktraceToString(pErro));
				}
				LOGGER.info("Paginas Lidas: " + this.pageView);
				LOGGER.info("Paginas Analisadas: " + this.pageReaded);
				LOGGER.info("Paginas Salvas: " + this.pageSave);
				LOGGER.info("=========================================================================\n");
			}

		} else {
			try {
				this.openDocument(identificador, downloaded, pBenchmarkSite, home, 0);
				this.pageHistoryService.clearPageHistoryContent();
			} catch (HttpStatusException pHttpStatusException) {
				this.logarError(pBenchmarkSite, "URL: " + home + " ERRO - HTTP: " + pHttpStatusException.getStatusCode());
			} catch (Throwable pErro) {
				this.logarError(pBenchmarkSite, "URL: " + home + " ERRO - " + ErrorUtils.stacktraceToString(pErro));
			}
		}
		
		LOGGER.info("Total Paginas Lidas: " + this.pageView);
		LOGGER.info("Total Paginas Analisadas: " + this.pageReaded);
		LOGGER.info("Total Paginas Salvas: " + this.pageSave);
		LOGGER.info("=========================================================================\n");

	}



	@Override
	public void process(BenchmarkSite pBenchmarkSite, String pIdentificador, boolean pProcessAgain) {
		// Writes 15 blank lines at error level as a visual separator.
		for (int i = 0; i < 15; i++) {
			LOGGER.error("");
		}

		int count;
		// Reprocessing counts every page of the run; otherwise only pages not yet processed are
		// counted.
		if(pProcessAgain){
			count = this.pageHistoryService.count(By.eq("benchmarkSite", pBenchmarkSite), By.like("identificador", pIdentificador)).intValue();
		}
		else{
			count = this.pageHistoryService.count(By.eq("benchmarkSite", pBenchmarkSite), By.like("identificador", pIdentificador), By.eq("processed", false)).intValue();
		}
		LOGGER.error("Site: " + pBenchmarkSite.getId() + " - " + pBenchmarkSite.getName() + " Paginas: " + count);

		IProcessPage processPage = null;
		try {
			// The processor bean is found through the class name in the site's settings. A missing
			// class leaves it null and leads to the else branch, while other lookup failures leave
			// the method.
			processPage = (IProcessPage) this.applicationContext.getBean(Class.forName(pBenchmarkSite.getClazz()));
		} catch (ClassNotFoundException e) {
			LOGGER.error("    ERRO: Classe de processo não encontrada!");
		}

		// Identificador do contato: id do site + # + timestamp + @ + identificador
		String identificadorContato = pBenchmarkSite.getId().toString() + "#" + System.currentTimeMillis() + "@" + pIdentificador;

		if (processPage != null && count > 0) {
			// For example, count 120 gives pages 3, and the loop runs i from 0 to 3, making four
			// findBy calls.
			int pages = (count / PAGINACAO) + 1;
			List<CrawledPage> list;
			for (int i = 0; i <= pages; i++) {
				try {
					if(pProcessAgain){
						list = this.pageHistoryService.findBy(i, PAGINACAO, new Order("id"), By.eq("benchmarkSite", pBenchmarkSite), By.like("identificador", pIdentificador));
					}
					else{
						// Pages marked processed leave this result, so the next ones are always on its first page.
						list = this.pageHistoryService.findBy(0, PAGINACAO, new Order("id"), By.eq("benchmarkSite", pBenchmarkSite), By.like("identificador", pIdentificador), By.eq("processed", false));
					}
					// All contacts the processor returns are saved under one contact identifier
					// built once for this run.
					List<CrawledContactTO> contatos = processPage.process(pBenchmarkSite, list);

					for (CrawledContactTO it : contatos) {
						this.contactService.save(it, identificadorContato);
					}

					this.logarError(pBenchmarkSite, "Site: " + pBenchmarkSite.getId() + " - Pagina Inicial: " + i + " Paginas: " + list.size() + " Registros Gerados: " + contatos.size());
				} catch (Throwable pErro) {
					this.logarError(pBenchmarkSite, "Erro: " + pErro.getMessage());
				}
			}
			this.logarError(pBenchmarkSite, "Site: " + pBenchmarkSite.getId() + " - Concluido");
			
			LOGGER.info("=========================================================================\n");
			
		} else {
			// This branch covers both a processor that could not be found and a count of zero.
			LOGGER.error("Classe nao encontrada. Ou sem registros.");
			
		}
	}
}
