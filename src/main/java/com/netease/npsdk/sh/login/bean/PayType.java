package com.netease.npsdk.sh.login.bean;

import org.json.JSONObject;

/**
 * One pay entry of the post-login config: the type code (2 Alipay, 5 WeChat, 17/18 QR code, ...),
 * its name and icon, and its parameters.
 */
public class PayType {
    private int type;
    private String name;
    private String icon;
    private JSONObject param;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return "{type=" + type + ", name='" + name + "', icon='" + icon + "', param=" + param + "}";
    }
}
