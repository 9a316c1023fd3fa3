package com.netease.nusdk.protocol;

/**
 * The order reply element (type 3): u16 resultCode (0 created, 2 pay closed, 3 bad currency,
 * others failed), then orderId as a string with a u16 byte length.
 */
public class OrderResponse {
	public static final int TYPE = 3;

	public int resultCode;
	public String orderId;
}
