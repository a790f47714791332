package com.helpshift.support.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import com.helpshift.R;

/** Stand-in for the help SDK's runtime permission helper. */
public class PermissionUtil {

    /**
     * Asks for the permissions. When Android advises explaining first, a snackbar explains and
     * asks on its button; that snackbar is returned, else null.
     */
    public static Snackbar requestPermissions(final Fragment fragment, final String[] permissions,
                                              final int requestCode, View view) {
        if (fragment.shouldShowRequestPermissionRationale(permissions[0])) {
            Snackbar snackbar = Snackbar.make(view, R.string.hs__permission_not_granted, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.requestPermissions(permissions, requestCode);
                        }
                    });
            snackbar.show();
            return snackbar;
        }
        fragment.requestPermissions(permissions, requestCode);
        return null;
    }

    public static void showAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
