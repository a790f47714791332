package com.torrenia.englishdost4.navigationitems.leaderboard.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.torrenia.englishdost4.R;

/**
 * Asks for the name shown on the leaderboard, starting from the current one, and hands the new
 * name to the host activity.
 */
public class NameDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface Listener {
        void onNameSaved(String name);

        String getName();
    }

    private EditText nameInput;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        nameInput = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.dialog_leaderboard_name, null);
        nameInput.setText(((Listener) getActivity()).getName());
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.leaderboard_name_title)
                .setView(nameInput)
                .setPositiveButton(R.string.profile_save, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Listener) getActivity()).onNameSaved(nameInput.getText().toString());
    }
}
