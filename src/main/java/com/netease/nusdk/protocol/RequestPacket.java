package com.netease.nusdk.protocol;

/**
 * The order request's name for ProtocolRequestBuilder2.
 */
public class RequestPacket extends ProtocolRequestBuilder2 {
}
