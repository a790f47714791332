package com.helpshift.support.util;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the help SDK's attachment helper: the picked image's content address. */
public class AttachmentUtil {

    public static boolean isValidAttachment(Activity activity, Intent data) {
        return data.getData() != null;
    }

    public static String getAttachment(Activity activity, Intent data) {
        return data.getData().toString();
    }
}
