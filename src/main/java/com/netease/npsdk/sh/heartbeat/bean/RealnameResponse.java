package com.netease.npsdk.sh.heartbeat.bean;

/**
 * Reply of the real-name submission (name and ID number): the same fields as the status query.
 */
public class RealnameResponse extends RealCheckResponse {
}
