/*
 * TextView that applies the shared TypefaceHelper style in every constructor. It passes the XML
 * attributes when they are present and null for views created in code; setTypeface(int) restyles
 * it by font weight.
 */
package com.torrenia.englishdostlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrenia.englishdostlib.util.TypefaceHelper;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
        TypefaceHelper.applyCustomStyle(this, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceHelper.applyCustomStyle(this, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceHelper.applyCustomStyle(this, attrs);
    }

    /**
     * This overloads the platform setTypeface methods and does not replace them.
     */
    public void setTypeface(int fontWeight) {
        TypefaceHelper.setStyle(this, fontWeight);
    }
}
