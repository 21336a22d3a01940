// Stands in for the guide cache service (cache.example:10000, UDP) that CacheTalker asks.
// One JSON request datagram {type, key, gzip, subtype} in; one zlib-deflated JSON array out, read
// from stubs/servers/cache/<type>/<subtype or "-">/index.json (key -> file in that folder). A key
// with no entry gets the deflate of an empty string: "nothing cached".
package com.renvenex.mobadroid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Deflater;

import org.json.JSONObject;

class CacheServer implements Runnable {
	private final DatagramSocket socket;
	private final File root;

	CacheServer(DatagramSocket socket, File root) {
		this.socket = socket;
		this.root = root;
	}

	public void run() {
		byte[] buf = new byte[15000];
		while (true) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				String reply = lookup(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
				byte[] out = deflate(reply.getBytes(StandardCharsets.UTF_8));
				socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
			} catch (IOException e) {
				return;
			}
		}
	}

	String lookup(String request) {
		try {
			JSONObject req = new JSONObject(request);
			File dir = new File(new File(root, req.getString("type")), req.optString("subtype", "-"));
			File index = new File(dir, "index.json");
			if (!index.isFile())
				return "";
			JSONObject files = new JSONObject(read(index));
			String name = files.optString(req.getString("key"), null);
			return name == null ? "" : read(new File(dir, name));
		} catch (Exception e) {
			return "";
		}
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static byte[] deflate(byte[] data) {
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		while (!d.finished())
			out.write(chunk, 0, d.deflate(chunk));
		d.end();
		return out.toByteArray();
	}
}
