/*
 * Encodes a LOGIN_REQ payload in a fixed order during construction: account, password, a one-byte
 * type and the protect string. buildContent then has nothing left to add.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class BoltrendLoginChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.LOGIN_REQ;

    public BoltrendLoginChunkBuilder(String account, String pass, int type, String protect) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(account);
        // Types 2, 3 and 4 send the MD5 digest of the password, while any other type, for example
        // 1, sends the password string unchanged.
        if(type == 2 || type == 3 || type == 4){
            w.writeUTF8WithULEB128Length(MD5Util.MD5(pass));
        }else{
            w.writeUTF8WithULEB128Length(pass);
        }
        w.writeU8(type);
        w.writeUTF8WithULEB128Length(protect);
    }

    @Override
    public void buildContent() {}
}
