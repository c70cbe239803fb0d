/*
 * Checks the code scanner flow and the storage naming rules. The scan test catches the scanner
 * intent, which must be the ZXing SCAN action, and feeds results back through the Robolectric
 * shadow. An empty result offers a retry, and a real result becomes the control's text plus an
 * image file. The storage test checks how StorageDir names new files and cached downloads.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.NIBA.niba.R;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.storage.StorageDir;
import com.solrafen.snappii.ui.view.SCodeInputView;
import com.solrafen.snappii.ui.view.form.FormView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ScanStorageTest extends AppTest {

    private static Intent scannerRequest(MainActivity activity) {
        // Takes the next activity started for a result. The same request object must be used when
        // delivering the result so the activity can match it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
        return request.intent;
    }

    @Test
    public void scannedCodeBecomesImageAndRetryOnEmptyResult() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Scan a code");
        SCodeInputView code = (SCodeInputView) control(form, "scanCode");
        code.performClick();
        Intent request = scannerRequest(activity);

        // RESULT_OK with no SCAN_RESULT extra counts as an empty scan and is expected to show a
        // retry AlertDialog. Its positive button starts a new scan request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        request = scannerRequest(activity);

        // A result with text and format should open a non-AlertDialog showing the contents.
        // Pressing ok stores the text and writes an image file.
        Intent scanned = new Intent().putExtra("SCAN_RESULT", "HELLO-42").putExtra("SCAN_RESULT_FORMAT", "CODE_128");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, scanned);
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("HELLO-42", ((TextView) dialog.findViewById(R.id.contents_text_view)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("HELLO-42", code.getValue().getTextValue());
        // The stored path is a URI string, so it is parsed back to a file path before checking
        // that the file is non-empty.
        assertTrue(new File(Uri.parse(code.getValue().getPath()).getPath()).length() > 0);

        code.performClick();
        // Tapping the filled control shows a dialog whose clear button empties the value.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear).performClick();
        assertTrue(code.getValue().isEmpty());
    }

    @Test
    public void storageNamesFollowTheirPolicies() throws Exception {
        start();
        StorageDir downloads = InternalStorageProvider.getInstance().getAppStorage().downloads();
        File file = downloads.newFile("a.txt");
        assertTrue(file.createNewFile());
        // The second argument picks a policy. 1 numbers the name while it is taken: a.txt exists,
        // so a(1).txt; once that exists, a(2).txt. 2 returns the existing file as it is. 0 deletes
        // the existing file.
        File numbered = downloads.newFile("a.txt", 1);
        assertEquals("a(1).txt", numbered.getName());
        assertTrue(numbered.createNewFile());
        assertEquals("a(2).txt", downloads.newFile("a.txt", 1).getName());
        assertEquals(file, downloads.newFile("a.txt", 2));
        assertTrue(file.exists());
        downloads.newFile("a.txt", 0);
        assertFalse(file.exists());

        StorageDir cache = InternalStorageProvider.getInstance().getAppStorage().cache();
        // Cache names come from the URL. The same URL maps to the same file and a different URL to
        // a different one. The last path segment's extension is kept, and none is added when the
        // URL has none.
        File cached = cache.newCachedFile("http://example.org/img/logo.png");
        assertEquals(cached, cache.newCachedFile("http://example.org/img/logo.png"));
        assertTrue(cached.getName().endsWith(".png"));
        assertNotEquals(cached, cache.newCachedFile("http://example.org/img/other.png"));
        assertFalse(cache.newCachedFile("http://example.org/img/logo").getName().contains("."));
    }
}
