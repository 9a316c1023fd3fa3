package com.netease.nusdk.protocol;

/**
 * The order request's name for FooterPacket.
 */
public class RequestTail extends FooterPacket {
}
