/*
 * Encodes a REGISTER_AUTH_MAIL_REQ payload: the account, the MD5LowerCase digest of the password,
 * the code, and then an account token only when one is given.
 */
package com.netease.npsdk.usercenter.chunk;

import android.text.TextUtils;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class EmailRegisterAuthChunkBuilder extends PacketWriterChunkBuilder {
    public EmailRegisterAuthChunkBuilder(String account, String pass, String smsCode, String accountToken) {
        super(NPSdkProtocol.REGISTER_AUTH_MAIL_REQ);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(account);
        w.writeUTF8WithULEB128Length(MD5Util.MD5LowerCase(pass));
        w.writeUTF8WithULEB128Length(smsCode);
        // A null or empty token is skipped entirely, so the payload then has three fields instead
        // of four rather than an empty fourth string.
        if (!TextUtils.isEmpty(accountToken)){
            w.writeUTF8WithULEB128Length(accountToken);
        }
    }

    @Override
    public void buildContent() {}
}
