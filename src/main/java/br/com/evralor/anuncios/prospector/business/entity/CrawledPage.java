/*
 * Persists the fetched HTML and plain text of one crawled URL, linked lazily to the BenchmarkSite
 * it came from, with two one-way flags for processing and prospecting. A named native update
 * rewrites the stored HTML of every row in bulk to flatten its whitespace.
 */
package br.com.evralor.anuncios.prospector.business.entity;

import br.com.evralor.api.business.model.IEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "anp_page_history")
@NamedNativeQueries({
	@NamedNativeQuery(name = CrawledPage.QRY_CLEAN_PAGE_HISTORY
	, query = "UPDATE anp_page_history SET page = REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(page, '\\n', ' '), '\\t', ' '), '  ', ' '), '  ', ' '), '  ', ' '), '  ', ' ')")
})
public class CrawledPage implements IEntity<Long>{

	private static final long serialVersionUID = -2851713854761004608L;
	
	// Key for looking up the native update above by name.
	public static final String QRY_CLEAN_PAGE_HISTORY = "QRY_UPD_PAGE_HISTORY_CLEAN";

	@Id
	@Column
	@SequenceGenerator(name = "anp_page_history_generator", sequenceName = "seq_anp_page_history", allocationSize = 1)
	@GeneratedValue(generator = "anp_page_history_generator")
	private Long id;
	
	@Column(name = "date_", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date date = new Date();
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "site_id")
	private BenchmarkSite benchmarkSite;
		
	// Declared non-null like url and title, so the six-argument constructor must receive values
	// for all three before the page is saved.
	@Column(name = "identificador", nullable = false, length = 255)
	private String identificador;

	@Column(name = "url", nullable = false, length = 255)
	private String url;
	
	@Column(name = "title", nullable = false, length = 255)
	private String title;
	
	@Lob
	@Column(name = "page")
	private String page;
	
	@Lob
	@Column(name = "plaintext")
	private String plaintext;
	
	@Column(name = "processed")
	private boolean processed = false;
	
	@Column(name = "prospected")
	private boolean prospected = false;

	public CrawledPage() {
	}
	
	public CrawledPage(BenchmarkSite pBenchmarkSite, String pIdentificador, String pUrl, String pTitle, String pPage, String pPlain) {
		this();
		this.benchmarkSite = pBenchmarkSite;
		this.identificador = pIdentificador;
		this.url = pUrl;
		this.page = pPage;
		this.title = pTitle;
		this.plaintext = pPlain;
	}

	@Override
	public Long getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}
	
	public String getIdentificador() {
		return identificador;
	}

	public String getUrl() {
		return url;
	}

	public String getPage() {
		return page;
	}

	public BenchmarkSite getBenchmarkSite() {
		return benchmarkSite;
	}

	public String getTitle() {
		return title;
	}
	
	public String getPlaintext() {
		return plaintext;
	}
	
	public boolean isProcessed() {
		return processed;
	}
	
	public boolean isProspected() {
		return prospected;
	}
	
	// processed and prospected can only be switched on; no method clears them.
	public void processed() {
		this.processed = true;
	}
	
	public void prospected() {
		this.prospected = true;
	}
}
