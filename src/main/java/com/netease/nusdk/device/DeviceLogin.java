/*
 * Resolves a device identifier that survives app data loss and sends an encoded login request.
 * getDeviceId checks the "DeviceInfo" preferences first, then a hidden file on external storage,
 * and only then makes a new id; a new id is written to that file if none exists there, and any id
 * found on disk or newly made is copied into preferences. requestLogin serializes header, login,
 * version and footer packets, passes the bytes through XorByteArrayUtils.decode, and submits them
 * through a StreamUtils instance to NEConst.ORDER_URL. This object is the request's listener, and
 * its status callback only logs.
 */
package com.netease.nusdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.download.DownloadListener;
import com.netease.nusdk.download.DownloadRequest;
import com.netease.nusdk.download.DownloadStatus;
import com.netease.nusdk.protocol.FooterPacket;
import com.netease.nusdk.protocol.HeaderPacket;
import com.netease.nusdk.protocol.LoginPacket;
import com.netease.nusdk.protocol.ProtoVersion;
import com.netease.nusdk.protocol.ProtocolRequestBuilder2;
import com.netease.nusdk.utils.PacketWriter2;
import com.netease.nusdk.utils.StreamUtils;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.XorByteArrayUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.UUID;

public final class DeviceLogin implements DownloadListener {
	private String logTag = "NUSDK_NERequestLogin";

	/**
	 * Created once per DeviceLogin and used by requestLogin to submit each login request.
	 */
	private StreamUtils downloadManager;

	public DeviceLogin() {
		downloadManager = new StreamUtils();
	}

	/**
	 * Preferences win over the file, so once an id is cached, later edits to the file are not
	 * seen; a null from readDeviceIdFile counts as empty and leads to a new id.
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("DeviceInfo", 0);
		String deviceId = settings.getString("deviceId", "");
		if (!TextUtils.isEmpty(deviceId)) {
			Logger2.info("", "get DeviceId from cache:" + deviceId);
		} else {
			deviceId = readDeviceIdFile(context);
			if (TextUtils.isEmpty(deviceId)) {
				Logger2.info("", "regenerate DeviceId");
				StringBuffer sb = new StringBuffer();
				// sb is new here, so this branch always runs and sb ends up holding only the
				// generated id.
				if (sb.length() <= 0) {
					deviceId = UUID.randomUUID().toString();
					// A UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes the 32-character
					// 123E4567E89B12D3A456426614174000.
					deviceId = deviceId.replace("-", "").toUpperCase();
					sb.append("");
					sb.append(deviceId);
				}
				deviceId = sb.toString();
				if (deviceId.length() > 0) {
					File saveFile = getDeviceIdFile(context);
					if (saveFile == null) {
						Logger2.info("", "saveToFile failed,file is null");
					} else if (saveFile.exists()) {
						Logger2.info("", "saveToFile failed,file already existed");
					} else {
						try {
							FileOutputStream fos = new FileOutputStream(saveFile);
							OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
							osw.write(deviceId);
							osw.close();
							Logger2.info("", "saveToFile success, neid=" + deviceId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs whether or not the file write worked, so the id is still cached for the
					// next call.
					saveDeviceId(context, deviceId);
				}
			} else {
				// Copying the disk value into preferences lets the next call return at the cache
				// check.
				saveDeviceId(context, deviceId);
				Logger2.info("", "get DeviceId from disk:" + deviceId);
			}
		}
		return deviceId;
	}

	/**
	 * commit writes synchronously; its boolean result is not checked.
	 */
	private static void saveDeviceId(Context context, String deviceId) {
		SharedPreferences settings = context.getSharedPreferences("DeviceInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deviceId", deviceId).commit();
	}

	/**
	 * Returns null when getDeviceIdFile gives no file or any read step throws, including when the
	 * file does not exist; the content is read as UTF-8 without trimming, so a trailing newline
	 * would become part of the id.
	 */
	private static String readDeviceIdFile(Context context) {
		String ret = null;
		File saveFile = getDeviceIdFile(context);
		if (saveFile != null) {
			try {
				StringBuffer sb = new StringBuffer();
				FileInputStream fis = new FileInputStream(saveFile);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				int b;
				while ((b = br.read()) >= 0) {
					sb.append((char) b);
				}
				br.close();
				ret = sb.toString();
			} catch (Exception e) {
				Logger2.info("", "read external Unique ID failed");
			}
		}
		return ret;
	}

	/*
	 * Check REAL TIME whether has permission for specified @param permission
	 */
	private static boolean hasPermission(Context context, String permission) {
		// Starts as true, so when neither ContextCompat class can be loaded, or the reflective
		// call throws, the permission is treated as granted.
		boolean ret = true;
		Class<?> cls = null;
		try {
			// Reflection lets this work with either the support library or AndroidX on the
			// classpath without a compile-time dependency on either.
			cls = Class.forName("android.support.v4.content.ContextCompat");
		} catch (Exception ignore) {
		}
		if (cls == null) {
			try {
				cls = Class.forName("androidx.core.content.ContextCompat");
			} catch (Exception ignore) {
			}
		}
		try {
			if (cls != null) {
				Method md = cls.getMethod("checkSelfPermission", Context.class, String.class);
				// checkSelfPermission is static, so it is invoked with a null receiver and the
				// Integer result is compared with PERMISSION_GRANTED.
				ret = (Integer) md.invoke((Object) null, context, permission) == PackageManager.PERMISSION_GRANTED;
			}
		} catch (Exception ignore) {
		}
		return ret;
	}

	/**
	 * Device id file location: &lt;external storage&gt;/.Android/cache/devices/.DEVICES
	 */
	private static File getDeviceIdFile(Context context) {
		// Both the read and the write path go through here, so both need mounted storage and the
		// read permission; the directory is created as a side effect and the mkdirs result is
		// ignored.
		File saveFile = null;

		boolean hasReadExtOrMngStgPerm = hasPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && hasReadExtOrMngStgPerm) {
			File saveDir = new File(Environment.getExternalStorageDirectory(), ".Android/cache/devices");
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			saveFile = new File(saveDir, ".DEVICES");
		}
		return saveFile;
	}

	/**
	 * Any exception while building or submitting is logged and swallowed; the caller gets no
	 * result or error back.
	 */
	public final void requestLogin(LoginInfo loginInfo) {
		try {
			Log.e(logTag, "doRequestLogIn NEConst.ORDER_URL: " + NEConst.ORDER_URL);
			PacketWriter2 writer = new PacketWriter2();
			ProtocolRequestBuilder2 localProtocolRequestBuilder2 = new ProtocolRequestBuilder2();
			localProtocolRequestBuilder2.addElement(new HeaderPacket());
			localProtocolRequestBuilder2.addElement(new LoginPacket(loginInfo));
			localProtocolRequestBuilder2.addElement(new ProtoVersion(IUtils.bytesToString(NEChannelConst.VERSION)));
			localProtocolRequestBuilder2.addElement(new FooterPacket());
			byte[] orderByte = localProtocolRequestBuilder2.toByteArray();
			Utils.getRandom();

			// The encoded bytes travel as the bodyKey param, while the PacketWriter2 below goes
			// into the request's body field.
			orderByte = XorByteArrayUtils.decode(orderByte);
			DownloadRequest request = new DownloadRequest(new String(NEConst.ORDER_URL), writer, this, Utils.getMainHandler());
			request.setParam(DownloadRequest.bodyKey, orderByte);
			// A non-null result from submit is only logged.
			if (downloadManager.submit(request, true) != null) {
				Log.e(logTag, "doRequestLogIn downloadTask is not null.");
			}
		} catch (Exception localException) {
			Log.e(logTag, localException.toString());
			localException.printStackTrace();
		}
	}

	@Override
	public final void onDownloadTaskStatusChanged(DownloadStatus status) {
		Object[] objectOfString = { status.toString() };
		Log.e(logTag, String.format("doRequestLogIn onDownloadTaskStatusChanged status = %s", objectOfString));
		if ((status == DownloadStatus.Started) || (status == DownloadStatus.Canceled) || (status == DownloadStatus.Error)
				|| (status == DownloadStatus.Stopped))
			return;
		if (status != DownloadStatus.Finished)
			return;
	}
}
