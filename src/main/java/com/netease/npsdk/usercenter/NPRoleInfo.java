/*
 * Plain holder for a game role's id, name and level and the id and name of its server, filled by
 * the game through setters. String fields start as "" rather than null and the level starts at 0,
 * so an object that is never filled still gives non-null values.
 */
package com.netease.npsdk.usercenter;

/**
 * 游戏角色信息, sent by submitRoleInfo.
 */
public class NPRoleInfo {
    private String roleId = "";
    private String roleName = "";
    /**
     * 0 until setRoleLevel is called.
     */
    private int roleLevel;
    private String serverId = "";
    private String serverName = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
