/*
 * Builds a fragment that shows a points message and either sends it through the system share
 * chooser or removes itself. The points string travels in the fragment's arguments and is
 * formatted into the message when the view is created.
 */
package com.torrenia.englishdost4.common.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;

/**
 * Makes the panel that offers to share the points of a finished exercise. Hosts add it with the
 * tag "fragment_share" and remove it on back.
 */
public final class ShareContentFactory {

    private static final String ARG_POINTS = "points";

    private ShareContentFactory() {
    }

    public static Fragment create(String points) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POINTS, points);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as create.
     */
    public static Fragment createShareContent(String points) {
        return create(points);
    }

    public static class ShareFragment extends Fragment implements View.OnClickListener {

        private String text;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_share, container, false);
            // The message is built once here and the same text is sent when sharing, so screen and
            // shared message always match.
            text = getString(R.string.share_points_text, getArguments().getString(ARG_POINTS));
            ((TextView) view.findViewById(R.id.tv_share_text)).setText(text);
            view.findViewById(R.id.btn_share).setOnClickListener(this);
            view.findViewById(R.id.btn_share_close).setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_share) {
                // A plain-text ACTION_SEND, shown in a chooser titled with the share button's
                // string.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, getString(R.string.share_button)));
            } else {
                // commitAllowingStateLoss does not throw if the host's state is already saved, but
                // the removal may then be lost if the activity is restored.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
