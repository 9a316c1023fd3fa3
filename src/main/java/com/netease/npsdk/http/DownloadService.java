package com.netease.npsdk.http;

import java.io.IOException;

/**
 * Creates the HTTP task for a definition.
 */
public class DownloadService {

	/** The task, started at once when start is set. */
	public IDownloadTask createTask(DownloadTaskDefinition definition, boolean start) throws IOException {
		IDownloadTask task = new HttpDownloadTask(definition);
		if (start)
			task.start();
		return task;
	}
}
