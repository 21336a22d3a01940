package com.renvenex.utils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a web page over HTTP and matches a pattern against its text. Any failed fetch, including
 * an answer other than 200 OK, throws IOException.
 */
public class HttpTalker {

	public static String getHTML(String url) throws IOException {
		HttpClient client = new DefaultHttpClient();
		try {
			return getHTML(client, url);
		} finally {
			// Only a client made here is shut down. The overloads that take a client leave it open
			// for the caller.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The regex is compiled with DOTALL so a match may span lines of the page.
	 */
	public static Matcher parseURL(String url, String regex) throws IOException {
		// The pattern is compiled on every call; the overload that takes a Pattern lets a caller
		// reuse one.
		return Pattern.compile(regex, Pattern.DOTALL).matcher(getHTML(url));
	}

	/**
	 * Fetches with the given client, keeping whatever parameters the caller set on it.
	 */
	public static Matcher parseURL(HttpClient client, String url, Pattern p) throws IOException {
		return p.matcher(getHTML(client, url));
	}

	private static String getHTML(HttpClient client, String url) throws IOException {
		HttpResponse response = client.execute(new HttpGet(url));
		HttpEntity entity = response.getEntity();
		// The body is read before the status is checked, so it is consumed even on an error. UTF-8
		// applies only when the response names no charset, and a missing entity gives an empty
		// page.
		String html = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK)
			throw new IOException("HTTP " + status + " for " + url);
		return html;
	}
}
