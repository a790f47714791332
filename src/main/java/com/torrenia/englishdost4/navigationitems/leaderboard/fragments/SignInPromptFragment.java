package com.torrenia.englishdost4.navigationitems.leaderboard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.navigationitems.profile.activities.ActivityAuthentication;

/**
 * Takes the place of the global scores while nobody is signed in, and leads to the sign-in.
 */
public class SignInPromptFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard_sign_in, container, false);
        view.findViewById(R.id.btn_leaderboard_sign_in).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), ActivityAuthentication.class));
    }
}
