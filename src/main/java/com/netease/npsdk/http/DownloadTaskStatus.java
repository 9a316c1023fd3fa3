package com.netease.npsdk.http;

/**
 * State of an IDownloadTask.
 */
public enum DownloadTaskStatus {
	Stopped, Started, Finished, Error, Canceled
}
