/*
 * Shows the chosen app (native) language and interface language, read from preferences. Taps on
 * either row, and on the toolbar's up button, are forwarded to the host's SettingsListener.
 * Languages stored as the lowercase keys "hindi" or "kannada" are shown capitalised; any other
 * stored value is shown as it is, so "English" stays "English". The host must implement
 * SettingsListener and be an AppCompatActivity for the toolbar setup.
 */
package com.torrenia.englishdost4.dashboard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    SettingsListener listener;
    TextView appLanguageLabel;
    TextView interfaceLanguageLabel;
    TextView currentAppLanguageText;
    TextView currentInterfaceLanguageText;
    View appLanguageRow;
    View interfaceLanguageRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_settings, container, false);

        setupToolbar(view);

        appLanguageRow = view.findViewById(R.id.appLang);
        interfaceLanguageRow = view.findViewById(R.id.appInterfaceLang);

        currentAppLanguageText = (TextView) view.findViewById(R.id.current_app_language);
        // NATIVE_LANGUAGE defaults to "hindi" when unset, so a fresh install shows "Hindi".
        String lang = AppPreferences.getPreferences(getContext()).getString("NATIVE_LANGUAGE", "hindi");
        currentAppLanguageText.setText(lang);
        currentAppLanguageText.setText(lang);
        // The raw value set above stays on screen when no case matches.
        switch (lang) {
            case "kannada":
                currentAppLanguageText.setText("Kannada");
                break;
            case "hindi":
                currentAppLanguageText.setText("Hindi");
                break;
        }

        currentInterfaceLanguageText = (TextView) view.findViewById(R.id.current_appInterface_language);
        // Unlike the app language, the interface default "English" is shown as stored, since no
        // case changes it.
        String interfaceLang = AppPreferences.getPreferences(getContext()).getString("INTERFACE_LANGUAGE", "English");
        currentInterfaceLanguageText.setText(interfaceLang);
        switch (interfaceLang) {
            case "hindi":
                currentInterfaceLanguageText.setText("Hindi");
                break;
            case "kannada":
                currentInterfaceLanguageText.setText("Kannada");
                break;
        }

        appLanguageLabel = (TextView) view.findViewById(R.id.new_dashboard_app_language);
        interfaceLanguageLabel = (TextView) view.findViewById(R.id.new_dashboard_app_interface_language);
        appLanguageRow.setOnClickListener(this);
        interfaceLanguageRow.setOnClickListener(this);

        return view;
    }

    /**
     * Replaces the activity's action bar with this toolbar and shows the up button; the host
     * activity must be of type AppCompatActivity or the cast throws.
     */
    private void setupToolbar(View v) {
        // use the toolbar as the action bar with an up button
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // An empty title keeps the toolbar from showing the activity's title text.
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without SettingsListener fails here at attach time rather than on the first
            // tap.
            listener = (SettingsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appLang:
                listener.openAppLanguage();
                break;
            case R.id.appInterfaceLang:
                listener.openInterfaceLanguage();
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is passed to the host, and the call still goes on to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            listener.navigateUp();
        }
        return super.onOptionsItemSelected(item);
    }

    public interface SettingsListener {
        void openAppLanguage();

        void openInterfaceLanguage();

        void navigateUp();
    }
}
