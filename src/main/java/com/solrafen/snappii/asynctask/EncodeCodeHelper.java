/*
 * encodeFrom runs encode on the shared requestor's background worker and hands the result to the
 * given handler. encode reads the scanned text and format from the scanner's result intent. It
 * redraws the code as a black-and-white bitmap sized by the control's frame, saves it as a PNG in
 * the app cache, and returns a new code value for the same control that points at that file.
 */
package com.solrafen.snappii.asynctask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.interfaces.AsyncHandler;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.values.SCodeValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Turns a scanner result into a code value whose image is the code drawn again, saved in the app's
 * cache. The handler gets null when the result holds no scanned text.
 */
public final class EncodeCodeHelper {

    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 150;

    private EncodeCodeHelper() {
    }

    public static void encodeFrom(Context context, final SCodeValue current, final Intent data, final SnappiiFrame frame,
                                  final AsyncHandler<SCodeValue> handler) {
        NewSnappiiRequestor.getSharedInstance().runInBackground(new Callable<SCodeValue>() {
            @Override
            public SCodeValue call() throws Exception {
                return encode(current, data, frame);
            }
        }, handler);
    }

    private static SCodeValue encode(SCodeValue current, Intent data, SnappiiFrame frame) throws Exception {
        // A null intent, as from a cancelled scan, is treated the same as an empty result.
        String contents = data == null ? null : data.getStringExtra("SCAN_RESULT");
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
        // Without a format extra, QR_CODE is assumed. A name that is not a BarcodeFormat constant
        // makes valueOf throw IllegalArgumentException.
        BarcodeFormat format = formatName != null ? BarcodeFormat.valueOf(formatName) : BarcodeFormat.QR_CODE;
        // A frame size of 0 or less falls back to the default for that axis only: a frame of 0 by
        // 200 gives 300 by 200. Fractional sizes are truncated, so 120.7 becomes 120.
        int width = frame != null && frame.getWidth() > 0 ? (int) frame.getWidth() : DEFAULT_WIDTH;
        int height = frame != null && frame.getHeight() > 0 ? (int) frame.getHeight() : DEFAULT_HEIGHT;
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
        // The writer can return a matrix larger than the size asked for, so the pixel count and
        // row stride come from the matrix. Rows are laid end to end: in a matrix 300 wide, pixel
        // (5, 2) is at index 605.
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        // The name passed to the cache joins the format and the text, for example QR_CODE:abc.
        File file = InternalStorageProvider.getInstance().getAppStorage().cache()
                .newCachedFile(format + ":" + contents, "png");
        OutputStream out = new FileOutputStream(file);
        // The stream is closed even if compress throws. PNG is lossless, so the quality value of
        // 100 has no effect.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // Only the control id is taken from current; every other field is set fresh below.
        SCodeValue result = new SCodeValue(current.getControlId());
        result.setTextValue(contents);
        result.setPath("file://" + file.getAbsolutePath());
        result.setEmpty(false);
        return result;
    }
}
