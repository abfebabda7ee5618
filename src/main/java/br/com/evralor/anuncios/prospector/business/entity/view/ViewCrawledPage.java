/*
 * Read-only JPA mapping of v_anp_page_history, with one row per crawled page. Each row holds the
 * site id and description, an identifier, the URL, the title, the raw page and plain text, and the
 * processed and prospected flags. The class has getters only, with no setters or constructor, so
 * the persistence provider fills the values when it loads rows.
 */
package br.com.evralor.anuncios.prospector.business.entity.view;

import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.api.business.model.IPlainEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name="v_anp_page_history")
public class ViewCrawledPage implements IPlainEntity<Long, CrawledPage> {
	private static final long serialVersionUID = -2851713854761004608L;

	/**
	 * The constant's value differs from its own name, so lookups must use the string value.
	 */
	public static final String QRY_CLEAN_PAGE_HISTORY = "QRY_UPD_PAGE_HISTORY_CLEAN";

	@Id
	@Column
	private Long id;
	/**
	 * Stored as a full timestamp, date plus time, in column date_.
	 */
	@Column(name="date_", nullable=false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date date;
	@Column(name="site_id")
	private Long siteId;
	@Column(name="site_desc")
	private String siteDesc;
	@Column(name="identificador", nullable=false, length=255)
	private String identificador;
	@Column(name="url", nullable=false, length=255)
	private String url;
	@Column(name="title", nullable=false, length=255)
	private String title;
	@Lob
	@Column(name="page")
	private String page;
	@Lob
	@Column(name="plaintext")
	private String plaintext;
	@Column(name="processed")
	private boolean processed;
	@Column(name="prospected")
	private boolean prospected;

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
	public Long getSiteId() {
		return siteId;
	}
	public String getSiteDesc() {
		return siteDesc;
	}
}
