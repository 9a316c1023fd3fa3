package com.netease.npsdk.sh.config.bean;

/**
 * Region config received before login (0x146). PostLoginRegionConfig reads its login, notice,
 * tips and carrier settings from it.
 */
public class PreLoginRegionConfig extends RegionConfig {
}
