/*
 * Subclasses implement only the result callback, and failures are written to the log under this
 * class's simple name.
 */
package com.solrafen.snappii.common;

import android.util.Log;

import com.solrafen.snappii.interfaces.AsyncHandler;

/**
 * An AsyncHandler that only logs errors, for callers that care about the result alone.
 */
public abstract class BaseAsyncHandler<T> implements AsyncHandler<T> {

    private static final String TAG = BaseAsyncHandler.class.getSimpleName();

    @Override
    public void onError(Exception e) {
        // String.valueOf turns a null exception message into the text "null" for the log line.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
