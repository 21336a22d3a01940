// Starts the stand-ins for the outside servers the app talks to (see CacheServer and WebServer),
// once per JVM, for the tests and the README's start. Data comes from stubs/servers/cache and
// stubs/servers/web, found beside the hosts file the JVM resolves names from. A port already bound (the same servers of another build on this machine) is
// reused as it is.
package com.renvenex.mobadroid;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.Executors;

public class StandInServers {
	private static boolean started;

	public static synchronized void start() {
		if (started)
			return;
		started = true;
		File root = new File(new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts")).getAbsoluteFile().getParentFile(), "servers");
		InetAddress local = InetAddress.getLoopbackAddress();
		try {
			Thread t = new Thread(new CacheServer(new DatagramSocket(10000, local), new File(root, "cache")), "cache-stand-in");
			t.setDaemon(true);
			t.start();
		} catch (SocketException e) {
			System.out.println("UDP 10000 in use: using the cache stand-in already there");
		}
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 16);
			http.createContext("/", new WebServer(new File(root, "web")));
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "web-stand-in");
				t.setDaemon(true);
				return t;
			}));
			http.start();
		} catch (java.io.IOException e) {
			System.out.println("TCP 80 in use: using the web stand-in already there");
		}
	}
}
