/*
 * Adds app-level helpers to the library fragment base: building Branch share links, checking
 * connectivity and swapping child fragments, with a fallback when a normal commit throws.
 */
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
     * Tag, channel and feature come from the caller, and the message, title and image parameters
     * are fixed. The result is whatever getShortUrl returns for the builder.
     */
    protected String buildShareLink(String tag, String channel, String feature){
        BranchShortLinkBuilder builder = new BranchShortLinkBuilder(getActivity()).addTag(tag).setChannel(channel).setFeature(feature);

        builder.addParameters("message", "hello there with short url");
        builder.addParameters("$og_title", "English Dost");
        builder.addParameters("$og_image_url", "https://imgurl.com/img.png");

        return builder.getShortUrl();
    }

    protected boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    protected void startFragment(Fragment fragment, int container){
        try{
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(container, fragment);
            transaction.commit();
        }catch (java.lang.IllegalStateException e) {
            try {
                getActivity().getSupportFragmentManager().beginTransaction().replace(container, fragment).commitAllowingStateLoss();
            } catch (Exception e1) {
                AnalyticsLogger.error("FragmentBase", "startFragment failed", e1);
            }
        }
    }
}
