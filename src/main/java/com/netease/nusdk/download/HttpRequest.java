/*
 * Runs one HTTP request with retries and redirects, and can hand the response to a sink. The
 * constructor parses the URL, picks a ConnectionHook from the request's body field and reads the
 * retry, delay, redirect and follow settings from the request params. start() moves the state from
 * Stopped to Started and gives a RequestRunnable to the network executor, and execute2() is the
 * worker loop. On each attempt that loop opens a connection, sets timeouts, method, headers and
 * body, and sends a 200 or 206 response to the hook. The state is shared across threads through
 * stateLock, and the final state goes to the listener, posted through a Handler when one is given.
 */
package com.netease.nusdk.download;

import android.os.Build;
import android.os.Handler;

import com.netease.nusdk.base.NeExecutor;
import com.netease.nusdk.utils.ByteBufferOutputStream;
import com.netease.nusdk.utils.PacketWriter2;
import com.netease.nusdk.utils.PacketWriterOutputStream;
import com.netease.nusdk.utils.StreamUtils;
import com.netease.nusdk.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest implements Task {
    private static final String contentLengthHeader;
    private static final String locationHeader;
    private URL url;
    private DownloadRequest config;
    /**
     * Retries allowed after the first attempt; -1 makes the loop in execute2 unbounded.
     */
    private int maxRetries;
    private ConnectionHook responseWriter;
    private Callbacks callbacks;
    /**
     * Milliseconds slept after every attempt that does not end the loop, including a followed
     * redirect; zero or less skips the sleep.
     */
    private int retryDelay;
    private int maxRedirects;
    private boolean followRedirects;
    /**
     * Replaced on every attempt and disconnected in that attempt's finally block, so it only
     * points at a live connection while an attempt runs.
     */
    private HttpURLConnection connection;
    /**
     * Counts failed attempts and followed redirects alike, since both reach the increment at the
     * bottom of the loop.
     */
    private int retryCount;
    private Object stateLock;
    private int redirectCount;
    private Integer responseCode;
    /**
     * Read and written only through getState and setState, which lock stateLock, because start()
     * and the worker thread both touch it.
     */
    private DownloadStatus state;

    static {
        // The first two results name the header sent with the body length and the header read for
        // a redirect target; the other three results are not kept.
        contentLengthHeader = Utils.bytesToString(new byte[]{});
        locationHeader = Utils.bytesToString(new byte[]{});
        Utils.bytesToString(new byte[]{});
        Utils.bytesToString(new byte[]{});
        Utils.bytesToString(new byte[]{});
    }

    public HttpRequest(final DownloadRequest config) {
        super();
        // These defaults are overwritten at the end of the constructor by the param lookups, whose
        // own defaults apply when a key is absent.
        this.state = DownloadStatus.Stopped;
        this.stateLock = new Object();
        this.maxRetries = 3;
        this.retryDelay = 1000;
        this.maxRedirects = 30;
        this.followRedirects = true;
        this.config = config;
        try {
            this.url = new URL(config.url);
        }
        catch (MalformedURLException ex) {
            // Passes the MalformedURLException through unchecked, so a bad URL fails the
            // constructor before any state is used.
            throw sneakyThrow(ex);
        }
        // A body of any other type leaves the hook null, so a successful response is not read and
        // only its status code counts.
        ConnectionHook responseWriter = null;
        if (this.config.body != null) {
            if (this.config.body instanceof String) {
                responseWriter = new FileDownloader(new File((String)this.config.body));
            }
            else if (this.config.body instanceof File) {
                responseWriter = new FileDownloader(((File) this.config.body).getAbsoluteFile());
            }
            else if (this.config.body instanceof OutputStream) {
                // A caller's own OutputStream is left open by default, while the wrappers built
                // below are closed once the response is copied.
                responseWriter = new ResponseStreamWriter((OutputStream)this.config.body, false);
            }
            else if (this.config.body instanceof PacketWriter2) {
                responseWriter = new ResponseStreamWriter(new PacketWriterOutputStream((PacketWriter2)this.config.body), true);
            }
            else if (this.config.body instanceof ByteBuffer) {
                responseWriter = new ResponseStreamWriter(new ByteBufferOutputStream((ByteBuffer)this.config.body), true);
            }
            else if (this.config.body instanceof byte[]) {
                responseWriter = new ResponseStreamWriter(new ByteBufferOutputStream(ByteBuffer.wrap((byte[])this.config.body)), true);
            }
        }
        this.responseWriter = responseWriter;
        // The keys are used as named in DownloadRequest; note that the delay default here is 100
        // ms, not the 1000 set above.
        this.maxRetries = (int)config.getParamOrDefault(DownloadRequest.headersKey, 3);
        this.retryDelay = (int)config.getParamOrDefault(DownloadRequest.urlKey, 100);
        this.maxRedirects = (int)config.getParamOrDefault(DownloadRequest.cacheKey, 30);
        this.followRedirects = (boolean)config.getParamOrDefault(DownloadRequest.threadKey, Boolean.TRUE);
        this.callbacks = new Callbacks(config.listener, config.handler);
    }

    @Override
    public final void start() {
        // Only a Stopped request starts, so calling start() again while it runs or after it ends
        // does nothing.
        if (this.getState() == DownloadStatus.Stopped) {
            NeExecutor.instance().getNetworkIO().execute(new RequestRunnable(this));
            this.setState(DownloadStatus.Started);
        }
    }

    private void disconnectQuietly() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
            }
            catch (Exception | Error ex) {
                // ignored
            }
        }
    }

    private boolean hasBody() {
        return this.config.getParam(DownloadRequest.bodyKey) != null;
    }

    private static void applyHeaders(final HttpURLConnection httpURLConnection, final DownloadRequest downloadRequest) {
        for (final String s : (Set<String>) downloadRequest.params.keySet()) {
            // DownloadRequest's own keys are "@..." or one control byte; every other key is a header.
            if (!s.startsWith("@") && !(s.length() == 1 && s.charAt(0) < ' ')) {
                final String s2 = (String)downloadRequest.params.get(s);
                if (s2 != null) {
                    httpURLConnection.setRequestProperty(s, s2);
                }
            }
        }
    }

    public final void execute2() {
        boolean failed = true;
        // With maxRetries 3, retryCount takes the values 0 to 3, which gives at most four
        // attempts.
        while (this.retryCount <= this.maxRetries || this.maxRetries == -1) {
            // Cancellation is only seen between attempts; an attempt already running completes
            // first.
            if (this.getState() == DownloadStatus.Canceled) {
                break;
            }
            try {
                // Having no network counts as a failed attempt, so it uses up a retry and waits
                // the delay.
                if (!Utils.checkNetwork()) {
                    throw new IOException("");
                }
                this.connection = (HttpURLConnection)this.url.openConnection();
                // Below API 21, HTTPS connections get LegacySslSocketFactory; if that fails, the
                // trace is printed and the default factory is kept.
                if (Build.VERSION.SDK_INT < 21 && this.connection instanceof HttpsURLConnection) {
                    try {
                        ((HttpsURLConnection)this.connection).setSSLSocketFactory(new LegacySslSocketFactory());
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // timeout 10s
                final int intValue = (int)this.config.getParamOrDefault(DownloadRequest.timeoutKey, 10000);
                this.connection.setReadTimeout(intValue);
                // The connect timeout falls back to the read timeout, so with no params both are
                // 10000 ms.
                this.connection.setConnectTimeout((int)this.config.getParamOrDefault(DownloadRequest.retryKey, intValue));

                final HttpURLConnection requestConnection = this.connection;
                // An explicit method param wins; otherwise a body param makes it POST and its
                // absence GET.
                String method = (String)this.config.getParam(DownloadRequest.methodKey);
                if (method == null) {
                    if (this.hasBody()) {
                        method = "POST";
                    }
                    else {
                        method = "GET";
                    }
                }
                requestConnection.setRequestMethod(method);
                if (this.responseWriter != null) {
                    this.connection.setDoInput(true);
                    this.responseWriter.onConnecting(this.connection, this.config, this.url);
                }
                applyHeaders(this.connection, this.config);
                final HttpURLConnection bodyConnection = this.connection;
                final Object body = this.config.getParam(DownloadRequest.bodyKey);
                // The length header is added before connect() because request headers can't change
                // once connected.
                if (body != null) {
                    bodyConnection.setDoOutput(true);
                    if (body instanceof byte[]) {
                        bodyConnection.addRequestProperty(HttpRequest.contentLengthHeader, Integer.toString(((byte[])body).length));
                    }
                    else if (body instanceof File) {
                        bodyConnection.addRequestProperty(HttpRequest.contentLengthHeader, Long.toString(((File)body).length()));
                    }
                    else if (body instanceof ByteBuffer) {
                        bodyConnection.addRequestProperty(HttpRequest.contentLengthHeader, Integer.toString(((ByteBuffer)body).remaining()));
                    }
                    else if (body instanceof PacketWriter2) {
                        bodyConnection.addRequestProperty(HttpRequest.contentLengthHeader, Integer.toString(((PacketWriter2)body).size()));
                    }
                    else if (body instanceof BodySource) {
                        final long length = ((BodySource)body).contentLength();
                        // A negative length from BodySource means unknown, so no length header is
                        // sent.
                        if (length >= 0L) {
                            bodyConnection.addRequestProperty(HttpRequest.contentLengthHeader, Long.toString(length));
                        }
                    }
                }
                this.connection.connect();
                // The body is written only after connect(), and the stream is closed before the
                // status code is read.
                if (this.hasBody()) {
                    final HttpURLConnection uploadConnection = this.connection;
                    final Object param = this.config.getParam(DownloadRequest.bodyKey);
                    if (param != null) {
                        final OutputStream outputStream = uploadConnection.getOutputStream();
                        if (param instanceof byte[]) {
                            outputStream.write((byte[])param);
                        }
                        else if (param instanceof File) {
                            final FileInputStream fileInputStream = new FileInputStream((File)param);
                            StreamUtils.copy(fileInputStream, -1L, outputStream, 4096, null);
                            fileInputStream.close();
                        }
                        else if (param instanceof ByteBuffer) {
                            final ByteBuffer byteBuffer = (ByteBuffer)param;
                            // Writes the remaining bytes straight from the backing array without
                            // moving the buffer's position; with position 10 and limit 50 it
                            // writes 40 bytes from arrayOffset+10.
                            outputStream.write(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.remaining());
                        }
                        else if (param instanceof PacketWriter2) {
                            ((PacketWriter2)param).writeTo(outputStream);
                        }
                        else if (param instanceof BodySource) {
                            ((BodySource)param).writeTo(outputStream);
                        }
                        outputStream.close();
                    }
                }
                this.responseCode = this.connection.getResponseCode();
                // A 301 or 302 only changes the URL for the next pass; the loop then goes on to
                // the retry increment and delay, so each redirect uses up one retry.
                if (this.responseCode == 301 || this.responseCode == 302) {
                    if (this.followRedirects) {
                        ++this.redirectCount;
                        // With maxRedirects 30, the thirtieth redirect ends the loop while failed
                        // is still true, so the request ends in Error.
                        if (this.redirectCount >= this.maxRedirects) {
                            break;
                        }
                        final String headerField = this.connection.getHeaderField(HttpRequest.locationHeader);
                        if (headerField != null) {
                            final URL url = this.url;
                            try {
                                this.url = new URL(headerField);
                            }
                            catch (MalformedURLException ex2) {
                                // The old URL is restored before rethrowing, so the next attempt
                                // retries the previous address.
                                this.url = url;
                                throw ex2;
                            }
                        }
                    }
                }
                else {
                    // Any status other than 200, 206 or 304 leaves failed set and falls through to
                    // a retry.
                    if (this.responseCode != 200 && this.responseCode != 206) {
                        if (this.responseCode == 304) {
                            // A 304 finishes the request without calling the hook, so no body is
                            // written.
                            failed = false;
                            this.setState(DownloadStatus.Finished);
                            break;
                        }
                    }
                    else {
                        if (this.responseWriter != null) {
                            this.responseWriter.onResponse(this.connection);
                        }
                        failed = false;
                        this.setState(DownloadStatus.Finished);
                        break;
                    }
                }
            }
            catch (Throwable ex) {
                // failed attempt, retried below
            }
            finally {
                // Each attempt's connection is released here whatever happened, before the next
                // attempt opens a new one.
                this.disconnectQuietly();
            }
            ++this.retryCount;
            try {
                if (this.retryDelay > 0) {
                    Thread.sleep(this.retryDelay);
                }
            }
            catch (InterruptedException ex) {}
        }
        // Only a request still Started becomes Error; Canceled and Finished states are reported as
        // they are.
        if (failed && this.getState() == DownloadStatus.Started) {
            this.setState(DownloadStatus.Error);
        }
        final Callbacks callbacks = this.callbacks;
        final DownloadStatus state = this.getState();
        if (callbacks.listener == null) {
            return;
        }
        // Without a Handler the listener runs on the worker thread; with one, the status is posted
        // to that handler's thread.
        if (callbacks.handler == null || !(callbacks.handler instanceof Handler)) {
            callbacks.listener.onDownloadTaskStatusChanged(state);
            return;
        }
        ((Handler)callbacks.handler).post(new StatusCallbackRunnable(callbacks, this, state, null));
    }

    private DownloadStatus getState() {
        synchronized (this.stateLock) {
            return this.state;
        }
    }

    private void setState(final DownloadStatus state) {
        synchronized (this.stateLock) {
            this.state = state;
        }
    }

    @Override
    public final void finalize() {
        // Reads state without stateLock, and only disconnects a connection left open while the
        // request is still marked Started.
        if (this.connection != null && this.state == DownloadStatus.Started) {
            try {
                this.connection.disconnect();
            }
            catch (Throwable ex) {
                // ignored
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
