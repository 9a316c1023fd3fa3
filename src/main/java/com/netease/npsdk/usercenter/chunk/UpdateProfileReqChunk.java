/*
 * Writes the name and the avatar value into an UPDATE_PROFILE_REQ payload during construction,
 * logging both values first. buildContent adds nothing afterwards.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * 修改昵称和头像请求的Chunk
 */
public class UpdateProfileReqChunk extends PacketWriterChunkBuilder {

    private static final int TAG = NPSdkProtocol.UPDATE_PROFILE_REQ;

    public UpdateProfileReqChunk(String userName, String avatarImg) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        LogHelper.log("UR nickName:" + userName);
        LogHelper.log("UR avatarUrl:" + avatarImg);
        // The name is written before the avatar, so swapping these two lines swaps which value
        // lands in each field of the payload.
        w.writeUTF8WithULEB128Length(userName);
        w.writeUTF8WithULEB128Length(avatarImg);
    }

    @Override
    public void buildContent() {

    }

}
