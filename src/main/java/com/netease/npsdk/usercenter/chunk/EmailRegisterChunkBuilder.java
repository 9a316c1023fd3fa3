package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * 邮箱注册请求Chunk: str account, str md5 of the password (lower-case hex), str protect ("" or
 * the captcha JSON).
 */
public class EmailRegisterChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.EMAIL_REGISTER_REQ;

    public EmailRegisterChunkBuilder(String account, String pass, String protect) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(account);
        w.writeUTF8WithULEB128Length(MD5Util.MD5LowerCase(pass));
        w.writeUTF8WithULEB128Length(protect);
    }

    @Override
    public void buildContent() {}
}
