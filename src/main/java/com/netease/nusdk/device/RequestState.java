package com.netease.nusdk.device;

import android.content.Context;
import android.util.Log;

import com.netease.npsdk.utils.MD5Util;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.download.DownloadListener;
import com.netease.nusdk.download.DownloadStatus;
import com.netease.nusdk.protocol.ResponseMessage;
import com.netease.nusdk.protocol.ResponseReader;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.netease.nusdk.utils.PacketWriter2;
import com.netease.nusdk.utils.StreamUtils;
import com.netease.nusdk.utils.XorByteArrayUtils;

/**
 * The response side of nusdk.base.ComReq: the reply lands in savePath; when it is complete it is
 * de-XORed, its elements are read, and the one whose type is respCmd goes to the listener.
 */
public final class RequestState implements DownloadListener {
	public String tag = "NUSDK_ComReq";
	public IHttpListener listener;
	/** The response command id the listener waits for. */
	public int respCmd;
	/** Receives the reply body. */
	public PacketWriter2 savePath = new PacketWriter2();
	public StreamUtils downloadManager = new StreamUtils();

	@Override
	public void onDownloadTaskStatusChanged(DownloadStatus status) {
		Log.e(tag, "onDownloadTaskStatusChanged status = " + status);
		if (status == DownloadStatus.Started || listener == null)
			return;
		if (status == DownloadStatus.Finished) {
			ResponseMessage message = new ResponseReader().read(XorByteArrayUtils.encode(savePath.toByteArray()));
			Object payload = message == null ? null : message.get(respCmd);
			if (payload instanceof byte[]) {
				listener.response(true, new IPR((byte[]) payload), "");
				return;
			}
		}
		listener.response(false, null, "networkerror");
	}

	public static int getLayoutId(Context context, String name) {
		return ResourceUtils.getLayoutId(context, name);
	}

	public static int getId(Context context, String name) {
		return ResourceUtils.getResourceId(context, name);
	}

	public static String getString(Context context, String name) {
		return ResourceUtils.getString(context, name);
	}

	/**
	 * Signature of an open id with a secret: lower-case MD5 hex of the id's decimal digits followed by
	 * the secret. The real server's algorithm is not known; this one is only self-consistent.
	 */
	public static String sign(Long openId, String secret) {
		return MD5Util.MD5LowerCase(String.valueOf(openId) + secret);
	}
}
