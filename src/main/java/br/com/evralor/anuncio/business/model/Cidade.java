/*
 * JPA entity of a city mapped to the cidade table. It is filled only through the five-argument
 * constructor and read through getters, since it has no setters. JPA assigns the id on insert, and
 * getNomeCompleto joins the name and state for display.
 */
package br.com.evralor.anuncio.business.model;

import br.com.evralor.api.business.model.IEntity;
import br.com.evralor.api.business.model.IPlainEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * City; benckmark marks the cities a by-city site is crawled for.
 */
@Entity
@Table(name = "cidade")
public class Cidade implements IEntity<Long>, IPlainEntity<Long, Cidade> {

	private static final long serialVersionUID = 4213520973254785312L;

	/**
	 * Null until the entity is inserted; the database then assigns it through an identity column.
	 */
	@Id
	@Column
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "nome", nullable = false, length = 255)
	private String nome;

	@Column(name = "codigo", length = 255)
	private String codigo;

	/**
	 * The state's code, e.g. "SP".
	 */
	@Column(name = "estado", length = 2)
	private String estado;

	@Column(name = "estado_codigo", length = 255)
	private String estadoCodigo;

	/**
	 * Stays false for rows built with the no-argument constructor unless the stored column says
	 * otherwise.
	 */
	@Column(name = "benckmark")
	private boolean benckmark = false;

	/**
	 * No-argument constructor that JPA needs to create instances when reading rows.
	 */
	public Cidade() {
	}

	public Cidade(String pNome, String pCodigo, String pEstado, String pEstadoCodigo, boolean pBenckmark) {
		this.nome = pNome;
		this.codigo = pCodigo;
		this.estado = pEstado;
		this.estadoCodigo = pEstadoCodigo;
		this.benckmark = pBenckmark;
	}

	@Override
	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getEstado() {
		return estado;
	}

	public String getEstadoCodigo() {
		return estadoCodigo;
	}

	/**
	 * Joins name and state with a slash: nome "Campinas" and estado "SP" give "Campinas/SP"; a
	 * null estado shows as "null".
	 */
	public String getNomeCompleto() {
		return nome + "/" + estado;
	}
}
