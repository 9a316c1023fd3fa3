package com.netease.nusdk.base;

/**
 * An order the NU server created.
 */
public class NEOrder {

	public String orderId;
}
