/*
 * Immutable holder of the numeric app id that SnappiiApplication reads from the config's appDbId
 * at start-up.
 */
package com.solrafen.snappii.application;

/**
 * The application module on the app server, identified by the config's numeric app DB id.
 */
public class AppModule {

    private final long appId;

    public AppModule(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }
}
