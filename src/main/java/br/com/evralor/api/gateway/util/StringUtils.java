/*
 * Static text helpers for left padding and accent removal.
 */
package br.com.evralor.api.gateway.util;

import java.text.Normalizer;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Pads the value on the left up to the size; a longer value stays whole.
	 */
	public static String lpad(String pValue, String pPad, int pSize) {
		StringBuilder value = new StringBuilder(pValue);
		// Inserts the whole pad each time, so a multi-character pad can overshoot: "7", "ab", 4
		// gives "abab7".
		while (value.length() < pSize) {
			value.insert(0, pPad);
		}
		return value.toString();
	}

	/**
	 * Drops the accents: "SÃO PAULO" gives "SAO PAULO".
	 */
	public static String normalize(String pText) {
		// NFD splits letters from their marks and \p{M} removes the marks; null gives null.
		return pText == null ? null : Normalizer.normalize(pText, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
