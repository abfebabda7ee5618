/*
 * Repository contract for Cidade with Long ids, joining the generic read and write operations in
 * one type.
 */
package br.com.evralor.anuncio.business.repository;

import br.com.evralor.anuncio.business.model.Cidade;
import br.com.evralor.api.gateway.persistence.repository.IReadRepository;
import br.com.evralor.api.gateway.persistence.repository.IWriteRepository;

public interface ICidadeRepository extends IReadRepository<Long, Cidade>, IWriteRepository<Long, Cidade> {
}
