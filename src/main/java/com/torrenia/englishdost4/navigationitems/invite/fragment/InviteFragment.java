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
import com.torrenia.englishdost4.common.base.fragment.BaseFragment;
import com.facebook.d_2;
import com.facebook.h;
import com.facebook.share.a.a_2;
import com.facebook.share.model.ShareLinkContent;

public class InviteFragment extends BaseFragment implements View.OnClickListener {

    private d_2 callbackManager;
    private a_2 shareDialog;
    private InviteListener listener;

    public static Fragment newInstance() {
        return new InviteFragment();
    }
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Initialises the Facebook SDK before the callback manager and share dialog are created
        // from it.
        h.a(l());
        callbackManager = d_2.a_2.a();
        shareDialog = new a_2(this);
    }
    @Override
    public void a(Context context) {
        super.a(context);
        try {
            // The attaching context must implement InviteListener; otherwise attaching fails with
            // ClassCastException.
            listener = (InviteListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Called after any click, whether or not a share was started.
        listener.onIntroFinished();
    }
    private void shareBySms() {
        // Without a network, or if link building returns null, the Play Store URL from resources
        // is appended instead.
        String branchUrl = null;
        if(isNetworkAvailable()) {
            branchUrl = buildShareLink("APP_INVITE", "SMS", "invite");
        }
        String text = c(R.string.label_share);
        if(branchUrl != null) text += branchUrl;
        else text += c(R.string.playstore_url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Targets the default SMS app when one is set; if null the send intent stays open to
            // any handler.
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(l());
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            a(sendIntent);
        } else { //For early versions, do what worked for you before.
            // Before KitKat there is no default SMS package API, so an sms: view intent carries
            // the text in sms_body.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body",text);
            a(smsIntent);
        }
    }
    private void shareOnFacebook() {
        // Without a network nothing happens, though the click still calls onIntroFinished.
        if(isNetworkAvailable()) {
            String branchUrl = buildShareLink("APP_INVITE", "FB", "invite");
            if(branchUrl == null) branchUrl = c(R.string.playstore_url);
            String message = c(R.string.label_share);
            // Shows the dialog only if it can display link content; otherwise nothing is shown.
            if (a_2.a(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.a_2()
                        .b("English Dost")
                        .a(message)
                        .a(Uri.parse(branchUrl))
                        .b("English Dost")
                        .a();
                shareDialog.a(linkContent);
            }
        }
    }
    private void shareOnWhatsApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // Restricting the package to WhatsApp makes the start fail with ActivityNotFoundException
        // when it is absent, caught below.
        share.setPackage("com.whatsapp");
        String dirseUrl = null;
        if(isNetworkAvailable()) {
            dirseUrl = buildShareLink("APP_INVITE", "WHATSAPP", "invite");
        }
        String textToSend = c(R.string.label_share);
        if(dirseUrl != null) textToSend += dirseUrl;
        else textToSend += c(R.string.playstore_url);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, textToSend);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            a(share);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(l(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }


    private void shareOnGooglePlus() {
        // Does nothing offline; a null link falls back to the Play Store URL.
        if(isNetworkAvailable()) {
            String branchUrl = buildShareLink("APP_INVITE", "GOOGLE_PLUS", "invite");
            String message = c(R.string.label_share);
            if(branchUrl == null) branchUrl = c(R.string.playstore_url);
            Intent shareIntent = new com.google.android.gms.d.a_2.a_3(l()).a("text/plain")
                    .a((CharSequence) message)
                    .b(Uri.parse(branchUrl))
                    .a();
            // Request code 0; this fragment shows no handling of the result.
            startActivityForResult(shareIntent, 0);
        }
    }
    public interface InviteListener { void onIntroFinished();}


}
