package com.solrafen.snappii.network;

/**
 * The answer of a server call: the body, or the error message the server gave.
 */
public class SyncCallResult {

    public String validResponse;
    public String errorMessage;

    public boolean hasError() {
        return errorMessage != null;
    }
}
