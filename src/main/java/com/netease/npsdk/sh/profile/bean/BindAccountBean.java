package com.netease.npsdk.sh.profile.bean;

/**
 * One row of the bound-account list (GET_BOUND_ACCOUNT reply): the account type, its bind status
 * and the account name.
 */
public class BindAccountBean {
    private long type;
    private long status;
    private String account;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
