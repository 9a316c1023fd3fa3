package com.netease.npsdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * What to download and where to: url, destination (file path, File, OutputStream, PacketWriter,
 * ByteBuffer or byte[]), the listener and the handler it is told on. Parameters whose key starts
 * with "@" steer the task; every other parameter is sent as a request header.
 */
public class DownloadTaskDefinition {
	/** Request body: byte[], File, ByteBuffer, PacketWriter or IStreamDataProvider (POST). */
	public static final String PARAM_DATA = "@data";
	public static final String PARAM_RETRY = "@retry";
	public static final String PARAM_RETRY_DELAY = "@retryDelay";
	public static final String PARAM_REDIRECT_LIMIT = "@redirectLimit";
	public static final String PARAM_HANDLE_REDIRECT = "@handleRedirect";
	public static final String PARAM_HTTP_METHOD = "@httpMethod";
	public static final String PARAM_DATA_TIMEOUT = "@dataTimeout";
	public static final String PARAM_CONNECT_TIMEOUT = "@connectTimeout";

	public String url;
	public Object destObject;
	public IDownloadTaskStatusListener listener;
	public Object handler;
	public Map<String, Object> parameters = new HashMap<>();

	public DownloadTaskDefinition(String url, Object destObject, IDownloadTaskStatusListener listener, Object handler) {
		this.url = url;
		this.destObject = destObject;
		this.listener = listener;
		this.handler = handler;
	}

	public void setParameter(String key, Object value) {
		parameters.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getParameter(String key) {
		return (T) parameters.get(key);
	}

	@SuppressWarnings("unchecked")
	public <T> T getParameter(String key, T defaultValue) {
		Object value = parameters.get(key);
		return value == null ? defaultValue : (T) value;
	}
}
