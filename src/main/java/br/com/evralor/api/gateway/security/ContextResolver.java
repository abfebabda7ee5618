/*
 * Builds one shared Tenant from application.properties on the classpath the first time it is asked
 * for, under the class lock, and returns the same Tenant afterwards. System properties are checked
 * at each lookup, so one set after loading still takes effect.
 */
package br.com.evralor.api.gateway.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Stand-in for the larger program's tenant resolution: this module has no sign-in, so the one
 * tenant's parameters are the settings file (application.properties), a -D system property
 * overriding each key.
 */
public final class ContextResolver {

	private static Tenant tenant;

	private ContextResolver() {
	}

	public static synchronized Tenant getTenant() {
		if (tenant == null) {
			Properties settings = new Properties();
			try (InputStream input = ContextResolver.class.getResourceAsStream("/application.properties")) {
				// A missing file leaves the settings empty, so only system properties answer.
				if (input != null) {
					settings.load(input);
				}
			} catch (IOException pErro) {
				throw new UncheckedIOException(pErro);
			}
			tenant = new Tenant(settings);
		}
		return tenant;
	}

	public static class Tenant {
		private final Properties settings;

		private Tenant(Properties pSettings) {
			this.settings = pSettings;
		}

		public boolean hasParameter(String pKey) {
			return getParameter(pKey) != null;
		}

		public String getParameter(String pKey) {
			// The file value is the default; null when neither source has the key, which makes
			// hasParameter false.
			return System.getProperty(pKey, settings.getProperty(pKey));
		}
	}
}
