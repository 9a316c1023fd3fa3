package com.netease.nusdk.protocol;

/**
 * 请求尾要素, type 7, with no content (a header of length 0).
 */
public class FooterPacket extends BufferedProtocolElement {
	public static final int TYPE = 7;

	public FooterPacket() {
		super(TYPE);
	}
}
