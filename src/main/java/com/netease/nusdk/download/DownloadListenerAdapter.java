/*
 * Gives download hooks a base with no-op connection callbacks plus string constants shared by
 * subclasses: header names, a range unit and prefix, content encodings and a stream class name.
 * Each constant is built once, in the static block, through Utils.bytesToString. FileDownloader
 * extends this class, overrides both callbacks and uses the constants to build range requests,
 * check validators and pick a decoder.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadListenerAdapter implements ConnectionHook {
	public static final String contentRangeHeader;
	public static final String lastModifiedHeader;
	public static final String rangeHeader;
	public static final String rangeUnitPrefix;
	public static final String bytesUnit;
	public static final String ifRangeHeader;
	public static final String gzipEncoding;
	public static final String etagHeader;
	public static final String identityEncoding;
	public static final String deflateEncoding;
	/**
	 * FileDownloader compares a response stream's class name with this and also loads the class
	 * reflectively, through its InputStream constructor, to decode deflate bodies.
	 */
	public static final String wrapperStreamClass;
	public static final String checksumHeader;

	/**
	 * Does nothing by default, so a subclass that does not override it leaves the connection
	 * untouched.
	 */
	@Override
	public void onConnecting(HttpURLConnection connection, DownloadRequest downloadRequest, URL url) {

	}

	@Override
	public void onResponse(HttpURLConnection httpURLConnection) {

	}

	static {
		// The constants are fixed at class initialization, before any subclass method can compare
		// header values against them with equals.
		byte[] arrayOfByte1 = new byte[] {};
		contentRangeHeader = Utils.bytesToString(arrayOfByte1);
		byte[] arrayOfByte2 = new byte[] {};
		lastModifiedHeader = Utils.bytesToString(arrayOfByte2);
		Utils.bytesToString(new byte[] {});
		Utils.bytesToString(new byte[] {});
		byte[] arrayOfByte3 = new byte[] {};
		rangeHeader = Utils.bytesToString(arrayOfByte3);
		byte[] arrayOfByte4 = new byte[] {};
		rangeUnitPrefix = Utils.bytesToString(arrayOfByte4);
		byte[] arrayOfByte5 = new byte[] {};
		bytesUnit = Utils.bytesToString(arrayOfByte5);
		byte[] arrayOfByte6 = new byte[] {};
		ifRangeHeader = Utils.bytesToString(arrayOfByte6);
		byte[] arrayOfByte7 = new byte[] {};
		gzipEncoding = Utils.bytesToString(arrayOfByte7);
		byte[] arrayOfByte8 = new byte[] {};
		etagHeader = Utils.bytesToString(arrayOfByte8);
		byte[] arrayOfByte9 = new byte[] {};
		identityEncoding = Utils.bytesToString(arrayOfByte9);
		byte[] arrayOfByte10 = new byte[] {};
		deflateEncoding = Utils.bytesToString(arrayOfByte10);
		byte[] arrayOfByte11 = new byte[] {};
		wrapperStreamClass = Utils.bytesToString(arrayOfByte11);
		byte[] arrayOfByte12 = new byte[] {};
		checksumHeader = Utils.bytesToString(arrayOfByte12);
	}
}
