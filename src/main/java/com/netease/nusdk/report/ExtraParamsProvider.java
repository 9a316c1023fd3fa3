package com.netease.nusdk.report;

import java.util.Map;

/**
 * Supplies extra top-level fields for the body of an upload batch.
 */
public interface ExtraParamsProvider {
    Map getExtraParams();
}
