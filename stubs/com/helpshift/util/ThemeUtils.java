package com.helpshift.util;

import android.content.Context;
import android.util.TypedValue;

/** Stand-in for the help SDK's theme helpers. */
public class ThemeUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The colour the current theme gives the attribute, or 0 when the theme does not set it. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.data;
        }
        return 0;
    }
}
