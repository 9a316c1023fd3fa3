/*
 * Builds the request chunk asking for the session's bound accounts; its payload is fixed once
 * construction ends.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * 获取已绑定账号列表的请求Chunk: str session.
 */
public class GetBindAccountReqChunk extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.GET_BOUND_ACCOUNT_REQ;

    public GetBindAccountReqChunk(String session) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        // The payload is the session alone, a UTF-8 string after its ULEB128 byte length.
        w.writeUTF8WithULEB128Length(session);
    }

    @Override
    public void buildContent() {}
}
