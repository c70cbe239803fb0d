/*
 * Holds one server answer, either the body or an error message, and lets a caller read the body or
 * turn the error into an IOException.
 */
package com.solrafen.snappii.network;

import java.io.IOException;

/**
 * The answer of a server call: the body, or the error message the server gave.
 */
public class SyncCallResult {

    public String validResponse;
    public String errorMessage;

    /**
     * Looks only at errorMessage; a successful answer has it null.
     */
    public boolean hasError() {
        return errorMessage != null;
    }

    /**
     * The body; an error answer is thrown with the server's message.
     */
    public String getResponseOrThrow() throws IOException {
        if (hasError()) {
            throw new IOException(errorMessage);
        }
        return validResponse;
    }
}
