package com.netease.npsdk.utils;

import com.netease.nusdk.utils.PacketWriter2;

/**
 * npsdk's growable big-endian writer: PacketWriter2 plus the unsigned names.
 */
public class PacketWriter extends PacketWriter2 {

	public void writeU16(int u) {
		writeI16(u);
	}

	public void writeU32(int u) {
		writeI32(u);
	}

	public void writeU64(long u) {
		writeI64(u);
	}
}
