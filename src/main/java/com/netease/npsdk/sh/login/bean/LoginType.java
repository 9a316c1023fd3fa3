package com.netease.npsdk.sh.login.bean;

import org.json.JSONObject;

/**
 * One login entry of the region config: the type code (1 phone, 3 email, 5 guest, 7 WeChat, 0 the
 * "more" item), its name and icon, and its parameters.
 */
public class LoginType {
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
