package com.netease.nusdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The content encoding of nusdk request/response bodies and resume files: every byte XORed with
 * KEY. XOR is its own inverse, so decode (applied to outgoing bodies) and encode (applied to
 * incoming ones) are the same operation.
 */
public class XorByteArrayUtils {
	public static final byte KEY = 0x5A;

	public static byte[] decode(byte[] data) {
		return xor(data);
	}

	public static byte[] encode(byte[] data) {
		return xor(data);
	}

	private static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY);
		}
		return out;
	}

	/** Reads the whole file and decodes it. */
	public static byte[] readFileBytes(File file) throws IOException {
		return encode(Files.readAllBytes(file.toPath()));
	}

	/** Encodes data and writes it over the file. */
	public static void writeFileBytes(byte[] data, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(decode(data));
		} finally {
			out.close();
		}
	}
}
