package com.netease.nusdk.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The elements of one reply by type: what the registered parser made of it, else its raw content
 * as a byte[].
 */
public class ResponseMessage {
	private final Map<Integer, Object> elements = new HashMap<>();

	void put(int type, Object element) {
		elements.put(type, element);
	}

	/** The element of this type, or null. */
	public Object get(int type) {
		return elements.get(type);
	}
}
