/*
 * A callback pair: onSuccess receives the result, and onError receives the failure.
 */
package com.solrafen.snappii.interfaces;

/**
 * Receives the result of a background call on the main thread.
 */
public interface AsyncHandler<T> {

    void onSuccess(T result);

    void onError(Exception e);
}
