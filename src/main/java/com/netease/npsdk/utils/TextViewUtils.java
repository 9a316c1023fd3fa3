package com.netease.npsdk.utils;

/**
 * Text helpers for TextViews.
 */
public class TextViewUtils {

	/** Half-width to full-width (SBC): space becomes U+3000, '!'..'~' move to U+FF01..U+FF5E. */
	public static String convertToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] >= '!' && c[i] <= '~') {
				c[i] = (char) (c[i] + 0xFEE0);
			}
		}
		return new String(c);
	}
}
