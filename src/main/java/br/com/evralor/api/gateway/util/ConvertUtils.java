/*
 * Static conversion of text to boolean; the private constructor blocks instances.
 */
package br.com.evralor.api.gateway.util;

public final class ConvertUtils {

	private ConvertUtils() {
	}

	/**
	 * "true" in any case gives true; anything else, null included, false.
	 */
	public static boolean convertBoolean(String pValue) {
		return Boolean.parseBoolean(pValue);
	}
}
