/*
 * Runs one HTTP request as a download task on the network executor, posting an optional body and
 * writing the response into a destination chosen from the task definition. The constructor reads
 * the retry, delay and redirect options and builds a content handler from the destination object,
 * and start() queues doTask(). doTask() opens a fresh connection for each attempt, sends user
 * headers and body, and loops over retries and redirects. stop() and cancel() change the shared
 * status under a lock and disconnect a live connection, and doTask() checks that status between
 * attempts. Final statuses go out through the invoker, which startForsFuture() can swap for one
 * that feeds a future.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.utils.ByteBufferOutputStream;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterOutputStream;
import com.netease.npsdk.utils.StreamHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

public class HttpDownloadTask implements IDownloadTask {
	private static final String CONTENT_LENGTH = IUtils.bytesToString(new byte[]{});

	private static final String LOCATION = IUtils.bytesToString(new byte[]{});

	private static final String CMWAP_PROXY = IUtils.bytesToString(new byte[]{});

	private static final String CMWAP = IUtils.bytesToString(new byte[]{});

	private static final String UNIWAP = IUtils.bytesToString(new byte[]{});
	
	/**
	 * getStatus() and setStatus() guard this with statusRWLock, since the network thread running
	 * doTask() and the caller's thread both change it.
	 */
	private DownloadTaskStatus status = DownloadTaskStatus.Stopped;
	private Object statusRWLock = new Object();
	private IHttpContentHandler contentHandler;
	public DownloadTaskDefinition definition;
	private HttpURLConnection connection;
	private DownloadTaskStatusListenerInvoker invoker;
	private Integer responseCode;
	private URL currentURL;
	/**
	 * A retryLimit of -1 means no limit; otherwise up to retryLimit + 1 attempts run, e.g. 2 gives
	 * attempts with retryCount 0, 1 and 2.
	 */
	private int retryLimit = 2;
	private int retryDelay = 1000;
	private int retryCount;
	private int redirectLimit = 30;
	private boolean handleRedirect = true;
	private int redirectCount;
	
	public HttpDownloadTask(DownloadTaskDefinition def) throws IOException {
		this.definition = def;
		// A malformed url fails here with MalformedURLException, before any other state is set.
		currentURL = new URL(def.url);
		contentHandler = createContentHandler(definition);
		retryLimit = def.getParameter(DownloadTaskDefinition.PARAM_RETRY, 2);
		retryDelay = def.getParameter(DownloadTaskDefinition.PARAM_RETRY_DELAY, 1000);
		redirectLimit = def.getParameter(DownloadTaskDefinition.PARAM_REDIRECT_LIMIT, 30);
		handleRedirect = def.getParameter(DownloadTaskDefinition.PARAM_HANDLE_REDIRECT, true);
		this.invoker = new DownloadTaskStatusListenerInvoker(def.listener, def.handler);
	}
	
	private void setStatus(DownloadTaskStatus status) {
		synchronized (statusRWLock) {
			this.status = status;
		}
	}

	/**
	 * A String path or File goes to a file handler, and OutputStream, PacketWriter, ByteBuffer and
	 * byte[] go to a stream handler. The last three pass through adapter streams created here,
	 * with the flag set to true. Any other type, or null, gives no handler, so handleContent() is
	 * never called and the size getters report -1 and 0.
	 */
	@SuppressWarnings("rawtypes")
	public IHttpContentHandler createContentHandler(DownloadTaskDefinition definition) {
		Object dest = definition.destObject;
		if (dest == null) return null;
		if (dest instanceof String) {
			return new HttpContentFileHandler(new File((String)dest));
		} else if (dest instanceof File) {
			return new HttpContentFileHandler(((File)dest).getAbsoluteFile());
		} else if (dest instanceof OutputStream) {
			return new HttpContentOutputStreamHandler((OutputStream)dest, false);
		} else if (dest instanceof PacketWriter) {
			PacketWriterOutputStream pwos = new PacketWriterOutputStream((PacketWriter)dest);
			return new HttpContentOutputStreamHandler(pwos, true);
		} else if (dest instanceof ByteBuffer) {
			ByteBufferOutputStream bbos = new ByteBufferOutputStream((ByteBuffer)dest);
			return new HttpContentOutputStreamHandler(bbos, true);
		} else if (dest instanceof byte[]) {
			ByteBufferOutputStream bbos = new ByteBufferOutputStream(ByteBuffer.wrap((byte[])dest));
			return new HttpContentOutputStreamHandler(bbos, true);
		}
		return null;
	}
	
	/**
	 * Only a Started task has a live connection to drop; any other non-Stopped state just moves to
	 * Stopped. A second call finds Stopped and does nothing, so it sends no second callback.
	 */
	@Override
	public void stop() {
		boolean needDisconnect = false;
		DownloadTaskStatus status = getStatus();
		if (status != DownloadTaskStatus.Stopped) {
			if (status == DownloadTaskStatus.Started) {
				needDisconnect = true;
			}
			setStatus(DownloadTaskStatus.Stopped);
			if (needDisconnect && connection != null) {
				connection.disconnect();
			}
			invoker.invoke(this, getStatus(), null);
		}
	}

	/**
	 * Only acts from Stopped. Any exception or error thrown by doTask() is swallowed on the
	 * executor thread, so outcomes reach the caller only through the listener.
	 */
	@Override
	public void start() {
		DownloadTaskStatus status = getStatus();
		if (status == DownloadTaskStatus.Stopped) {
			NPExecutor.getNetworkIO().execute(new Runnable() {

				@Override
				public void run() {
					try {
						doTask();
					} catch (Exception | Error e) {

					}
				}

			});
			setStatus(DownloadTaskStatus.Started);
		}
	}

	/**
	 * Called after every attempt. It works on a local copy of the field and swallows any failure
	 * from disconnect().
	 */
	private void cleanUp() {
		HttpURLConnection connection = this.connection;
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception | Error e) {

			}
		}
	}
	
	private boolean hasPostData() {
		return getPostData(definition) != null;
	}
	
	/**
	 * An explicit method parameter wins; otherwise POST is chosen when a body is set and GET when
	 * not.
	 */
	private String getRequestMethod() {
		String method = definition.getParameter(DownloadTaskDefinition.PARAM_HTTP_METHOD);
		if (method == null) {
			method = hasPostData() ? "POST" : "GET";
		}
		return method;
	}
	
	/**
	 * Each parameter whose key does not begin with '@' becomes a request header. Null values are
	 * skipped, and a non-String value makes the cast throw ClassCastException.
	 */
	private void prepareUserHeaders(HttpURLConnection conn, DownloadTaskDefinition def) {
		for (String key : def.parameters.keySet()) {
			if (!key.startsWith("@")) {
				String val = (String) def.parameters.get(key);
				if (val != null) {
					conn.setRequestProperty(key, val);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private <T> T getPostData(DownloadTaskDefinition def) {
		return (T) def.getParameter(DownloadTaskDefinition.PARAM_DATA);
	}
	
	/**
	 * Sets the length header named by CONTENT_LENGTH according to the body type, and turns on
	 * output, which getOutputStream() in preparePostData() needs. A stream provider that reports a
	 * negative size gets no length header.
	 */
	private void preparePostDataContentLength(HttpURLConnection conn, DownloadTaskDefinition def) throws IOException {
		Object postData = getPostData(def);
		if (postData != null) {
			conn.setDoOutput(true);
			if (postData instanceof byte[]) {
				conn.addRequestProperty(CONTENT_LENGTH, Integer.toString(((byte[])postData).length));
			} else if (postData instanceof File) {
				File postFile = (File)postData;
				conn.addRequestProperty(CONTENT_LENGTH, Long.toString(postFile.length()));
			} else if (postData instanceof ByteBuffer) {
				ByteBuffer buf = (ByteBuffer) postData;
				conn.addRequestProperty(CONTENT_LENGTH, Integer.toString(buf.remaining()));
			} else if (postData instanceof PacketWriter) {
				PacketWriter writer = (PacketWriter) postData;
				conn.addRequestProperty(CONTENT_LENGTH, Integer.toString(writer.getLength()));
			} else if (postData instanceof IStreamDataProvider) {
				IStreamDataProvider provider = (IStreamDataProvider) postData;
				long size = provider.provideDataLengthToStream();
				if (size >= 0) {
					conn.addRequestProperty(CONTENT_LENGTH, Long.toString(size));
				}
			}
		}
	}
	
	/**
	 * A ByteBuffer is sent from its backing array between position and limit without moving its
	 * position, so it needs an accessible array. The stream is closed once the body is written.
	 */
	private void preparePostData(HttpURLConnection conn, DownloadTaskDefinition def) throws IOException {
		Object postData = getPostData(def);
		if (postData != null) {
			OutputStream outs = conn.getOutputStream();
			if (postData instanceof byte[]) {
				outs.write((byte[])postData);
			} else if (postData instanceof File) {
				File postFile = (File)postData;
				FileInputStream fis = new FileInputStream(postFile);
				StreamHelper.dumpStreamToStream(fis, -1L, outs, 4096, null);
				fis.close();
			} else if (postData instanceof ByteBuffer) {
				ByteBuffer buf = (ByteBuffer) postData;
				outs.write(buf.array(), buf.arrayOffset() + buf.position(), buf.remaining());
			} else if (postData instanceof PacketWriter) {
				PacketWriter writer = (PacketWriter) postData;
				writer.writeTo(outs);
			} else if (postData instanceof IStreamDataProvider) {
				IStreamDataProvider provider = (IStreamDataProvider) postData;
				provider.provideDataToStream(outs);
			}
			outs.close();
		}
	}	

	/**
	 * Returns an HTTP proxy on port 80 when the current APN equals either constant name, and null
	 * when it differs or no APN is known.
	 */
	public Proxy detectProxy(){
	    String apn = IUtils.getCurrentAPN();
		if (apn != null
			&& (apn.equals(CMWAP) || apn.equals(UNIWAP))
			)
		{
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(CMWAP_PROXY, 80));
		}
		return null;
	}

	/**
	 * Each pass of the outer loop is one attempt, and the loop ends once retryCount passes
	 * retryLimit (unless the limit is -1) or the task is Canceled. A thrown error, a followed
	 * redirect or any unhandled code leaves done false. The loop then raises retryCount and sleeps
	 * retryDelay before the next pass, so a redirect also uses up a retry.
	 */
	public void doTask() {
		boolean exception = true;
		do {
			if (retryCount > retryLimit && retryLimit != -1) {
				break;
			} 
			if (getStatus() == DownloadTaskStatus.Canceled) {
				break;
			}
			// set when the attempt ends the task instead of being retried
			boolean done = false;
			try {
				if (!IUtils.checkNetwork()) {
					throw new IOException("");
				}
				
				do {
					Proxy proxy = detectProxy();
					if (proxy != null && retryCount > 1) {
						// use proxy only after the first two tries failed
						connection = (HttpURLConnection) currentURL.openConnection(proxy);
					} else {
						connection = (HttpURLConnection) currentURL.openConnection();
					}
					// The read timeout defaults to 10000 ms, and the connect timeout defaults to
					// the chosen read timeout. For example, a data timeout of 5000 with no connect
					// timeout gives 5000 for both.
					int timeout = definition.getParameter(DownloadTaskDefinition.PARAM_DATA_TIMEOUT, 10000);
					connection.setReadTimeout(timeout);
					timeout = definition.getParameter(DownloadTaskDefinition.PARAM_CONNECT_TIMEOUT, timeout);
					connection.setConnectTimeout(timeout);
					connection.setRequestMethod(getRequestMethod());
					if (contentHandler != null) {
	                    connection.setDoInput(true);
						contentHandler.prepareContent(connection, definition, currentURL);
					}
					
					prepareUserHeaders(connection, definition);
					// The length header must be set before connect(), while the body can only be
					// written after it.
					preparePostDataContentLength(connection, definition);
					connection.connect();
					if (hasPostData()) {
						preparePostData(connection, definition);
					}
					
					responseCode = connection.getResponseCode();
					LogHelper.log("responseCode:"+responseCode);
					if (responseCode == HttpURLConnection.HTTP_OK
							|| responseCode == HttpURLConnection.HTTP_PARTIAL
							) {
						if (contentHandler != null) {
							contentHandler.handleContent(connection);
						}
						exception = false;
						setStatus(DownloadTaskStatus.Finished);
						done = true;
						break;
					} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
							|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
							) {
						// With handleRedirect false, a 301 or 302 is treated like any other failed
						// code and retried. Because of the pre-increment, a redirectLimit of 30
						// follows redirects 1 to 29 and gives up on the 30th.
						if (handleRedirect) {
							if (++redirectCount < redirectLimit) {
								String location = connection.getHeaderField(LOCATION);
								if (location != null) {
									// A malformed Location restores the old URL and rethrows,
									// ending this attempt so it is retried like any other failure.
									URL savedURL = currentURL;
									try {
										currentURL = new URL(location);
									} catch (MalformedURLException e) {
										currentURL = savedURL;
										throw e;
									}
								}
								break;
							}
							// redirect limit reached: give up
							done = true;
						}
					} else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
						// A 304 counts as success even though nothing is written to the
						// destination.
						exception = false;
						setStatus(DownloadTaskStatus.Finished);
						done = true;
					}
				} while (false);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				cleanUp();
			}
			// a stop during the attempt ends the task instead of retrying it
			if (done || getStatus() == DownloadTaskStatus.Stopped) {
				break;
			}
			retryCount++;
			try {
				if (retryDelay > 0) {
					Thread.sleep(retryDelay);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
		// exception stays true unless a 200, 206 or 304 was seen. Error replaces only a Started
		// status, so a stop or cancel made during the run is kept. The final status is reported
		// here even if stop() or cancel() already reported it.
		if (exception && getStatus() == DownloadTaskStatus.Started) {
			setStatus(DownloadTaskStatus.Error);
		}
		invoker.invoke(this, getStatus(), null);
	}

	@Override
	public void cancel(boolean removeFile) {
		boolean needDisconnect = false;
		DownloadTaskStatus status = getStatus();
		if (status != DownloadTaskStatus.Canceled) {
			if (status == DownloadTaskStatus.Started) {
				needDisconnect = true;
			}
			setStatus(DownloadTaskStatus.Canceled);
			if (needDisconnect && connection != null) {
				connection.disconnect();
			}
			invoker.invoke(this, getStatus(), 0);
		}
	}

	@Override
	public long getTotalSize() {
		IHttpContentHandler contentHandler = this.contentHandler;
		if (contentHandler == null) return -1;
		return contentHandler.getTotalSize();
	}

	@Override
	public long getCurrentSize() {
		IHttpContentHandler contentHandler = this.contentHandler;
		if (contentHandler == null) return 0;
		return contentHandler.getCurrentSize();
	}

	@Override
	public DownloadTaskStatus getStatus() {
		synchronized (statusRWLock) {
			return status;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getResponse(String type) {
		if (type == null) return null;
		if (type.startsWith("@")) {
			if (type.equals(IDownloadTask.HTTP_RESPONSE_CODE)) {
				return (T) responseCode;
			} else if (type.equals(IDownloadTask.HTTP_CONTENT_TYPE)) {
				return (T) connection.getContentType();
			} else if (type.equals(IDownloadTask.HTTP_CONTENT_ENCODING)) {
				return (T) connection.getContentEncoding();
			} else if (type.equals(IDownloadTask.HTTP_LAST_MODIFIED)) {
				return (T) Long.valueOf(connection.getLastModified());
			} else if (type.startsWith("@@")) {
				try {
					Method mtd = connection.getClass().getMethod(type.substring(2));
					return (T) mtd.invoke(connection);
				} catch (Exception e) {
					return null;
				}
			}
			return null;
		}
		return (T) connection.getHeaderField(type);
	}
	
	@Override
	public void finalize() {
		if (connection != null && status == DownloadTaskStatus.Started) {
			try {
				connection.disconnect();
			} catch (Throwable e) {}
		}
	}

	@Override
	public DownloadTaskFuture startForsFuture() {
		DownloadTaskFuture future = new DownloadTaskFuture(getStatus());
		Object ANY_HANDLER = new Object();
		this.invoker = new DownloadTaskStatusListenerInvoker(future, ANY_HANDLER);
		return future;
	}
}
