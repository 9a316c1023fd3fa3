/*
 * Writes typed values into a growable buffer by wrapping a PacketWriter2, whose bigEndian flag
 * sets the byte order of writeI32At. Sequential writes advance the writer's position. writeI32At
 * overwrites an earlier spot without moving it, and write(IPW) appends another writer's content.
 * toByteArray and writeTo hand the finished bytes on.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.PacketWriter2;

import java.io.OutputStream;

public class IPW {
    public PacketWriter2 writer;

    public IPW(byte[] array, int offset, int length) {
        writer = new PacketWriter2(array, offset, length);
    }

    public IPW(byte[] array, int length) {
        writer = new PacketWriter2(array, 0, length);
    }

    public IPW(byte[] array) {
        writer = new PacketWriter2(array, 0, array.length);
    }

    public IPW() {
        writer = new PacketWriter2();
    }

    public byte[] byteArray() {
        return writer.data;
    }

    public void expand(int additionalSize) {
        writer.expand(additionalSize);
    }

    public void ensureSize(int size) {
        writer.ensureSize(size);
    }

    public void setBigEndian(boolean isBigEndian) {
        writer.bigEndian = isBigEndian;
    }

    public void write(byte[] src, int off, int len) {
        writer.write(src, off, len);
    }

    public void write(byte[] buf) {
        writer.write(buf);
    }

    public void writeI8(int x) {
        writer.writeI8(x);
    }

    public void writeU8(int u) {
        writer.writeU8(u);
    }

    public void writeI16(int x) {
        writer.writeI16(x);
    }

    public void writeI16At(int value, int len) {
        writer.writeI16At(value, len);
    }

    public void writeI32(int x) {
        writer.writeI32(x);
    }

    /**
     * Always little-endian, whatever bigEndian says: ensureSize reserves 4 bytes, then
     * x=0x11223344 is stored as 44 33 22 11.
     */
    public void writeI32LE(int x){
        writer.ensureSize(4);
        writer.data[writer.pos + 3] = (byte)(x >> 24);
        writer.data[writer.pos + 2] = (byte)(x >> 16);
        writer.data[writer.pos + 1] = (byte)(x >> 8);
        writer.data[writer.pos + 0] = (byte)(x >> 0);
        writer.pos += 4;
    }

    /**
     * Overwrites the 4 bytes at start+len in the order bigEndian selects. pos stays where it is
     * and the buffer is not grown, so that slot must already lie inside the array.
     */
    public void writeI32At(int u, int len){
        if (writer.bigEndian) {
            writer.data[writer.start + len + 0] = (byte) (u >> 24);
            writer.data[writer.start + len + 1] = (byte) (u >> 16);
            writer.data[writer.start + len + 2] = (byte) (u >> 8);
            writer.data[writer.start + len + 3] = (byte) u;
        }
        else {
            writer.data[writer.start + len + 3] = (byte) (u >> 24);
            writer.data[writer.start + len + 2] = (byte) (u >> 16);
            writer.data[writer.start + len + 1] = (byte) (u >> 8);
            writer.data[writer.start + len + 0] = (byte) u;
        }
    }

    /**
     * Unsigned writes reuse the signed writers because the stored low bits are the same; for
     * example 0xFFFF written as U16 gives FF FF.
     */
    public void writeU16(int u) {
        writer.writeI16(u);
    }

    public void writeU32(int u) {
        writer.writeI32(u);
    }

    public void writeI64(long x) {
        writer.writeI64(x);
    }

    public void writeU64(long x) {
        writer.writeI64(x);
    }

    public void writeUTF8WithULEB128Length(String str) {
        writer.writeUTF8WithULEB128Length(str);
    }

    public void writeFixedUTF16Array(String header, int cutLen) {
        writer.writeFixedUTF16Array(header, cutLen);
    }

    /**
     * The prefix holds the character count, not the byte count, in 1, 2 or 4 bytes; any other
     * width writes no prefix. A null string is written as empty, with a zero prefix.
     */
    public void writeUTF16WithLength(String str, int sizeofByteLen) {
        if (str == null)
            str = "";

        switch(sizeofByteLen) {
            case 1:
                writer.writeU8(str.length());
                break;
            case 2:
                writer.writeI16(str.length());
                break;
            case 4:
                writer.writeI32(str.length());
                break;
            default:
                break;
        }

        writer.writeFixedUTF16Array(str, str.length());
    }

    public byte[] toByteArray(){
        return writer.toByteArray();
    }

    public void writeUTF8WithLength(String str, int sizeofByteLen) {
        writer.writeUTF8WithLength(str, sizeofByteLen);
    }

    /**
     * Booleans take one byte: 1 for true, 0 for false.
     */
    public void writeBoolean(boolean v){
        writeI8(v ? 1 : 0);
    }

    public void writeVU64(long v) { writer.writeVU64(v); }


    public int getLength(){
        return writer.getLength();
    }

    /**
     * Appends getLength() bytes of the other writer, copied from its start offset to this writer's
     * pos after ensureSize makes room. Only this writer's pos changes.
     */
    public void write(IPW ipw){
        PacketWriter2 pw = writer;
        PacketWriter2 ppw = ipw.writer;
        int currentRemaining = ppw.getLength();
        pw.ensureSize(currentRemaining);
        System.arraycopy(ppw.data, ppw.start, pw.data, pw.pos, currentRemaining);
        pw.pos+=currentRemaining;
    }

    public void writeTo(OutputStream out) {
        writer.writeTo(out);
    }
}
