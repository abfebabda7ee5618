/*
 * Persists one site to be crawled, with its names, domain, start page, processing class, depth
 * level, flags and a free-form name/value parameter map kept in a side table. Most tuning settings
 * are not columns. They are read lazily from that map and cached in transient fields on first
 * access, so edits to the map after a read are not seen. applyCity fills city and state
 * placeholders into transient work copies of the base name, domain and start page, and the getWork
 * getters return those copies once set, otherwise the stored values.
 */
package br.com.evralor.anuncios.prospector.business.entity;

import br.com.evralor.api.business.model.IEntity;
import br.com.evralor.api.business.model.IPlainEntity;
import br.com.evralor.api.gateway.persistence.annotation.FieldDoc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "anp_site")
public class BenchmarkSite implements IEntity<Long>, IPlainEntity<Long, BenchmarkSite>{
	
	private static final long serialVersionUID = -2851713854761004608L;
	
	@Id
	@Column
	@FieldDoc(label = "ID")
	@SequenceGenerator(name = "anp_site_generator", sequenceName = "seq_anp_site", allocationSize = 1)
	@GeneratedValue(generator = "anp_site_generator")
	private Long id;

	@FieldDoc(label = "Nome")
	@Column(name = "name", nullable = false, length = 255)
	private String name;
	
	@FieldDoc(label = "Nome Base")
	@Column(name = "base_name", nullable = false, length = 255)
	private String baseName;
	
	@FieldDoc(label = "Dominio")
	@Column(name = "domain", nullable = false, length = 255)
	private String domain;
	
	@FieldDoc(label = "Pagina inicial")
	@Column(name = "index_", nullable = false, length = 255)
	private String index;
	
	@FieldDoc(label = "Classe de Processo")
	@Column(name = "clazz", nullable = false, length = 255)
	private String clazz;
	
	@FieldDoc(label = "Produnfidade")
	@Column(name = "level_")
	private Integer level = 1;

	@FieldDoc(label = "Ativo")
	@Column(name = "active")
	private boolean active = true;  
	
	@FieldDoc(label = "Por Cidade")
	@Column(name = "by_city")
	private boolean byCity = false;
	
	@FieldDoc(label = "Parametros")
	@ElementCollection(fetch = FetchType.EAGER)
	@MapKeyColumn(name = "name")
	@Column(name = "value")
	@CollectionTable(name = "anp_site_parameter", joinColumns = @JoinColumn(name = "site_id"))
	private Map<String, String> parameters = new HashMap<String, String>();
	
	/**
	 * Cache of the parsed "excludes" parameter; null means not parsed yet.
	 */
	@Transient
	private Set<String> excludes;
	
	@Transient
	private Set<String> excludesSave;

	@Transient
	private Set<String> includesSave;
	
	@Transient
	private String cidade;
	
	@Transient
	private String patternToSave;
	
	@Transient
	private Integer pageLimit;
	
	@Transient
	private Boolean debug;
	
	/**
	 * sleepTime and hasSleepTime are filled together by whichever of hasSleepConfig and
	 * getSleepConfig runs first.
	 */
	@Transient
	private Long sleepTime;

	@Transient
	private Integer barCount;
	
	@Transient
	private Boolean hasSleepTime;
	
	/**
	 * Set only by applyCity; while null, the getWork getters fall back to the persisted values.
	 */
	@Transient
	private String workBaseName;
	
	@Transient
	private String workDomain;
	
	@Transient
	private String workIndex;
	
	public BenchmarkSite() {}
	
	public BenchmarkSite(String pName, String pBaseName, String pDomain
			, String pIndex, String pClazz, Integer pLevel) {
		this();
		this.name = pName;
		this.level = pLevel; 
		this.index = pIndex;
		this.baseName = pBaseName;
		this.domain = pDomain; 
		this.clazz = pClazz;
		this.active = true;
	}

	@Override
	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getWorkBaseName() {
		return workBaseName != null ? workBaseName : baseName;
	}


	public String getWorkDomain() {
		return workDomain != null ? workDomain : domain;
	}


	public String getClazz() {
		return clazz;
	}

	public String getWorkIndex() {
		return workIndex != null ? workIndex : index;
	}

	public Integer getLevel() {
		// A null level is reported as 1, and the value is unboxed and re-boxed on the way out.
		return level != null ? level.intValue() : 1;
	}

	public boolean isActive() {
		return active;
	}
	
	public Map<String, String> getParameters() {
		return parameters;
	}
	
	public String getParameter(String pKey) {
		return parameters.get(pKey);
	}

	/**
	 * Uses containsKey, so a key mapped to null returns null, not the default.
	 */
	public String getParameter(String pKey, String pDefault) {
		return parameters.containsKey(pKey) ? parameters.get(pKey) : pDefault;
	}

	/**
	 * Splits on ';', trims each piece and drops blanks: "a; b;;c " gives {a, b, c}. The set is
	 * built once and returned live, so callers who add to it change the cached copy.
	 */
	public Set<String> getExcludes() {
		if (excludes == null) {
			excludes = new HashSet<String>();
			String exclude = parameters.get("excludes");
			if (exclude != null && !exclude.isEmpty()) {
				String[] split = exclude.split(";");
				if (split != null && split.length > 0) {
					for (String it : split) {
						if (it != null && !it.trim().isEmpty()) {
							excludes.add(it.trim());
						}
					}
				}
			}
		}
		return excludes;
	}
	
	public String getCidade() {
		if (cidade == null) {
			cidade = parameters.get("cidade");
		}
		return cidade;
	}
	
	public String getPatternToSave() {
		if (patternToSave == null) {
			patternToSave = parameters.get("patternToSave");
		}
		return patternToSave;
	}
	
	public boolean isDebug() {
		if (debug == null) {
			// Only the presence of the key counts, so "debug" set to "false" still yields true.
			debug = parameters.containsKey("debug");
		}
		return debug;
	}
	
	public Integer getPageLimit() {
		if (pageLimit == null) {
			if (parameters.containsKey("pageLimit")) {
				// A value that is not an integer, including an empty one, throws
				// NumberFormatException and leaves the cache null, so the next call parses again.
				pageLimit = Integer.valueOf(parameters.get("pageLimit"));
			}else {
				// Default limit when the parameter is absent.
				pageLimit = 1000;
			}
		}
		return pageLimit;
	}
	
	/**
	 * Same ';'-separated parsing as getExcludes, read from "excludesSave".
	 */
	public Set<String> getExcludesSave() {
		if (excludesSave == null) {
			excludesSave = new HashSet<String>();
			String exclude = parameters.get("excludesSave");
			if (exclude != null && !exclude.isEmpty()) {
				String[] split = exclude.split(";");
				if (split != null && split.length > 0) {
					for (String it : split) {
						if (it != null && !it.trim().isEmpty()) {
							excludesSave.add(it.trim());
						}
					}
				}
			}
		}
		return excludesSave;
	}
	
	public int getBarCount() {
		if (barCount == null) {
			String barCountStr = parameters.get("barCount");
			if (barCountStr != null && !barCountStr.isEmpty()) {
				barCount = Integer.valueOf(barCountStr);
			}else {
				// -1 marks both an absent and an empty "barCount"; other values go through
				// Integer.valueOf.
				barCount = -1;
			}
		}
		return barCount;
	}

	/**
	 * Same ';'-separated parsing as getExcludes, read from "includesSave".
	 */
	public Set<String> getIncludesSave() {
		if (includesSave == null) {
			includesSave = new HashSet<String>();
			String include = parameters.get("includesSave");
			if (include != null && !include.isEmpty()) {
				String[] split = include.split(";");
				if (split != null && split.length > 0) {
					for (String it : split) {
						if (it != null && !it.trim().isEmpty()) {
							includesSave.add(it.trim());
						}
					}
				}
			}
		}
		return includesSave;
	}
	
	public void ativar() {
		this.active = true;
	}

	public void desativar() {
		this.active = false;
	}

	public void setName(String pName) {
		this.name = pName;
	}

	public void setBaseName(String pBaseName) {
		this.baseName = pBaseName;
	}
	
	public void setDomain(String pDomain) {
		this.domain = pDomain;
	}

	public void setIndex(String pIndex) {
		this.index = pIndex;
	}

	public void setClazz(String pClazz) {
		this.clazz = pClazz;
	}

	public void setLevel(Integer pLevel) {
		this.level = pLevel;
	}

	public boolean isByCity() {
		return byCity;
	}

	public boolean hasSleepConfig() {
		// The check repeats in getSleepConfig so either getter can be called first. A non-numeric
		// "SLEEP_TIME" throws NumberFormatException, and an absent one yields a sleep time of 0.
		if (hasSleepTime == null || sleepTime == null) {
			hasSleepTime = parameters.containsKey("SLEEP_TIME");
			sleepTime = hasSleepTime ? Long.valueOf(parameters.get("SLEEP_TIME")) : 0L;
		}
		return hasSleepTime;
	}

	public long getSleepConfig() {
		if (hasSleepTime == null || sleepTime == null) {
			hasSleepTime = parameters.containsKey("SLEEP_TIME");
			sleepTime = hasSleepTime ? Long.valueOf(parameters.get("SLEEP_TIME")) : 0L;
		}
		return sleepTime;
	}

	public void applyCity(String pCidadeNome, String pCidadeCodigo, String pEstadoSigla, String pEstadoCodigo) {
		// Each call starts again from the persisted templates, so applying a second city replaces
		// the first instead of stacking. A null template becomes "". For example, a domain
		// "{estado_sigla}.exemplo" with state code "PE" gives "PE.exemplo". String.replace throws
		// NullPointerException if any of the four arguments is null.
		workBaseName = (baseName != null ? baseName : "").replace("{cidade_nome}", pCidadeNome);
		workBaseName = workBaseName.replace("{cidade_codigo}", pCidadeCodigo);
		workBaseName = workBaseName.replace("{estado_sigla}", pEstadoSigla);
		workBaseName = workBaseName.replace("{estado_codigo}", pEstadoCodigo);
		workDomain = (domain != null ? domain : "").replace("{cidade_nome}", pCidadeNome);
		workDomain = workDomain.replace("{cidade_codigo}", pCidadeCodigo);
		workDomain = workDomain.replace("{estado_sigla}", pEstadoSigla);
		workDomain = workDomain.replace("{estado_codigo}", pEstadoCodigo);
		workIndex = (index != null ? index : "").replace("{cidade_nome}", pCidadeNome);
		workIndex = workIndex.replace("{cidade_codigo}", pCidadeCodigo);
		workIndex = workIndex.replace("{estado_sigla}", pEstadoSigla);
		workIndex = workIndex.replace("{estado_codigo}", pEstadoCodigo);
	}

	/**
	 * Return the raw templates, placeholders included; use the getWork variants for the
	 * city-specific values.
	 */
	public String getBaseName() {
		return baseName;
	}

	public String getDomain() {
		return domain;
	}

	public String getIndex() {
		return index;
	}

	
	
}
