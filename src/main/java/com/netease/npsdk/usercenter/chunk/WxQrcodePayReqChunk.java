/*
 * Builds a WX_QRCODE_PAY_REQ chunk whose entire payload is the constructor argument, written once
 * as an unsigned 64-bit value.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class WxQrcodePayReqChunk extends PacketWriterChunkBuilder {

    public WxQrcodePayReqChunk(long width){
        super(NPSdkProtocol.WX_QRCODE_PAY_REQ);
        PacketWriter w = getPacketWriter();
        w.writeU64(width);
    }
}
