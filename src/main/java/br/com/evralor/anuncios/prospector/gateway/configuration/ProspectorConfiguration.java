package br.com.evralor.anuncios.prospector.gateway.configuration;

import br.com.evralor.api.gateway.configuration.ApiConfiguration;
import br.com.evralor.api.gateway.configuration.ApiPersistenceConfiguration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Scans packages under br.com.evralor, so shared-module beans load too; both API configurations
 * are imported explicitly as well.
 */
@Configuration
@ComponentScan(basePackages = "br.com.evralor.*")
@Import(value = {
		ApiConfiguration.class,
		ApiPersistenceConfiguration.class
})
public class ProspectorConfiguration {
}
