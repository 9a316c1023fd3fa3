package com.netease.nusdk.tracking;

/**
 * A data tracking component, created by name in TrackerCenter.
 */
public interface Tracker {
}
