/*
 * Runs the app once as a demo rather than as a check: it logs in, prints every text found in the
 * window's decor view, and renders that view into a PNG. NATIVE graphics mode is needed so that
 * draw writes real pixels into the bitmap.
 */
package com.solrafen.snappii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the server stand-in and the app in Robolectric, logs in as ann@example.org, prints the texts on its screen and writes target/screen.png.
 * Run with: mvn -B test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        MainActivity activity = startLoggedIn();
        // The decor view is used rather than the form, so dialogs and toolbars attached to the
        // window are printed and drawn too.
        View screen = activity.getWindow().getDecorView();
        for (String text : texts(screen)) {
            System.out.println("[screen] " + text);
        }
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps the alpha channel.
        // PNG is lossless, so the quality value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("[screen] written to target/screen.png");
    }
}
