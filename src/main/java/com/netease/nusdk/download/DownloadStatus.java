/*
 * States a download task reports to its DownloadListener.
 */
package com.netease.nusdk.download;

public enum DownloadStatus {
	Canceled, Started, Stopped, Finished, Error, Pending;
}
