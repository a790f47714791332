/*
 * Shows a bottom sheet for sharing through WhatsApp, Google Plus, Facebook or Twitter. A factory
 * stores the score and an optional background colour in the arguments. setupDialog inflates the
 * sheet, reads those arguments, routes the four buttons to onClick, and hooks the sheet's
 * behaviour so that hiding the sheet dismisses the fragment. Facebook, Google Plus and WhatsApp
 * build a Branch short link and fall back to the Play Store URL string when none comes back;
 * Twitter shares the Play Store URL. Every target except WhatsApp needs a connection.
 */
package com.torrenia.englishdost4.skills.pointOfView;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import io.branch.referral.BranchShortLinkBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ShareBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    TextView gplusButton, facebookButton, twitterButton, whatsappButton,shareProgressView;
    LinearLayout contentLayout;
    int score,bgColor;
    private ShareDialog shareDialog;


    /**
     * Stores only the score. bgColor is left unset, so setupDialog reads it as 0 and keeps the
     * layout's own background.
     */
    public static ShareBottomSheetFragment newInstance(int score){
        Bundle bundle = new Bundle();
        bundle.putInt("score",score);
        ShareBottomSheetFragment fragment = new ShareBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * bgColor is a colour resource id, not a colour value: setupDialog resolves it through
     * getResources().getColor, and 0 means no override.
     */
    public static ShareBottomSheetFragment newInstanceWithColor(int score,int bgColor){
        Bundle bundle = new Bundle();
        bundle.putInt("score",score);
        bundle.putInt("bgColor",bgColor);
        ShareBottomSheetFragment fragment = new ShareBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The Facebook ShareDialog is bound to the host activity here, so shareToFacebook relies
        // on setupDialog having run first.
        shareDialog = new ShareDialog(getActivity());

        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_dialog_content_view, null);

        contentLayout = (LinearLayout) contentView.findViewById(R.id.bottomsheet_main_content);
        // getArguments() must be non-null, so the fragment has to come from one of the two
        // factories; a bare constructor call would throw here.
        bgColor = getArguments().getInt("bgColor",0);

        if(bgColor != 0) {
            contentLayout.setBackgroundColor(getResources().getColor(bgColor));
        }
        gplusButton = (TextView) contentView.findViewById(R.id.bottom_sheet_gplus);
        shareProgressView = (TextView) contentView.findViewById(R.id.pov_share_progress);
        shareProgressView.setText("Share Progress");
        whatsappButton = (TextView) contentView.findViewById(R.id.bottom_sheet_whatsapp);
        facebookButton = (TextView) contentView.findViewById(R.id.bottom_sheet_fb);
        twitterButton = (TextView) contentView.findViewById(R.id.bottom_sheet_twitter);
        whatsappButton.setVisibility(View.VISIBLE);
        facebookButton.setVisibility(View.VISIBLE);
        twitterButton.setVisibility(View.VISIBLE);
        gplusButton.setVisibility(View.VISIBLE);

        score = getArguments().getInt("score",0);

        gplusButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gplus, 0, 0);
        whatsappButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_whatsapp, 0, 0);
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_facebook, 0, 0);
        twitterButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_twitter, 0, 0);
        gplusButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        // Must come before the parent lookup below, because contentView has no parent until it is
        // attached to the dialog.
        dialog.setContentView(contentView);

        // The cast assumes the sheet's parent is laid out by a CoordinatorLayout; any other layout
        // params would throw ClassCastException.
        CoordinatorLayout.Behavior params = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (params != null) {
            // Installing sheetCallback means that swiping the sheet to its hidden state also
            // dismisses the fragment.
            if (params instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior) params).setBottomSheetCallback(sheetCallback);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks from views with any other id fall through with no action.
        switch (v.getId()) {

            case R.id.bottom_sheet_whatsapp:
                shareToWhatsApp();
                break;
            case R.id.bottom_sheet_gplus:
                shareToGooglePlus();
                break;
            case R.id.bottom_sheet_fb:
                shareToFacebook();
                break;
            case R.id.bottom_sheet_twitter:
                shareToTwitter();
                break;
        }
    }

    //Create a branch universal link
    protected String buildShareLink(String channel, String linkName, String type) {
        // The arguments map crosswise: channel becomes the tag, linkName becomes the Branch
        // channel, and type becomes the feature. Callers therefore pass the platform name as
        // linkName. Callers treat a null short URL as failure.
        return new BranchShortLinkBuilder(getActivity())
                .addTag(channel)
                .setChannel(linkName)
                .setFeature(type)
                .addParameters("message", "hello there with short url")
                .addParameters("$og_title", "English Dost")
                .addParameters("$og_image_url", "https://imgurl.com/img.png").getShortUrl();
    }

    private void shareToFacebook(){
        // Offline, it only shows a toast; no link is built and nothing is shared.
        if (!AppUtils.isOnline(getContext())) {
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
        else {
            String TITLE = "English Dost";
            String CHANNEL = "SCORE_SHARE";
            String FEATURE = "FB";
            String TYPE = "score";
            String message = getString(R.string.label_share);
            String url = buildShareLink(CHANNEL, FEATURE, TYPE);
            // A null from the link builder switches to the Play Store URL, so the share content
            // always gets a URL.
            if(url == null) {
                url = getString(R.string.playstore_url);
            }
            // When the Facebook dialog cannot present link content, the user gets a toast instead
            // of a share.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // The label_share text goes in as the quote, and the same link is used as both the
                // content URL and the image URL.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(TITLE)
                        .setQuote(message)
                        .setContentUrl(Uri.parse(url))
                        .setImageUrl(Uri.parse(url))
                        .build();
                shareDialog.show(linkContent);
            }
            else{
                Toast.makeText(getActivity(), "Error:Check if facebook app is installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void shareToGooglePlus(){
        // Offline, it shows a toast and shares nothing.
        if (!AppUtils.isOnline(getContext())) {
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }else {
            String CHANNEL = "SCORE_SHARE";
            String FEATURE = "GOOGLE_PLUS";
            String TYPE = "score";
            String message = getString(R.string.label_share);
            String url = buildShareLink(CHANNEL, FEATURE, TYPE);
            if(url == null) {
                url = getString(R.string.playstore_url);
            }
            if(url!=null){
                // Example: label "Try this" and link L give the message "Try this\nL".
                message+="\n"+url;
            }
            else{
                message+="\n"+getString(R.string.playstore_url);
            }
            // Builds a Google Plus share intent carrying the message, which already ends with the
            // link, and the same link again as the content URL.
            Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(getActivity())
                    // Whatever type you want.
                    .setType("text/plain")
                    .setText((CharSequence) message)
                    .setContentUrl(Uri.parse(url))
                    .getIntent();
            // ActivityNotFoundException means no app handles the intent and gets its own toast.
            // Any other exception is reported through AnalyticsLogger instead of crashing the
            // sheet.
            try {
                startActivityForResult(shareIntent, 1);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Google Plus app not Installed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                AnalyticsLogger.getInstance2(getActivity()).reportError(e);
            }
        }
    }
    private void shareToWhatsApp(){
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        // Restricts the send to the WhatsApp package; if that app is missing,
        // startActivityForResult throws ActivityNotFoundException, which is caught below.
        whatsappIntent.setPackage("com.whatsapp");
        String url = null;
        // Unlike the other targets, WhatsApp sharing goes ahead offline: no link is built, and the
        // Play Store URL is appended instead.
        if (AppUtils.isOnline(getContext())) {
            String CHANNEL = "SCORE_SHARE";
            String FEATURE = "WHATSAPP";
            String TYPE = "score";
             url = buildShareLink(CHANNEL, FEATURE, TYPE);
        }
        String message = getString(R.string.label_share);

            if(url!=null){
                message+="\n"+url;
            }
            else{
                message+="\n"+getString(R.string.playstore_url);
            }

        whatsappIntent.setType("text/plain");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(whatsappIntent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AnalyticsLogger.getInstance2(getActivity()).reportError(e);
        }
    }

    private void shareToTwitter(){
        // Returns early offline, after the toast.
        if (!AppUtils.isOnline(getContext())) {
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
            return;
        }
            String CHANNEL = "SCORE_SHARE";
            String FEATURE = "TWITTER";
            String TYPE = "score";
        buildShareLink(CHANNEL, FEATURE, TYPE);
        // The tweet text is always label_share followed by the Play Store URL on a new line.
        String message = getString(R.string.label_share) + "\n" + getString(R.string.playstore_url);

            Intent tweetIntent = new Intent();
            tweetIntent.setAction(Intent.ACTION_SEND);
            tweetIntent.setType("text/plain");

            PackageManager packManager = getContext().getPackageManager();
            // Lists every activity accepting a plain-text ACTION_SEND and pins the intent by class
            // name to the first one whose package starts with com.twitter.android.
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for(ResolveInfo resolveInfo: resolvedInfoList){
                if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                    tweetIntent.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name );
                    resolved = true;
                    break;
                }
            }
            if(resolved){
                startActivity(tweetIntent);
            }else{
                // Without the Twitter app, the URL-encoded message is placed in the twitter.com
                // tweet intent URL and opened with ACTION_VIEW, and a toast explains the fallback.
                Intent i = new Intent();
                i.putExtra(Intent.EXTRA_TEXT, message);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(message)));
                startActivity(i);
                Toast.makeText(getContext(),"Twitter app isn't found", Toast.LENGTH_LONG).show();
            }
    }

    /**
     * UTF-8 is required on every Java platform, so the catch path is not expected. If it ran, it
     * would log the error and return an empty string, leaving the tweet text empty.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            AnalyticsLogger.logThrowable("FragmentBottomSheetShare", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Only STATE_HIDDEN is handled: dismissing there removes the fragment once the sheet is swiped
     * away. All other states and slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN: {
                    dismiss();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };



}
