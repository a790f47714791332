/*
 * EditText that applies the shared TypefaceHelper style in every constructor. It passes the XML
 * attributes when they are present and null for fields created in code; setTypeface(int) restyles
 * it by font weight.
 */
package com.torrenia.englishdostlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torrenia.englishdostlib.util.TypefaceHelper;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceHelper.applyCustomStyle(this, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceHelper.applyCustomStyle(this, attrs);
    }

    public CustomEditText(Context context) {
        super(context);
        TypefaceHelper.applyCustomStyle(this, null);
    }

    /**
     * This overloads the platform setTypeface methods and does not replace them.
     */
    public void setTypeface(int fontWeight) {
        TypefaceHelper.setStyle(this, fontWeight);
    }
}
