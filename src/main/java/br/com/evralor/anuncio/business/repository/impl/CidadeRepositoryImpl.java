/*
 * Spring component that is the generic JPA repository for Cidade; the constructor passes
 * Cidade.class, so every find and query targets that entity.
 */
package br.com.evralor.anuncio.business.repository.impl;

import br.com.evralor.anuncio.business.model.Cidade;
import br.com.evralor.anuncio.business.repository.ICidadeRepository;
import br.com.evralor.api.gateway.persistence.repository.impl.WriteRepositoryImpl;

import org.springframework.stereotype.Component;

@Component
public class CidadeRepositoryImpl extends WriteRepositoryImpl<Long, Cidade> implements ICidadeRepository {
	private static final long serialVersionUID = -7202514372305561834L;

	public CidadeRepositoryImpl() {
		super(Cidade.class);
	}
}
