/*
 * Face check reply decoded from a reader into a code, a message and a status, with getters and a
 * readable toString.
 */
package com.netease.npsdk.sh.face;

import com.netease.npsdk.utils.IPR;

public class FaceCheckResp {
    int code;
    String msg;
    int status;

    public FaceCheckResp(IPR reader) {
        // Fields are read in a fixed order, a 16-bit code, a length-prefixed UTF-8 message and an
        // 8-bit status, which must match the reply's byte layout.
        code = reader.readU16();
        msg = reader.readUTF8AsStringWithULEB128Length();
        status = reader.readU8();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FaceCheckResp{");
        sb.append("code=");
        sb.append(code);
        sb.append(", msg='");
        sb.append(msg);
        sb.append('\'');
        sb.append(", status=");
        sb.append(status);
        sb.append('}');
        return sb.toString();
    }
}
