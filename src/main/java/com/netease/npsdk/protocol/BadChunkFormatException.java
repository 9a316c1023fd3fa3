package com.netease.npsdk.protocol;

import java.net.ProtocolException;

/**
 * A reply whose frame or chunk does not read.
 */
public class BadChunkFormatException extends ProtocolException {

    public BadChunkFormatException() {
        super();
    }

    public BadChunkFormatException(String message) {
        super(message);
    }
}
