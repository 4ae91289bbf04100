/*
 * Reads a URL's content into memory, either as one string or as a list of lines. The reader is
 * closed in both cases, and checked exceptions pass through unchanged via rethrowUnchecked.
 */
package com.callaria.apm.mobile.agent.android.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UrlReader {

	public static String readContent(URL url) {
		try {
			// InputStreamReader decodes with the platform default charset, and the characters are
			// appended one at a time.
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			try {
				StringBuilder sb = new StringBuilder();
				int c;
				while ((c = reader.read()) != -1)
					sb.append((char) c);
				return sb.toString();
			} finally {
				reader.close();
			}
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}
	
	public static List<String> readLines(URL url) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			try {
				List<String> lines = new ArrayList<String>();
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine strips \n, \r or \r\n terminators, so the lines in the list hold no
				// line breaks.
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
				return lines;
			} finally {
				reader.close();
			}
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	// 原样抛出受检异常，无需在方法上声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Erasure makes the cast a no-op, so the original exception propagates even though the
		// method declares no checked exceptions.
		throw (T) thrown;
	}
}
