package com.netease.nusdk.report;

/**
 * One stored event row: its database id, event type, stored timestamp and JSON text.
 */
public final class EventRecord {
    final long id;
    final int type;
    final long timestamp;
    final String text;

    public EventRecord(long id, int type, long timestamp, String text) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.text = text;
    }
}
