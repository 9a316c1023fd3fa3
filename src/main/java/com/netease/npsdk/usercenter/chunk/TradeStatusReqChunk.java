/*
 * Builds a TRADE_STATUS_REQ chunk whose payload is just the trade code, written as a
 * ULEB128-length-prefixed UTF-8 string.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class TradeStatusReqChunk extends PacketWriterChunkBuilder {

    public TradeStatusReqChunk(String tradeCode){
        super(NPSdkProtocol.TRADE_STATUS_REQ);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(tradeCode);
    }
}
