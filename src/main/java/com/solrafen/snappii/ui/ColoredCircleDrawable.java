/*
 * Draws a filled circle in the drawable's bounds with an icon on top, inset by the inner padding.
 * The circle uses the shared paint, whose color, alpha and color filter change its look. The icon
 * keeps its own bounds, and those are recomputed whenever the bounds or the padding change.
 */
package com.solrafen.snappii.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws an icon inside a filled circle, inset by the inner padding.
 */
public class ColoredCircleDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable icon;
    private int innerPadding;

    public ColoredCircleDrawable(int backgroundColor, Drawable icon) {
        this.icon = icon;
        paint.setColor(backgroundColor);
    }

    public void setInnerPadding(int innerPadding) {
        this.innerPadding = innerPadding;
        // Recomputes the icon bounds at once, so new padding applies without the bounds having to
        // change.
        onBoundsChange(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // For example, bounds (0,0,48,48) with padding 8 give the icon (8,8,40,40).
        icon.setBounds(bounds.left + innerPadding, bounds.top + innerPadding,
                bounds.right - innerPadding, bounds.bottom - innerPadding);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
        // Drawn after the circle so the icon sits on top of it.
        icon.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle are left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
