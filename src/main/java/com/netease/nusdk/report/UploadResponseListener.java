/*
 * Handles the upload reply for one batch. On transport success it reads a status and a message,
 * and deletes the batch's rows only when the status is 0. Every other outcome is logged and the
 * rows stay stored.
 */
package com.netease.nusdk.report;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.device.Logger2;

final class UploadResponseListener
        implements IHttpListener {
    private ExceptionReporter reporter;
    private final EventBatch batch;

    UploadResponseListener(ExceptionReporter reporter, EventBatch batch) {
        this.reporter = reporter;
        this.batch = batch;
    }

    public final void response(boolean success, IPR reader, String notes) {
        if (success) {
            // The status must be read before the message because the reader is consumed in order.
            int state = reader.readU8();
            String msg = reader.readUTF8AsStringWithULEB128Length();
            if (state == 0) {
                this.reporter.dbHelper.deleteEvents(this.batch.getEventIds());
                Logger2.debug("NUSDK_EXC_DT", "Succeed to upload exception data.");
            } else {
                Logger2.error("NUSDK_EXC_DT", "Failed to upload exception data: state = " + state + " message = " + msg);
            }
        } else {
            Logger2.error("NUSDK_EXC_DT", "Failed to upload exception data: notes = ".concat(String.valueOf(notes)));
        }
    }
}
