/*
 * Reports an upload's start, end or cancel and its byte progress.
 */
package com.solrafen.snappii.interfaces;

public interface UploadProgressListener {

    enum UploadEvent {
        STARTED, FINISHED, CANCELED
    }

    void uploadEvent(UploadEvent event);

    void uploadProgressChanged(long transferredSoFar, long total);
}
