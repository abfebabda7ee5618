package br.com.evralor.api.gateway.configuration;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * The settings file; a -D system property overrides a setting.
 */
@Configuration
@PropertySource("classpath:application.properties")
public class ApiConfiguration {
}
