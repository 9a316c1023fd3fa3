/*
 * Holds a login or registration response as public mutable fields. The parsers in this package
 * fill them in wire order, and toString renders every field as one string.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class LoginRespChunk extends Chunk {
	public int result;
	public String msg;
	public String userName;
    public long userId;
    public String sessionId;
    public long expireAt;
    public int realAuth;
    public String ticket;
    public String account;
    public String avatar;
    public int adult;
    public String userTag;
    /**
     * Starts at -1 rather than 0, so when a parser returns early on a nonzero result this field
     * still reads -1.
     */
    public int hasPswd=-1;
    public String country;
    public String maskAccount;
    public long agreementVersion;
    public long privacyVersion;
    public long childrenVersion;
    public int realCheckStatus;
    public int isNewUser;
    public int faceCheckFlag;  
    public int faceCheckTimes;  
    public int faceCheckTimesMax;
    public long accountRemainTime;
    public int cancelApply;

	/**
	 * The tag is passed straight to Chunk. LoginRespChunkParser builds its instances with
	 * NPSdkProtocol.LOGIN_RESP, and the other parsers fill an instance the caller has already
	 * made.
	 */
	public LoginRespChunk(int tag) {
		super(tag);
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes and numbers are not, so a null string prints as
		// 'null'. realAuth appears under the label "verified", not under its field name.
		final StringBuffer sb = new StringBuffer("LoginRespChunk{");
		sb.append("result=").append(result);
		sb.append(", msg='").append(msg).append('\'');
		sb.append(", userName='").append(userName).append('\'');
		sb.append(", userId=").append(userId);
		sb.append(", sessionId='").append(sessionId).append('\'');
		sb.append(", expireAt=").append(expireAt);
		sb.append(", verified=").append(realAuth);
		sb.append(", ticket='").append(ticket).append('\'');
		sb.append(", account='").append(account).append('\'');
		sb.append(", avatar='").append(avatar).append('\'');
		sb.append(", adult=").append(adult);
		sb.append(", userTag='").append(userTag).append('\'');
		sb.append(", hasPswd=").append(hasPswd);
		sb.append(", country='").append(country).append('\'');
		sb.append(", maskAccount='").append(maskAccount).append('\'');
		sb.append(", agreementVersion=").append(agreementVersion);
		sb.append(", privacyVersion=").append(privacyVersion);
		sb.append(", childrenVersion=").append(childrenVersion);
		sb.append(", realCheckStatus=").append(realCheckStatus);
		sb.append(", isNewUser=").append(isNewUser);
		sb.append(", faceCheckFlag=").append(faceCheckFlag);
		sb.append(", faceCheckTimes=").append(faceCheckTimes);
		sb.append(", faceCheckTimesMax=").append(faceCheckTimesMax);
		sb.append(", accountRemainTime=").append(accountRemainTime);
		sb.append(", cancelApply=").append(cancelApply);
		sb.append('}');
		return sb.toString();
	}
}
