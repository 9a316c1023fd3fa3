package com.netease.npsdk.code;

/**
 * Native half of the npsdk protocol (libNPSdk, src/main/c/npsdk.c, loaded by NPSdkImpl's static
 * block). NPEncode XORs every byte with one key byte; it is its own inverse, so ProtocolParser
 * decodes replies with the same call.
 */
public class NPSDK {
	public static native byte[] NPEncode(byte[] data);
}
