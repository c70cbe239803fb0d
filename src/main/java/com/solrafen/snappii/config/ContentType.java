/*
 * The four categories an upload can belong to.
 */
package com.solrafen.snappii.config;

/**
 * Kinds of uploaded content; each has its own folder in the bucket.
 */
public enum ContentType {
    IMAGE, PDF_REPORT, AUDIO, VIDEO
}
