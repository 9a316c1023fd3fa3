package com.netease.npsdk.utils;

/**
 * npsdk's name for nusdk's IPW (big-endian writer over PacketWriter2).
 */
public class IPW extends com.netease.nusdk.base.IPW {
}
