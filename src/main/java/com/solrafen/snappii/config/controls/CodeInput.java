/*
 * Reads the code type once, from the behavior JSON. Only a codeType of exactly "QR" makes it a QR
 * input; any other value, or no key, does not.
 */
package com.solrafen.snappii.config.controls;

/**
 * A barcode or QR code input, filled by the code scanner.
 */
public class CodeInput extends SnappiiButton {

    private final boolean qrCode;

    public CodeInput(SnappiiButton button) {
        super(button);
        qrCode = getBehavior().has("codeType") && "QR".equals(getBehavior().get("codeType").getAsString());
    }

    public boolean isQRCode() {
        return qrCode;
    }
}
