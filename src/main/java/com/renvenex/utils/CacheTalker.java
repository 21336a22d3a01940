/*
 * Sends one JSON request, with type, key, optional subtype and a compression flag, as a single UDP
 * datagram to a fixed cache host on port 10000. It then waits for one reply, inflates it and
 * parses the text as a JSON array of objects. The host is resolved on the first call only and
 * reused from a static field afterwards. An empty inflated reply yields null rather than an empty
 * array.
 */
package com.renvenex.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheTalker {
	
	private static final int PORT = 10000;
	private static final int TIMEOUT = 5000;
	private static InetSocketAddress addr = null;
	
	public static JSONObject[] get(String type, String key) throws IOException, JSONException, DataFormatException{
		return get(type, key, null);
	}
	
	public static JSONObject[] get(String type, String key, String subtype) throws IOException, JSONException, DataFormatException{
		DatagramChannel sock = DatagramChannel.open();
		try {
			sock.configureBlocking(true);
			// With the socket blocking, a receive that waits longer than 5000 ms throws
			// SocketTimeoutException, an IOException that reaches the caller.
			sock.socket().setSoTimeout(TIMEOUT);
			if (addr == null)
				addr = new InetSocketAddress(InetAddress.getByName("cache.example"),PORT);
		
			sock.connect(addr);
		
			JSONObject req = new JSONObject();
			req.accumulate("type", type);
			req.accumulate("key", key);
			req.accumulate("gzip", "true");
			if (subtype != null)
				req.accumulate("subtype", subtype);
			byte[] input = req.toString().getBytes("UTF-8");
			ByteBuffer buf = ByteBuffer.allocate(input.length);
			((Buffer) buf).clear();
			buf.put(input);
			((Buffer) buf).flip();
			sock.send(buf, addr);
		
			// The whole reply must fit in one 15000-byte datagram, and its inflated text in 15000
			// bytes. Anything longer is cut off at that size. Inflater expects zlib-wrapped deflate
			// data. The reply is read through the socket so that its timeout applies.
			buf = ByteBuffer.allocate(15000);
			DatagramPacket reply = new DatagramPacket(buf.array(), buf.capacity());
			sock.socket().receive(reply);
			int len = reply.getLength();

			Inflater decompresser = new Inflater();
			byte[] result = new byte[15000];
			int resultLength;
			try {
				decompresser.setInput(buf.array(), 0, len);
				resultLength = decompresser.inflate(result);
			} finally {
				decompresser.end();
			}
		
			String outputString = new String(result,0,resultLength, "UTF-8");
			JSONObject[] ret = null;
			if (outputString.length() > 0){
				JSONArray respArr = new JSONArray(outputString);
				 ret = new JSONObject[respArr.length()];
				for (int i = 0; i < ret.length; i++){
					ret[i] = respArr.getJSONObject(i);
				}
			}
			return ret;
		} finally {
			// Runs on every path, including timeouts and parse failures.
			sock.close();
		}
	}

}
