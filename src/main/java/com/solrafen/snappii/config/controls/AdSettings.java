package com.solrafen.snappii.config.controls;

/**
 * Advertising settings of a control; the app shows no ads.
 */
public class AdSettings {
}
