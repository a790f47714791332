package com.torrenia.englishdost4.common.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Repeats a drawable across its bounds in square tiles of the given size.
 */
public class TiledDrawable extends Drawable {

    private final Drawable tile;
    private final int size;

    public TiledDrawable(Drawable tile, int size) {
        this.tile = tile;
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        for (int x = bounds.left; x < bounds.right; x += size) {
            for (int y = bounds.top; y < bounds.bottom; y += size) {
                tile.setBounds(x, y, x + size, y + size);
                tile.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        tile.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        tile.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
