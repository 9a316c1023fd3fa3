/*
 * Writes an HTTP response body to an OutputStream, decoding gzip or deflate when decoding is
 * enabled. HttpRequest calls onConnecting before connecting and onResponse after a 200 or 206
 * response. onResponse chooses a sized copy when the length is known and no decoder wraps the
 * stream, and an unbounded copy otherwise. Any failure is rethrown unchecked, so the caller treats
 * it as a failed attempt.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public final class ResponseStreamWriter extends DownloadListenerAdapter {
    private OutputStream output;
    private boolean closeOutput;
    /**
     * Reset to -1 when the unbounded copy is used, since the length isn't known then.
     */
    private long expectedLength;
    private boolean gzipEnabled;
    long total;

    public ResponseStreamWriter(final OutputStream output, final boolean closeOutput) {
        super();
        this.expectedLength = -1L;
        this.output = output;
        this.closeOutput = closeOutput;
    }

    @Override
    public final void onConnecting(final HttpURLConnection connection, final DownloadRequest request, final URL url) {
        // Decoding is on unless the request param turns it off, and a closeOutput param overrides
        // the value given to the constructor.
        this.gzipEnabled = (boolean)request.getParamOrDefault(DownloadRequest.decodeKey, Boolean.TRUE);
        this.closeOutput = (boolean)request.getParamOrDefault(DownloadRequest.closeOutputKey, this.closeOutput);
    }

    @Override
    public final void onResponse(final HttpURLConnection httpURLConnection) {
        InputStream stream = null;
        try {
            final String contentEncoding = httpURLConnection.getContentEncoding();
            final long contentLength = httpURLConnection.getContentLength();
            final InputStream inputStream = httpURLConnection.getInputStream();
            // A stream that the connection has already decoded is used as it is, and because
            // stream is then non-null it takes the unbounded copy path below.
            if (!(inputStream instanceof GZIPInputStream) && !inputStream.getClass().getName().equals(ResponseStreamWriter.wrapperStreamClass)) {
                if (contentEncoding == null || !this.gzipEnabled) {
                    stream = null;
                } else {
                    final String trim = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
                    if (trim.equals(ResponseStreamWriter.gzipEncoding)) {
                        stream = new GZIPInputStream(inputStream);
                    } else if (trim.equals(ResponseStreamWriter.deflateEncoding)) {
                        try {
                            stream = (InputStream)Class.forName(ResponseStreamWriter.wrapperStreamClass).getConstructor(new Class[] { InputStream.class }).newInstance(inputStream);
                        }
                        catch (Exception ex) {
                            throw new IOException("");
                        }
                    }
                    else {
                        if (trim.equals(ResponseStreamWriter.identityEncoding)) {
                            throw new IOException("");
                        }
                        stream = null;
                    }
                }
            }
            else {
                stream = inputStream;
            }
            // A raw body with a known length, for example 5000 bytes, is copied with that limit; a
            // decoded stream's length differs from the header's, so it is copied to the end
            // instead.
            if (contentLength >= 0L && stream == null) {
                StreamUtils.copy(inputStream, contentLength, this.output, 4096, new SizedCopyListener(this));
            }
            else {
                this.expectedLength = -1L;
                if (stream == null) {
                    stream = inputStream;
                }
                StreamUtils.copyAll(stream, this.output, 4096, new StreamCopyListener(this));
            }
        }
        catch (Throwable ex) {
            // Rethrows unchecked so HttpRequest's attempt loop catches it and retries.
            throw sneakyThrow(ex);
        }
        finally {
            // Runs on success and failure alike, so a retried attempt writes to an output that may
            // already be closed.
            if (this.closeOutput && this.output != null) {
                try {
                    this.output.close();
                }
                catch (Exception ex2) {}
            }
            // Only a decoding wrapper, or a stream the connection had already decoded, is closed
            // here; a raw stream is left for the connection's disconnect.
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (Exception ex3) {}
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
