/*
 * Static helpers for the Firebase mentors path, Google Play Services checks and network status.
 * The mentors path is the firebase_root string resource followed by "mentors".
 * isPlayServicesUpToDate combines the availability status with the version code of the installed
 * Play Services package.
 */
package com.torrenia.englishdostlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.torrenia.englishdostlib.R;

public class NetworkUtils {

    public static String getMentorsPath(Context c){
        // For example, a root of "debug/" gives "debug/mentors".
        return c.getString(R.string.firebase_root) + "mentors";
    }

    public static com.google.firebase.database.DatabaseReference getMentorsReference(Context c){
        com.google.firebase.database.FirebaseDatabase mDatabase = com.google.firebase.database.FirebaseDatabase.getInstance();
        return mDatabase.getReference(getMentorsPath(c));
    }

    // Google Play Services

    public static int getPlayServicesStatus(Context c){
        // The result is a ConnectionResult status code, in which 0 is SUCCESS.
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c);
    }

    public static boolean isPlayServicesUpToDate(Context c){
        boolean u2date = false;

        // Any status other than 0 skips the version check and returns false.
        switch(getPlayServicesStatus(c)){

            case 0: // services available

                PackageInfo pInfo = null;
                try {
                    // only Google Play Services builds above 9400000 count as up to date
                    pInfo = c.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                    if (pInfo.versionCode > 9400000) {
                        u2date = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package leaves the result false.
                    e.printStackTrace();
                }


        }
        return u2date;

    }

    public static boolean isNetworkConnected(Context context){
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode, and the method then returns false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    public static void showNetworkError(Context c){
        // The phone fragment shows this when Go is pressed without a connection.
        Toast.makeText(c, "Please check your network connection", Toast.LENGTH_LONG).show();
    }


}
