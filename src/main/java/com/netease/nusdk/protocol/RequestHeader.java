package com.netease.nusdk.protocol;

/**
 * The order request's name for HeaderPacket.
 */
public class RequestHeader extends HeaderPacket {
}
