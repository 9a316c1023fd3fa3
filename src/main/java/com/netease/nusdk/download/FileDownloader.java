/*
 * Streams an HTTP response body into a target file, optionally resuming an earlier partial
 * download. onConnecting runs before the request: it reads the request options, derives the temp
 * and resume-info paths from the target plus their suffixes, and either adds range headers for a
 * resumable temp file or deletes that file. onResponse then picks an output file by status code,
 * validates a partial response against the saved ResumeInfo, may persist new resume info, wraps
 * the stream in a decoder, copies the body and renames temp to target. The two calls share state
 * through fields such as resuming, resumeInfo, tempFile and downloadedBytes, so onConnecting must
 * run first on the same instance.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.PacketWriter2;
import com.netease.nusdk.utils.StreamUtils;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.XorByteArrayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

public final class FileDownloader extends DownloadListenerAdapter {
    private boolean decodeEnabled;
    private File tempFile;
    private File targetFile;
    File resumeFile;
    private String urlString;
    private boolean resuming;
    private ResumeInfo resumeInfo;
    private boolean resumeEnabled;
    private String resumeSuffix;
    private String tempSuffix;
    long downloadedBytes;
    /**
     * Minus one means unknown; set from the content length on a fresh 200, from the range total on
     * a resumed 206, and reset to minus one when the body is copied until end of stream.
     */
    private long totalLength;
    static final String resumeMagic;

    public FileDownloader(File paramFile) {
        this.totalLength = -1L;
        this.targetFile = paramFile;
    }

    /** Reads the total size after the '/' of a range header, or -1. */
    private static long parseTotalLength(String paramString) {
        long l = -1L;

        int i;
        if (paramString != null) {
            // Lowercasing with Locale.ENGLISH makes the prefix check case-insensitive whatever the
            // device locale.
            paramString = paramString.trim().toLowerCase(Locale.ENGLISH);
            if (paramString.startsWith(bytesUnit)) {
                i = paramString.indexOf("/");
                // Rejects a missing slash and a slash at the very end, which would leave nothing
                // to parse.
                if ((i >= 0) && (i != paramString.length() - 1)) {
                    paramString = paramString.substring(i + 1);
                    paramString = paramString.trim();
                    if (paramString.length() != 0) {
                        try {
                            // A non-numeric total such as "*" throws here and leaves the result at
                            // minus one.
                            l = Long.parseLong(paramString);
                        } catch (Exception localException) {
                        }
                    }
                }
            }
        }
        return l;
    }

    @Override
    @SneakyThrows
    public final void onConnecting(HttpURLConnection paramHttpURLConnection, DownloadRequest paramDownloadRequest, URL paramURL) {
        this.urlString = paramURL.toString();
        // Defaults: decoding on, empty temp suffix, resume off, empty resume-info suffix; with an
        // empty suffix the temp or resume-info path is the target path itself.
        this.decodeEnabled = ((Boolean) paramDownloadRequest.getParamOrDefault(DownloadRequest.decodeKey, Boolean.TRUE)).booleanValue();
        this.tempSuffix = ((String) paramDownloadRequest.getParamOrDefault(DownloadRequest.tempSuffixKey, ""));
        this.tempFile = new File(this.targetFile.getAbsolutePath() + this.tempSuffix);
        this.resumeEnabled = ((Boolean) paramDownloadRequest.getParamOrDefault(DownloadRequest.resumeKey, Boolean.FALSE)).booleanValue();
        this.resumeSuffix = ((String) paramDownloadRequest.getParamOrDefault(DownloadRequest.targetSuffixKey, ""));
        this.resumeFile = new File(this.targetFile.getAbsoluteFile() + this.resumeSuffix);
        if (this.tempFile.exists()) {
            // A directory at the temp path aborts the request; SneakyThrows lets this checked
            // exception escape despite the overridden signature.
            if (!this.tempFile.isFile()) {
                throw new IOException("");
            }
            this.downloadedBytes = this.tempFile.length();
            // Resume is tried when resume is enabled or the temp file is empty; for example, a
            // 5000-byte temp file with resume disabled is deleted below and the download restarts
            // from zero.
            if ((this.downloadedBytes == 0L) || (this.resumeEnabled)) {
                this.resumeInfo = new ResumeInfo(this);
                // Needs a readable info record for the same URL and at least one strong validator;
                // a last-modified value alone is not enough.
                if (this.resumeInfo.load() && this.resumeInfo.url.equals(paramURL.toString())
                        && (this.resumeInfo.hasEtag || this.resumeInfo.hasChecksum)) {
                    this.resuming = true;
                    paramHttpURLConnection.setRequestProperty(ifRangeHeader,
                            this.resumeInfo.hasEtag ? this.resumeInfo.etag : this.resumeInfo.checksum);
                    // Open-ended range from the current temp length: 5000 bytes on disk gives
                    // rangeUnitPrefix followed by "5000-".
                    paramHttpURLConnection.setRequestProperty(rangeHeader, rangeUnitPrefix + this.downloadedBytes + "-");
                } else {
                    this.resumeInfo = null;
                }
            }
            // A temp file that is not being resumed is removed so a full response starts clean.
            if (!this.resuming) {
                this.tempFile.delete();
            }
        }
    }

    /**
     * Compared exactly, without trimming or lowercasing; a missing Content-Encoding gives true,
     * which callers treat as a body sent as raw file bytes.
     */
    private static boolean isUnknownEncoding(String paramString) {
        if ((paramString == null) || ((!paramString.equals(gzipEncoding)) && (!paramString.equals(deflateEncoding)) && (!paramString.equals(identityEncoding))))
            return true;
        return false;
    }

    @Override
    @SneakyThrows
    public final void onResponse(HttpURLConnection paramHttpURLConnection) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            int responseCode = paramHttpURLConnection.getResponseCode();
            String contentEncoding = paramHttpURLConnection.getContentEncoding();
            long contentLength = paramHttpURLConnection.getContentLength();
            String etag = paramHttpURLConnection.getHeaderField(etagHeader);
            String lastModified = paramHttpURLConnection.getHeaderField(lastModifiedHeader);
            String checksum = paramHttpURLConnection.getHeaderField(checksumHeader);
            boolean moveToTarget;
            if (responseCode == 206) {
                if (!this.resuming) {
                    // partial content without a pending resume is appended to the target file itself
                    if (!this.targetFile.exists() || !this.targetFile.isFile()) {
                        throw new IOException("");
                    }
                    outputStream = new FileOutputStream(this.targetFile, true);
                    // downloadedBytes starts at the target's length, and moveToTarget stays false
                    // so nothing is renamed afterwards.
                    this.downloadedBytes = this.targetFile.length();
                    moveToTarget = false;
                } else {
                    boolean valid = true;
                    long total = parseTotalLength(paramHttpURLConnection.getHeaderField(contentRangeHeader));
                    // Accepts only a body that is not one of the known encodings, a known length
                    // no larger than the missing bytes, and a range total equal to the saved one;
                    // with a saved total of 10000 and 4000 bytes on disk, contentLength must be at
                    // most 6000 and the total exactly 10000.
                    if (isUnknownEncoding(contentEncoding) && contentLength >= 0L
                            && contentLength <= this.resumeInfo.totalLength - this.tempFile.length()
                            && total == this.resumeInfo.totalLength) {
                        // A validator fails only when the response carries it, the saved record
                        // has it, and the two differ; a missing response header does not fail the
                        // check.
                        if (etag != null && this.resumeInfo.hasEtag && !etag.equals(this.resumeInfo.etag)
                                || lastModified != null && this.resumeInfo.hasLastModified
                                && !lastModified.equals(this.resumeInfo.lastModified)) {
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }
                    if (!valid) {
                        // Both files are removed so the next attempt starts a full download
                        // instead of retrying the same mismatch.
                        this.resumeFile.delete();
                        this.tempFile.delete();
                        throw new IOException("");
                    }
                    this.totalLength = total;
                    outputStream = new FileOutputStream(this.tempFile, true);
                    this.downloadedBytes = this.tempFile.length();
                    moveToTarget = true;
                }
            } else if (responseCode != 200) {
                moveToTarget = true;
            } else {
                // A 200 while resuming means the range was not honoured, so the partial data and
                // its record are discarded.
                if (this.resuming) {
                    this.resuming = false;
                    this.resumeInfo = null;
                    this.tempFile.delete();
                    this.resumeFile.delete();
                }
                // Resume data is saved only when resume is on, the body will be stored undecoded,
                // the length is positive, and a checksum or etag exists to validate a later range
                // request.
                if ((this.resumeEnabled) && ((isUnknownEncoding(contentEncoding)) || (!this.decodeEnabled)) && (contentLength > 0L)
                        && (((checksum != null) && (checksum.length() > 0)) || ((etag != null) && (etag.length() > 0)))) {
                    this.resumeInfo = new ResumeInfo(this);
                    this.resumeInfo.url = this.urlString;
                    this.resumeInfo.hasLastModified = lastModified != null && lastModified.length() > 0;
                    this.resumeInfo.lastModified = lastModified;
                    this.resumeInfo.hasChecksum = checksum != null && checksum.length() > 0;
                    this.resumeInfo.checksum = checksum;
                    this.resumeInfo.hasEtag = etag != null && etag.length() > 0;
                    this.resumeInfo.etag = etag;
                    this.resumeInfo.totalLength = contentLength;
                    ResumeInfo info = this.resumeInfo;
                    File infoFile = info.owner.resumeFile;
                    // persist the resume info so an interrupted download can continue later
                    try {
                        PacketWriter2 writer = new PacketWriter2();
                        // Field order and the width arguments here must match ResumeInfo.load
                        // exactly: magic, URL, total length, then a flag byte and string for each
                        // of last-modified, checksum and etag.
                        writer.writeString(resumeMagic, 1);
                        writer.writeString(info.url, 2);
                        writer.writeLong(info.totalLength);
                        writer.writeByte(info.hasLastModified ? 1 : 0);
                        writer.writeString(info.hasLastModified ? info.lastModified : "", 2);
                        writer.writeByte(info.hasChecksum ? 1 : 0);
                        writer.writeString(info.hasChecksum ? info.checksum : "", 2);
                        writer.writeByte(info.hasEtag ? 1 : 0);
                        writer.writeString(info.hasEtag ? info.etag : "", 2);
                        XorByteArrayUtils.writeFileBytes(writer.toByteArray(), infoFile);
                    } catch (Exception localException) {
                        // A failed write removes the partial record so load cannot see a
                        // half-written one.
                        infoFile.delete();
                    }
                }
                // Opened without append, so any old temp content is truncated.
                outputStream = new FileOutputStream(this.tempFile);
                this.downloadedBytes = 0L;
                this.totalLength = contentLength;
                moveToTarget = true;
            }

            InputStream rawStream = paramHttpURLConnection.getInputStream();
            InputStream decodedStream;
            // A stream the connection already decompresses, as GZIPInputStream or the wrapper
            // class, is used as is rather than wrapped twice.
            if (rawStream instanceof GZIPInputStream || rawStream.getClass().getName().equals(wrapperStreamClass)) {
                decodedStream = rawStream;
            } else if (contentEncoding != null && this.decodeEnabled) {
                // The header is trimmed and lowercased here, unlike in isUnknownEncoding.
                String encoding = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
                if (encoding.equals(gzipEncoding)) {
                    decodedStream = new GZIPInputStream(rawStream);
                } else if (encoding.equals(deflateEncoding)) {
                    try {
                        decodedStream = (InputStream) Class.forName(wrapperStreamClass).getConstructor(InputStream.class)
                                .newInstance(rawStream);
                    } catch (Exception localException) {
                        throw new IOException("");
                    }
                } else {
                    if (encoding.equals(identityEncoding)) {
                        throw new IOException("");
                    }
                    decodedStream = null;
                }
            } else {
                decodedStream = null;
            }

            // A known length with no decoder copies exactly contentLength raw bytes, e.g. 6000
            // bytes in 4096-byte chunks; otherwise the decoded size is unknown, so totalLength
            // becomes minus one and the copy runs until end of stream.
            if (contentLength >= 0L && decodedStream == null) {
                StreamUtils.copyFixedLength(rawStream, contentLength, outputStream, 4096, new DownloadProgressListener(this));
            } else {
                this.totalLength = -1L;
                // Only the stream chosen here is assigned to inputStream, which is what the
                // finally block closes.
                inputStream = decodedStream != null ? decodedStream : rawStream;
                StreamUtils.copyUntilEnd(inputStream, outputStream, 4096, new DownloadCopyListener(this));
            }

            // Closing before the rename makes sure all bytes are written to the temp file before
            // it becomes the target.
            outputStream.close();
            outputStream = null;
            // an empty suffix names the target itself, which then holds the download and stays
            if (moveToTarget && this.tempSuffix.length() > 0) {
                this.targetFile.delete();
                this.tempFile.renameTo(this.targetFile);
            }
            // With an empty suffix the resume path is the target itself, so it must not be
            // deleted.
            if (this.resumeSuffix.length() > 0) {
                this.resumeFile.delete();
            }
        } finally {
            // Close errors are swallowed so an exception from the body still propagates.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception localException) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception localException) {
                }
            }
        }
    }

    static {
        // Written first in every resume-info record and checked by ResumeInfo.load to recognise a
        // valid record.
        byte[] arrayOfByte = new byte[]{};
        resumeMagic = Utils.bytesToString(arrayOfByte);
    }
}
