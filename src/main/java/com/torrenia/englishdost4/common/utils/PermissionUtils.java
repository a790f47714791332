/*
 * Requests storage or microphone permission at runtime when it is missing and returns whether the
 * caller may go ahead now. On M and above, a missing grant schedules a system request with a fixed
 * request code and returns false, and the answer later reaches the Activity's permission-result
 * callback with that code.
 */
package com.torrenia.englishdost4.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {
    public static boolean requestStoragePermissions(final Activity activity) {
        // Below M, no runtime check is made and true is returned. Both storage permissions must be
        // held, and if either is missing the pair is requested together with code 111.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (
                        android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                )
                ) {
            PermissionUtils.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 111);
            return false;

        }
        return true;
    }

    public static boolean requestAudioPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                ) {
            PermissionUtils.requestPermissions(activity, new String[]{
                    Manifest.permission.RECORD_AUDIO
            }, 114);
            return false;
        }
        return true;
    }


    private static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // new Handler() binds to the calling thread's Looper, so this needs a thread that has one,
        // usually the main thread. The request runs after the current message finishes, not before
        // the method returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // This lowers the priority of the thread running the Runnable, which is the
                // Handler's thread, not a new one, and restores it once the request is made.
                final int previousPriority = Process.getThreadPriority(Process.myTid());
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                } finally {
                    Process.setThreadPriority(previousPriority);
                }
            }
        });
    }
}
