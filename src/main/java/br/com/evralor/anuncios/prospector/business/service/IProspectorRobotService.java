/*
 * Service contract for the prospecting robot. save works on a site under an identifier and may
 * throw IOException, and process runs for a site, an identifier and a force flag.
 */
package br.com.evralor.anuncios.prospector.business.service;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.api.business.service.IService;

import java.io.IOException;

public interface IProspectorRobotService extends IService {
	void save(String pIdentificador, BenchmarkSite pBenchmarkSite) throws IOException;
	void process(BenchmarkSite pSite, String pIdentificador, boolean pForce);
}
