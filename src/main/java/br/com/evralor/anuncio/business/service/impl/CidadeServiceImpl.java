/*
 * Spring service for Cidade that plugs the injected Cidade repository into the generic CRUD base,
 * which reads and inserts through it. Cidade is both the entity and the plain class, so plain
 * queries also return Cidade.
 */
package br.com.evralor.anuncio.business.service.impl;

import br.com.evralor.anuncio.business.model.Cidade;
import br.com.evralor.anuncio.business.repository.ICidadeRepository;
import br.com.evralor.anuncio.business.service.ICidadeService;
import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.gateway.persistence.repository.IReadRepository;
import br.com.evralor.api.gateway.persistence.repository.IWriteRepository;
import br.com.evralor.api.gateway.service.impl.AbstractCrudPlainServiceImpl;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class CidadeServiceImpl extends AbstractCrudPlainServiceImpl<Long, Cidade, Cidade> implements ICidadeService {

	/**
	 * Set by field injection after construction; both repository getters return this same
	 * instance.
	 */
	@Inject
	protected ICidadeRepository cidadeRepository;

	public CidadeServiceImpl() {
		super(Cidade.class, Cidade.class);
	}

	@Override
	protected Cidade createWithMap(DataMap<Long> pRegister) {
		// Reads each field as text from the register. benckmark is true only for "true" in any
		// case, so an absent or other value gives false.
		return new Cidade(pRegister.getString("nome"), pRegister.getString("codigo"), pRegister.getString("estado"),
				pRegister.getString("estadoCodigo"), Boolean.parseBoolean(pRegister.getString("benckmark")));
	}

	@Override
	protected IWriteRepository<Long, Cidade> getWriteRepository() {
		return cidadeRepository;
	}

	@Override
	protected IReadRepository<Long, Cidade> getReadRepository() {
		return cidadeRepository;
	}
}
