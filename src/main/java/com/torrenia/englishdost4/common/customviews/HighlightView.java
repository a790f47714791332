/*
 * Draws all current highlights on every onDraw, measuring each target's window position against
 * its own so the ring lands over the target wherever the overlay sits. highlight and reset show
 * the overlay, unhighlight only removes entries, and hide takes the overlay off screen without
 * clearing the list.
 */
package com.torrenia.englishdost4.common.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial overlay that rings the views it is told to highlight and writes a hint beside them.
 * A highlight's style 1 rings the view with a circle, any other with a rounded box; the hint goes
 * below the view for position 2 and above it otherwise.
 */
public class HighlightView extends View {

    private static class Highlight {
        final View target;
        final int style;
        final String message;
        final int position;

        Highlight(View target, int style, String message, int position) {
            this.target = target;
            this.style = style;
            this.message = message;
            this.position = position;
        }
    }

    private final List<Highlight> highlights = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every draw, so reading locations needs no new arrays.
     */
    private final int[] ownLocation = new int[2];
    private final int[] targetLocation = new int[2];

    public HighlightView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.rgb(255, 193, 7));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void reset() {
        highlights.clear();
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Entries are appended without a check, so the same target added twice draws two rings.
     */
    public void highlight(View target, int style, String message, int position) {
        highlights.add(new Highlight(target, style, message, position));
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Every entry for the target is removed by identity; the other arguments are not used, and the
     * overlay stays visible.
     */
    public void unhighlight(View target, int style, String message, int position) {
        for (int i = highlights.size() - 1; i >= 0; i--) {
            if (highlights.get(i).target == target) {
                highlights.remove(i);
            }
        }
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions are read on each draw, so a target that moved shows in its new place at the
        // next invalidate.
        getLocationInWindow(ownLocation);
        float pad = 6 * getResources().getDisplayMetrics().density;
        for (Highlight h : highlights) {
            h.target.getLocationInWindow(targetLocation);
            Rect r = new Rect(targetLocation[0] - ownLocation[0], targetLocation[1] - ownLocation[1], 0, 0);
            r.right = r.left + h.target.getWidth();
            r.bottom = r.top + h.target.getHeight();
            RectF ring = new RectF(r.left - pad, r.top - pad, r.right + pad, r.bottom + pad);
            if (h.style == 1) {
                // The radius is half the larger side: a 100 by 40 ring gives a circle of radius 50
                // that reaches past the ring's top and bottom.
                canvas.drawCircle(ring.centerX(), ring.centerY(), Math.max(ring.width(), ring.height()) / 2, ringPaint);
            } else {
                canvas.drawRoundRect(ring, pad, pad, ringPaint);
            }
            if (h.message != null && h.message.length() > 0) {
                // The y is a text baseline: position 2 puts it one text height plus pad below the
                // ring, and any other value puts it pad above the ring's top.
                float y = h.position == 2 ? ring.bottom + textPaint.getTextSize() + pad : ring.top - pad;
                canvas.drawText(h.message, ring.left, y, textPaint);
            }
        }
    }
}
