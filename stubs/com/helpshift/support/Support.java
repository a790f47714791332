package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the help SDK's public entry point: the served SDK gets its FAQs only from its
 * maker's server, so Help opens the app's own FAQ screens on the FAQ file shipped with the app.
 */
public class Support {

    public static void showFAQs(Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }
}
