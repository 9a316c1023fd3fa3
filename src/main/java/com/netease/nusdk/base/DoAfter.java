package com.netease.nusdk.base;

/**
 * Outcome of an order request.
 */
public interface DoAfter {

	void afterFailed(String description, Exception e);

	void afterSuccess(NEOrder order);
}
