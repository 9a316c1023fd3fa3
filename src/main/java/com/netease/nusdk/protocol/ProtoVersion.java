package com.netease.nusdk.protocol;

/**
 * 协议版本要素, type 2. Content: the version as a string with a u16 byte length.
 */
public class ProtoVersion extends BufferedProtocolElement {
	public static final int TYPE = 2;

	public ProtoVersion(String version) {
		super(TYPE);
		getBuffer().writeString(version, 2);
	}
}
