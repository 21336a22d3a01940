// Stands in for the web sites the app fetches over HTTP (port 80): the three guide sites' list and
// guide pages, the wiki's free rotation page and the server status feed. A request is looked up by
// its Host header and path(+query) in stubs/servers/web/<host>/index.json (path -> file in that
// folder); anything else is 404.
package com.renvenex.mobadroid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

class WebServer implements HttpHandler {
	private final File root;

	WebServer(File root) {
		this.root = root;
	}

	public void handle(HttpExchange ex) throws IOException {
		byte[] body = page(ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI().toString());
		int status = body == null ? 404 : 200;
		if (body == null)
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	byte[] page(String host, String path) {
		try {
			File dir = new File(root, host.replaceFirst(":\\d+$", "").toLowerCase());
			// Doubled slashes are one: Solomid's list page links "/guide/view/..." after a base ending in "/".
			String name = new JSONObject(new String(Files.readAllBytes(new File(dir, "index.json").toPath()),
					StandardCharsets.UTF_8)).optString(path.replaceAll("/{2,}", "/"), null);
			return name == null ? null : Files.readAllBytes(new File(dir, name).toPath());
		} catch (Exception e) {
			return null;
		}
	}
}
