/*
 * Carries one contact scraped from a crawled page as a read-only transfer object: name, city, two
 * phones, domain, email, a note and the source page. The constructor sends name, city and both
 * phones through setters that cut overlong text, while domain, email, note and page are stored as
 * given. Only the getters are public, so values are fixed once the object is built.
 */
package br.com.evralor.anuncios.prospector.business.entity.to;

import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.api.business.model.ITO;

public class CrawledContactTO implements ITO {
    protected String nome;
    protected String cidade;
    protected String telefone1;
    protected String telefone2;
    protected String dominio;
    protected String email;
    protected String observacao;
    protected CrawledPage page;

    public CrawledContactTO(CrawledPage pPage, String nome, String cidade, String telefone1, String telefone2, String dominio, String email, String observacao) {
        setNome(nome);
        setCidade(cidade);
        setTelefone1(telefone1);
        setTelefone2(telefone2);

        this.dominio = dominio;
        this.email = email;
        this.page = pPage;
        this.observacao = observacao;
    }

    public String getNome() {
        return nome;
    }
    public String getCidade() {
        return cidade;
    }
    public String getTelefone1() {
        return telefone1;
    }
    public String getTelefone2() {
        return telefone2;
    }
    public String getDominio() {
        return dominio;
    }
    public String getEmail() {
        return email;
    }
    public String getObservacao() {
        return observacao;
    }

    /**
     * Text longer than 255 characters is cut to its first 250, so a 300-character name keeps 250.
     * A string of exactly 255 characters is kept whole, and null passes through.
     */
    protected void setNome(String pNome) {
        this.nome = pNome != null && pNome.length() > 255 ? pNome.substring(0, 250) : pNome;
    }
    protected void setCidade(String pCidade) {
        this.cidade = pCidade != null && pCidade.length() > 255 ? pCidade.substring(0, 250) : pCidade;
    }
    /**
     * A phone over 100 characters is cut to its first 99. A phone of 100 or fewer characters, or
     * null, is kept as given.
     */
    protected void setTelefone1(String pTelefone) {
        this.telefone1 = pTelefone != null && pTelefone.length() > 100 ? pTelefone.substring(0, 99) : pTelefone;
    }
    protected void setTelefone2(String pTelefone) {
        this.telefone2 = pTelefone != null && pTelefone.length() > 100 ? pTelefone.substring(0, 99) : pTelefone;
    }
    public CrawledPage getPage() {
        return page;
    }

    @Override
    public String toString() {
        // Shows only the name, the city and the first phone.
        return "Nome: " + nome + " Cidade: " + cidade + " Telefone: " + telefone1;
    }
}
