/*
 * Renders a throwable's printed stack trace, causes included, as a single string.
 */
package br.com.evralor.api.gateway.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ErrorUtils {

	private ErrorUtils() {
	}

	public static String stacktraceToString(Throwable pErro) {
		StringWriter text = new StringWriter();
		pErro.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
