/*
 * Holds the SDK version, the QA and formal base URLs for the two report types, and their shared
 * path; DTSDK writes the same values as literals rather than reading these fields.
 */
package com.netease.datatracking.common;

public final class Constants {
    // DT服务版本
    public final static String DT_VERSION = "1.0.0";
    // qa环境上报地址
    public final static String SDK_BASE_URL_QA = "http://qa-report.example";
    // cp qa环境上报地址
    public final static String CP_BASE_URL_QA = "http://qa-report.example";
    // 正式环境上报地址
    public final static String SDK_BASE_URL_FORMAL = "https://sdk-report.example";
    // cp 生产环境上报地址
    public final static String CP_BASE_URL_FORMAL = "https://cp-report.example";
    // 上报路径
    public final static String REPORT_URL = "/events/push";
}
