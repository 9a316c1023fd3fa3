/*
 * Holds what is needed to check whether a partial download can be continued: URL, total length,
 * and optional last-modified, checksum and etag values, each with its own presence flag.
 * FileDownloader fills and writes a record in onResponse; load reads one back from the owner's
 * resumeFile in the same field order, sharing the file path with that owner.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.PacketReader2;
import com.netease.nusdk.utils.XorByteArrayUtils;

final class ResumeInfo {
    public String etag;
    public boolean hasEtag;
    public boolean hasChecksum;
    public String url;
    public long totalLength;
    public String lastModified;
    public boolean hasLastModified;
    public String checksum;
    final FileDownloader owner;

    ResumeInfo(FileDownloader paramFileDownloader) {
        this.owner = paramFileDownloader;
    }

    /**
     * Fields are overwritten even when the result is false, so a caller must discard the object
     * then, as FileDownloader does; a missing file or any read exception gives false.
     */
    public final boolean load() {
        try {
            byte[] bytes = XorByteArrayUtils.readFileBytes(this.owner.resumeFile);
            PacketReader2 localPacketReader = new PacketReader2(bytes);
            // The width arguments mirror those used by writeString in FileDownloader, and true is
            // returned only when the reader's bad flag stays unset and the magic matches.
            String magic = localPacketReader.readString(-1, 1);
            this.url = localPacketReader.readString(-1, 2);
            this.totalLength = localPacketReader.readLong();
            this.hasLastModified = localPacketReader.readByte() == 1;
            this.lastModified = localPacketReader.readString(-1, 2);
            this.hasChecksum = localPacketReader.readByte() == 1;
            this.checksum = localPacketReader.readString(-1, 2);
            this.hasEtag = localPacketReader.readByte() == 1;
            this.etag = localPacketReader.readString(-1, 2);
            if (!localPacketReader.bad && magic != null && magic.equals(FileDownloader.resumeMagic))
                return true;
            return false;
        } catch (Exception localException) {
            return false;
        }
    }
}
