/*
 * Static helpers that split a URL into domain and path by plain string scanning, without java.net
 * parsing.
 */
package br.com.evralor.api.gateway.util;

public final class URLUtils {

	private URLUtils() {
	}

	/**
	 * Scheme, host and port: "http://localhost:8080/a/b.html?x=1" gives "http://localhost:8080".
	 */
	public static String getDomain(String pUrl) {
		int start = pUrl.indexOf("://");
		// Without "://" the scan starts at 0, so "host/a" gives "host".
		start = start < 0 ? 0 : start + 3;
		int end = start;
		while (end < pUrl.length() && "/?#".indexOf(pUrl.charAt(end)) < 0) {
			end++;
		}
		return pUrl.substring(0, end);
	}

	/**
	 * The url without its query and last path segment: "http://h/a/b.html" gives "http://h/a".
	 */
	public static String getBasePath(String pUrl) {
		return getURLPath(pUrl, 0);
	}

	/**
	 * getBasePath with pLevels more segments taken off, never above the domain.
	 */
	public static String getURLPath(String pUrl, int pLevels) {
		String domain = getDomain(pUrl);
		String path = pUrl.substring(domain.length()).replaceAll("[?#].*", "");
		for (int i = 0; i <= pLevels; i++) {
			path = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
		}
		return domain + path;
	}

	/**
	 * Trims and folds repeated '/' of the path: "http://h//a///b.html" gives "http://h/a/b.html".
	 */
	public static String format(String pUrl) {
		String url = pUrl.trim();
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int query = url.indexOf('?', start);
		query = query < 0 ? url.length() : query;
		// Only the part before '?' is folded, so slashes in the query stay: "h//a?x=//y" gives
		// "h/a?x=//y".
		return url.substring(0, start) + url.substring(start, query).replaceAll("/{2,}", "/") + url.substring(query);
	}
}
