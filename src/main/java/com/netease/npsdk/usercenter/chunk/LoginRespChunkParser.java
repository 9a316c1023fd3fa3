/*
 * Turns a byte range into a new LoginRespChunk by reading fields through a PacketReader in strict
 * wire order. The sequence matches LoginRespChunkParser2 field for field, so any change to the
 * layout must be made in both.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class LoginRespChunkParser implements ChunkParser {

    @Override
    public Chunk parse(byte[] data, int off, int len) throws BadChunkFormatException {
        LoginRespChunk go = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
        PacketReader r = new PacketReader(data, off, len);
        // The first field is read as a 16-bit result code, and zero is the only value for which
        // the full body is read.
        go.result = r.readU16();
        go.msg = r.readUTF8AsStringWithULEB128Length();
        // A nonzero result ends the read after msg. The remaining fields keep their defaults:
        // hasPswd stays -1, numbers stay 0 and strings stay null.
        if (go.result != 0)
            return go;
            // Every read from here on must follow the sender's order exactly, because inserting or
            // dropping one read shifts every later field onto the wrong bytes.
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
            go.agreementVersion = r.readU64();
            go.privacyVersion = r.readU64();
            go.childrenVersion = r.readU64();
            go.realCheckStatus = r.readU16();
            go.isNewUser = r.readU16();
            go.faceCheckFlag = r.readU8();
            go.faceCheckTimes = r.readI8();
            go.faceCheckTimesMax = r.readU8();
            go.accountRemainTime = r.readU64();
            go.cancelApply = r.readU16();
  return go;
    }
}
