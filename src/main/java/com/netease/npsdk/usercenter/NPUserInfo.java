/*
 * Holds a snapshot of a logged-in user. Id, name, session and extension values come from the
 * constructor, while avatar, country, masked account, new-user flag and login type are copied from
 * UserInfo when the object is built. The real-name result is not stored: getRealNameResult reads
 * UserInfo's current values on every call, including each call to toString.
 */
package com.netease.npsdk.usercenter;

import com.netease.npsdk.usercenter.info.UserInfo;

public class NPUserInfo {
    private long userId;
    private String userName;
    private String session_id;
    private String extend;
    private String avatarUrl;
    public String country;
    public String maskAccount;
    public int isNewUser;
    public int loginType;


    public NPUserInfo(long user_id, String user_name, String session_id, String extend) {
        this.userId = user_id;
        this.userName = user_name;
        this.session_id = session_id;
        this.extend = extend;
        // These values are read once at construction, so later changes in UserInfo do not show up
        // in this object.
        this.avatarUrl = UserInfo.getAvatarUrl();


        this.country = UserInfo.getCountry();
        this.maskAccount = UserInfo.getMaskAccount();
        this.isNewUser = UserInfo.getIsNewUser();
        this.loginType = UserInfo.getLoginType();

    }

    /**
     * @return 用户id
     */
    public long getUserId() {
        return userId;
    }


    /**
     * @return 用户名（登录的账号）
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return session id
     */
    public String getSessionId() {
        return session_id;
    }

    /**
     * @return 用户扩展信息
     */
    public String getExtend() {
        return extend;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @return 实名认证结果：未实名返回4；
     * 已实名且审核状态为0时，adult为1返回1，否则返回0；
     * 审核状态为1返回3，为2返回2，其他返回-1
     */

    public int getRealNameResult() {
        // Example: verified 1, check status 0 and adult 1 returns 1; verified 1 with check status
        // 5 falls through to -1; any verified value other than 1 returns 4 regardless of the other
        // two.
        int verified = UserInfo.getVerified();
        int realCheckStatus = UserInfo.getRealCheckStatus();
        int adult = UserInfo.getAdult();
        if (verified == 1) {
            if (realCheckStatus == 0) {
                if (adult == 1) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (realCheckStatus == 1) {
                return 3;
            } else if (realCheckStatus == 2) {
                return 2;
            }
        } else {
            return 4;
        }
        return -1;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NPUserInfo{");
        sb.append("user_id=").append(userId);
        sb.append(", user_name='").append(userName).append('\'');
        sb.append(", session_id='").append(session_id).append('\'');
        sb.append(", extend='").append(extend).append('\'');
        sb.append(", avatarUrl='").append(avatarUrl).append('\'');
        sb.append(", country='").append(country).append('\'');
        sb.append(", maskAccount='").append(maskAccount).append('\'');
        sb.append(", isNewUser=").append(isNewUser);
        sb.append(", loginType=").append(loginType);
        sb.append(", realNameResult=").append(getRealNameResult());
        sb.append('}');
        return sb.toString();
    }
}
