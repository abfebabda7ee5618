/*
 * Persists one contact taken from a crawled page, with name, up to two phones, carrier, city,
 * e-mail, an identifier and processing flags, tied lazily to the page it came from. Both public
 * constructors end in the full constructor, which runs the Validator on the finished object, while
 * the no-argument constructor skips validation. Equality and hash code are delegated to
 * ObjectUtil's entity helpers.
 */
package br.com.evralor.anuncios.prospector.business.entity;

import br.com.evralor.anuncios.prospector.business.entity.to.CrawledContactTO;
import br.com.evralor.api.business.model.IEntity;
import br.com.evralor.api.business.model.IPlainEntity;
import br.com.evralor.api.gateway.util.ObjectUtil;
import br.com.evralor.api.gateway.validation.Validator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "anp_contact")
public class CrawledContact implements IEntity<Long>, IPlainEntity<Long, CrawledContact> {

	private static final long serialVersionUID = -395757679161162561L;
		
	@Id
	@SequenceGenerator(name = "anp_contact_generator", sequenceName = "seq_anp_contact", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "anp_contact_generator")
	@Column
	protected Long id;
	
	@Column(nullable = false, length = 255)
	protected String nome;
	
	@Column(nullable = false, length = 100)
	protected String telefone1;
	
	@Column(length = 100)
	protected String telefone2;
	
	@Column(length = 255)
	protected String operadora;
	
	@Column(length = 255)
	protected String cidade;
	
	@Column(length = 255)
	protected String email;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "page_id")
	protected CrawledPage page;
	
	@Column(length = 255)
	protected String identificador;
	
	@Column
	protected boolean processado = false;
	
	@Column	
	protected boolean analisado = false;
		
	/**
	 * Deprecated for application code; it is kept for JPA, which needs a no-argument constructor,
	 * and the full constructor chains to it.
	 */
	@Deprecated
	public CrawledContact() {}

	public CrawledContact(CrawledContactTO pContact, String pIdentificador) {
		// The transfer object carries no carrier, so operadora is always null on this path.
		this(pContact.getTelefone1(), pContact.getTelefone2(), pContact.getNome()
				, pContact.getCidade(), null, pContact.getEmail(), pContact.getPage()
				, pIdentificador);
	}
	
	public CrawledContact(String pTelefone1, String pTelefone2, String pNome, String pCidade
			, String pOperadora, String pEmail
			, CrawledPage pPage, String pIdentificador) {
		this();
		this.telefone1 = pTelefone1;
		this.telefone2 = pTelefone2;
		this.nome = pNome;
		this.operadora = pOperadora;
		this.email = pEmail;
		this.page = pPage;
		this.cidade = pCidade;
		this.identificador = pIdentificador;
		
		// Runs after every field is assigned, so it checks the complete object; nome and telefone1
		// are the columns declared non-null.
		new Validator()
			.constraintsJPA(this)
			.build();
		
	}
	
	@Override
	public String toString() {
		// Shows only the phones, for example "1111 / 2222", or just telefone1 when telefone2 is
		// null.
		return telefone1 + (telefone2 != null ? (" / " + telefone2) : "");
	}
	
	@Override
	public Long getId() {
		return id;
	}
	
	@Override
	public boolean equals(Object pOutro) {
		return ObjectUtil.equalsEntity(this, pOutro);
	}
	
	@Override
	public int hashCode() {
		return ObjectUtil.hashCodeEntity(this);
	}
	
	public String getNome() {
		return nome;
	}

	public void setNome(String pNome) {
		this.nome = pNome;
	}

	public String getTelefone1() {
		return telefone1;
	}

	public void setTelefone1(String pTelefone1) {
		this.telefone1 = pTelefone1;
	}

	public String getTelefone2() {
		return telefone2;
	}

	public void setTelefone2(String pTelefone2) {
		this.telefone2 = pTelefone2;
	}

	public String getOperadora() {
		return operadora;
	}

	public void setOperadora(String pOperadora) {
		this.operadora = pOperadora;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String pCidade) {
		this.cidade = pCidade;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String pEmail) {
		this.email = pEmail;
	}

	public CrawledPage getPage() {
		return page;
	}

	public void setPage(CrawledPage pPage) {
		this.page = pPage;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String pIdentificador) {
		this.identificador = pIdentificador;
	}

	public boolean isProcessado() {
		return processado;
	}

	public void setProcessado(boolean pProcessado) {
		this.processado = pProcessado;
	}

	/**
	 * One-way shortcut for setProcessado(true); only the setter can clear the flag.
	 */
	public void processado() {
		this.processado = true;
	}
}
