/*
 * Opens both files and hands the streams to the stream copy, which moves 1024-byte chunks until
 * read returns zero or less.
 */
package com.renvenex.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte-for-byte file copies; both streams are closed when the copy ends.
 */
public class FileHelper {

	public static void copyFile(String from, String to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out;
		try {
			out = new FileOutputStream(to);
		} catch (IOException e) {
			// Closes the input here because the stream copy that would otherwise close it never
			// runs.
			in.close();
			throw e;
		}
		copyFile(in, out);
	}

	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} finally {
			try {
				out.close();
			} finally {
				in.close();
			}
		}
	}
}
