/*
 * Describes one HTTP request for the download subsystem: target URL, a body object, the listener
 * for status callbacks, the handler callbacks are delivered on, and a map of per-request options.
 * Options are stored under the static key constants, each built once in the static block.
 * DeviceLogin puts its payload under bodyKey; FileDownloader reads decodeKey, tempSuffixKey,
 * resumeKey and targetSuffixKey through getParamOrDefault, with its own defaults.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public final class DownloadRequest {
	/**
	 * A raw HashMap; a key mapped to null looks the same as an absent key to getParamOrDefault.
	 */
	public Map params;
	public String url;
	public Object body;
	public DownloadListener listener;
	/**
	 * Null means callbacks may run on any thread; see the constructor for how the argument is
	 * mapped.
	 */
	public Object handler;
	public static final String methodKey;
	public static final String bodyKey;
	public static final String headersKey;
	public static final String urlKey;
	public static final String resumeKey;
	public static final String tempSuffixKey;
	public static final String targetSuffixKey;
	public static final String timeoutKey;
	public static final String retryKey;
	public static final String cacheKey;
	public static final String threadKey;
	public static final String decodeKey;
	public static final String closeOutputKey;

	@Override
	public final Object clone() {
		DownloadRequest localDownloadRequest = new DownloadRequest();
		localDownloadRequest.url = url;
		localDownloadRequest.body = body;
		localDownloadRequest.params.putAll(params);
		localDownloadRequest.handler = handler;
		localDownloadRequest.listener = listener;
		return localDownloadRequest;
	}

	public DownloadRequest() {
		this.params = new HashMap();
	}

	public DownloadRequest(String url, Object body, DownloadListener paramDownloadListener, Object paramHandler) {
		this.params = new HashMap();
		this.url = url;
		this.body = body;
		this.listener = paramDownloadListener;
		// Compared by identity: the ANY_HANDLER sentinel becomes null, and a null argument becomes
		// the main handler.
		if (paramHandler == Utils.ANY_HANDLER) {
			paramHandler = null;
		} else if (paramHandler == null) {
			paramHandler = Utils.getMainHandler();
		}
		this.handler = paramHandler;
	}

	public final void setParam(String key, Object localObject) {
		params.put(key, localObject);
	}

	public final Object getParam(String key) {
		return params.get(key);
	}

	/**
	 * Returns the default also when the key is mapped to null; for example, with no decodeKey
	 * entry FileDownloader gets Boolean.TRUE.
	 */
	public final Object getParamOrDefault(String key, Object localObject) {
		Object localObject1 = params.get(key);
		if (localObject1 == null)
			localObject1 = localObject;
		return localObject1;
	}

	static {
		// The keys only need to differ from each other and from header names: one control byte each.
		byte[] arrayOfByte1 = new byte[] {1};
		methodKey = Utils.bytesToString(arrayOfByte1);
		byte[] arrayOfByte2 = new byte[] {2};
		bodyKey = Utils.bytesToString(arrayOfByte2);
		byte[] arrayOfByte3 = new byte[] {3};
		headersKey = Utils.bytesToString(arrayOfByte3);
		byte[] arrayOfByte4 = new byte[] {4};
		urlKey = Utils.bytesToString(arrayOfByte4);
		byte[] arrayOfByte5 = new byte[] {5};
		resumeKey = Utils.bytesToString(arrayOfByte5);
		byte[] arrayOfByte6 = new byte[] {6};
		tempSuffixKey = Utils.bytesToString(arrayOfByte6);
		byte[] arrayOfByte7 = new byte[] {7};
		targetSuffixKey = Utils.bytesToString(arrayOfByte7);
		byte[] arrayOfByte8 = new byte[] {8};
		timeoutKey = Utils.bytesToString(arrayOfByte8);
		byte[] arrayOfByte9 = new byte[] {9};
		retryKey = Utils.bytesToString(arrayOfByte9);
		byte[] arrayOfByte10 = new byte[] {10};
		cacheKey = Utils.bytesToString(arrayOfByte10);
		byte[] arrayOfByte11 = new byte[] {11};
		threadKey = Utils.bytesToString(arrayOfByte11);
		byte[] arrayOfByte12 = new byte[] {12};
		decodeKey = Utils.bytesToString(arrayOfByte12);
		closeOutputKey = Utils.bytesToString(new byte[] {13});
	}
}
