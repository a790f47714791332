package com.torrenia.englishdost4.common.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.torrenia.englishdost4.common.utils.AnalyticsLogger;

import io.branch.referral.BranchShortLinkBuilder;

public class BaseFragment extends com.torrenia.englishdostlib.ui.BaseFragment {
    /**
     * Builds a short share link with fixed title, image and message metadata; the tag, channel and
     * feature come from the caller.
     */
    protected String buildShareLink(String tag, String channel, String feature){
        BranchShortLinkBuilder builder = new BranchShortLinkBuilder(l()).b(tag).c(channel).d(feature);

        builder.a("message", "hello there with short url");
        builder.a("$og_title", "English Dost");
        builder.a("$og_image_url", "https://imgurl.com/img.png");

        return builder.a();
    }

    protected boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) l().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    protected void startFragment(Fragment fragment, int container){
        try{
            FragmentTransaction transaction = o().a();
            transaction.b(container, fragment);
            transaction.b();
        }catch (java.lang.IllegalStateException e) {
            try {
                l().e().a().b(container, fragment).c();
            } catch (Exception e1) {
                AnalyticsLogger.error("FragmentBase", "startFragment failed", e1);
            }
        }
    }
}
