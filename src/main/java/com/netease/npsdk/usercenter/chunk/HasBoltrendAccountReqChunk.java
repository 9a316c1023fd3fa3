/*
 * Builds the request chunk asking whether the session already has an account, writing the session
 * as its whole payload.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * 查询是否已有账号的请求Chunk: str session.
 */
public class HasBoltrendAccountReqChunk extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.HAS_BOLTREND_ACCOUNT_REQ;

    public HasBoltrendAccountReqChunk(String session) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(session);
    }

    /**
     * Left empty: the constructor already wrote everything writeTo copies.
     */
    @Override
    public void buildContent() {}
}
