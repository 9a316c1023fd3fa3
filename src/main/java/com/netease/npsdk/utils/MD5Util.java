/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 hex digits; the upper-case form converts the
 * lower-case one.
 */
package com.netease.npsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as hex.
 */
public class MD5Util {

	/** Upper-case hex. */
	public static String MD5(String s) {
		return MD5LowerCase(s).toUpperCase();
	}

	public static String MD5LowerCase(String s) {
		try {
			// null hashes like the empty string.
			byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0..255, so byte -1 prints as ff and 10 as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
