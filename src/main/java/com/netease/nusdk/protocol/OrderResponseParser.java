/*
 * Decodes an order reply element's content in wire order: the u16 result code, then the order id
 * with its u16 byte length.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.PacketReader2;

/**
 * Reads an OrderResponse element's content.
 */
public class OrderResponseParser {

	public OrderResponse parse(PacketReader2 r) {
		OrderResponse response = new OrderResponse();
		response.resultCode = r.readU16();
		response.orderId = r.readString(-1, 2);
		return response;
	}
}
