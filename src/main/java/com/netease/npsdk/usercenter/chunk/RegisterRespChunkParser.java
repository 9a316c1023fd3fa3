/*
 * Fills a caller-supplied LoginRespChunk from an IPR for registration responses, using either a
 * short result-only layout or a longer one that shares the login prefix.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.utils.IPR;

public class RegisterRespChunkParser {

    /**
     * Reads only result and msg, whatever the result is, so every other field of go keeps its
     * previous value.
     */
    public static void parseRegisterAuth(IPR r, LoginRespChunk go) {
        go.result = r.readU16();
        go.msg = r.readUTF8AsStringWithULEB128Length();
    }

    /**
     * Stops after maskAccount, so the version, face-check and remaining fields are never read here
     * and keep whatever go already held.
     */
    public static void parseRegister(IPR r, LoginRespChunk go) {
        go.result = r.readU16();
        go.msg = r.readUTF8AsStringWithULEB128Length();
        if (go.result != 0)
            return;
        go.userName = r.readUTF8AsStringWithULEB128Length();
        go.userId = r.readU64();
        go.sessionId = r.readUTF8AsStringWithULEB128Length();
        go.expireAt = r.readU64();
        go.realAuth = r.readU16();
        go.ticket = r.readUTF8AsStringWithULEB128Length();
        go.account = r.readUTF8AsStringWithULEB128Length();
        go.avatar = r.readUTF8AsStringWithULEB128Length();
        go.adult = r.readU16();
        go.userTag = r.readUTF8AsStringWithULEB128Length();
        go.hasPswd = r.readU16();
        go.country = r.readUTF8AsStringWithULEB128Length();
        go.maskAccount = r.readUTF8AsStringWithULEB128Length();
    }
}
