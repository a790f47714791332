/*
 * Applies the SourceSansPro fonts to TextViews. applyCustomStyle reads an integer textStyle
 * attribute from the CustomTextView styleable in the view's XML and passes it to setStyle.
 * setStyle picks the matching font file and loads it through FontCache.
 */
package com.torrenia.englishdostlib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrenia.englishdostlib.R;

public class TypefaceHelper {

    public static void applyCustomStyle (TextView tv, AttributeSet attrs)
    {
        // Styling is skipped when the view is drawn in a layout editor.
        if (!tv.isInEditMode()) {
            // With no attributes, or no textStyle value, style 0 selects the regular font.
            int fontStyle = 0;

            if (attrs != null) {
                Context c = tv.getContext();
                TypedArray arr = c.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

                fontStyle = arr.getInt(R.styleable.CustomTextView_textStyle, 0);

                // A TypedArray must be recycled once its values have been read.
                arr.recycle();
            }

            setStyle(tv, fontStyle);
        }
    }


    private static Typeface getTypefaceForStyle (Context context, final int style)
    {
        // Style 1 gives bold, 2 italic and 3 semibold; 0 and any other number fall through to
        // regular.
        switch (style) {
            case 1:
                return FontCache.getTypeface("SourceSansPro-Bold.ttf", context);

            case 2:
                return FontCache.getTypeface("SourceSansPro-Italic.ttf", context);

            case 3:
                return FontCache.getTypeface("SourceSansPro-Semibold.ttf", context);

            default:
                return FontCache.getTypeface("SourceSansPro-Regular.ttf", context);
        }
    }

    public static void setStyle (TextView tv, final int style)
    {
        Typeface tf = getTypefaceForStyle(tv.getContext(), style);
        // If the font cannot be loaded, the view keeps its current typeface.
        if (tf != null) {
            tv.setTypeface(tf);
        }
    }
}
