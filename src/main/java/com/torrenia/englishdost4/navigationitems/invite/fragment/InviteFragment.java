/*
 * Presents an invite screen with Facebook, Google+, WhatsApp and SMS buttons, each sharing the
 * R.string.label_share text together with a link. Each share path asks buildShareLink for a link
 * only while isNetworkAvailable is true, and falls back to R.string.playstore_url when no link
 * comes back; the Facebook and Google+ paths do nothing offline. After any button click the host
 * activity, which onAttach requires to implement InviteListener, is told through onIntroFinished.
 * onCreate initialises the Facebook SDK before it builds the ShareDialog.
 */
package com.torrenia.englishdost4.navigationitems.invite.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.model.ShareLinkContent;

public class InviteFragment extends BaseFragment implements View.OnClickListener {

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private InviteListener listener;

    public static Fragment newInstance() {
        return new InviteFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised here, before the ShareDialog two lines below is created.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement InviteListener fails at attach time with a
            // ClassCastException naming the context.
            listener = (InviteListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_share, container, false);
        // Neutralize touch events on view
        view.findViewById(R.id.invite_root_layout).setOnClickListener(null);
        view.findViewById(R.id.iv_fb).setOnClickListener(this);
        view.findViewById(R.id.iv_google_plus).setOnClickListener(this);
        view.findViewById(R.id.iv_whatsapp).setOnClickListener(this);
        view.findViewById(R.id.iv_sms).setOnClickListener(this);

        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        toolbarTitle.setText("Friends Ko Invite");
        tv.setText("Invite using");

        return view;
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_fb:
                shareOnFacebook();
                break;
            case R.id.iv_google_plus:
                shareOnGooglePlus();
                break;
            case R.id.iv_whatsapp:
                shareOnWhatsApp();
                break;
            case R.id.iv_sms:
                shareBySms();
                break;
        }
        // Called after every click, whether the share started, was skipped offline or found no
        // WhatsApp app.
        listener.onIntroFinished();
    }
    /**
     * Builds the same label-plus-link text as the other paths and hands it to an SMS app.
     */
    private void shareBySms() {
        String branchUrl = null;
        if(isNetworkAvailable()) {
            branchUrl = buildShareLink("APP_INVITE", "SMS", "invite");
        }
        String text = getString(R.string.label_share);
        // The link is appended straight after the label text, and no separator is added here.
        if(branchUrl != null) text += branchUrl;
        else text += getString(R.string.playstore_url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the system's default SMS app is targeted when one is set; if none is
            // set, the system resolves the plain ACTION_SEND intent.
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            startActivity(sendIntent);
        } else { //For early versions, do what worked for you before.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            // Older releases open the sms: URI and pass the text in the sms_body extra.
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body",text);
            startActivity(smsIntent);
        }
    }
    private void shareOnFacebook() {
        if(isNetworkAvailable()) {
            String branchUrl = buildShareLink("APP_INVITE", "FB", "invite");
            if(branchUrl == null) branchUrl = getString(R.string.playstore_url);
            String message = getString(R.string.label_share);
            // If canShow returns false, the click has no visible result.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("English Dost")
                        .setQuote(message)
                        .setContentUrl(Uri.parse(branchUrl))
                        .setContentTitle("English Dost")
                        .build();
                shareDialog.show(linkContent);
            }
        }
    }
    private void shareOnWhatsApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // setPackage limits the intent to WhatsApp, so if it is not installed, startActivity
        // throws ActivityNotFoundException, which is caught below and shown as a toast.
        share.setPackage("com.whatsapp");
        String dirseUrl = null;
        if(isNetworkAvailable()) {
            dirseUrl = buildShareLink("APP_INVITE", "WHATSAPP", "invite");
        }
        String textToSend = getString(R.string.label_share);
        if(dirseUrl != null) textToSend += dirseUrl;
        else textToSend += getString(R.string.playstore_url);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, textToSend);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Offline, nothing is shared; otherwise PlusShare builds an intent carrying the label text and
     * the link or store URL.
     */
    private void shareOnGooglePlus() {
        if(isNetworkAvailable()) {
            String branchUrl = buildShareLink("APP_INVITE", "GOOGLE_PLUS", "invite");
            String message = getString(R.string.label_share);
            if(branchUrl == null) branchUrl = getString(R.string.playstore_url);
            Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(getActivity()).setType("text/plain")
                    .setText((CharSequence) message)
                    .setContentUrl(Uri.parse(branchUrl))
                    .getIntent();
            startActivityForResult(shareIntent, 0);
        }
    }
    public interface InviteListener { void onIntroFinished();}


}
