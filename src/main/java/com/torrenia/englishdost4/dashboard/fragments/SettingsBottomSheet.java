/*
 * Bottom sheet dialog in which the user picks either the native language or the interface
 * language, depending on the "lang" argument. setupDialog inflates the sheet, routes every radio
 * button to this fragment's onClick, shows one of the two radio groups and pre-checks the current
 * choice read through LanguageUtils. Each click is forwarded to the host activity through
 * LanguageListener, which onAttach requires. Picking hindi or Kannada also stores "English" as the
 * INTERFACE_LANGUAGE preference. A BottomSheetBehavior callback dismisses the fragment once the
 * sheet is swiped into the hidden state.
 */
package com.torrenia.englishdost4.dashboard.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

public class SettingsBottomSheet extends android.support.design.widget.BottomSheetDialogFragment implements View.OnClickListener {

    RadioGroup languageGroup;
    RadioGroup interfaceLanguageGroup;
    RadioButton hindiButton;
    RadioButton kannadaButton;
    RadioButton tamilButton;
    RadioButton teluguButton;
    RadioButton malayalamButton;
    RadioButton englishButton;
    RadioButton appLanguageButton;
    /**
     * Read from the "score" argument with a default of 0. newInstance never puts that key, so
     * sheets built through newInstance get 0.
     */
    int score;
    private com.facebook.share.widget.ShareDialog shareManager;
    LanguageListener listener;

    /**
     * Dismissing in the hidden state means that swiping the sheet away also ends the dialog
     * fragment, rather than leaving a dialog with nothing visible.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // 5 is the hidden state of the bottom sheet
            if (newState == 5){
                SettingsBottomSheet.this.dismiss();
            }
        }
    };

    /**
     * Accepted values are "Interface_language", which shows the interface group, and "language",
     * which shows the native language group. Any other value takes neither branch in setupDialog,
     * so both groups keep their layout defaults.
     */
    public static SettingsBottomSheet newInstance(String language) {
        Bundle bundle = new Bundle();
        bundle.putString("lang",language);
        SettingsBottomSheet fragment = new SettingsBottomSheet();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time with a ClassCastException if the host does not implement
            // LanguageListener.
            listener = (LanguageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }

    }
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        shareManager = new com.facebook.share.widget.ShareDialog(getActivity());

        // The view is inflated without a parent because dialog.setContentView attaches it further
        // down.
        View sheetView = View.inflate(getContext(), R.layout.fragment_dashboard_settings_bottomsheet, null);
        languageGroup = (RadioGroup) sheetView.findViewById(R.id.radio_lang);
        interfaceLanguageGroup = (RadioGroup) sheetView.findViewById(R.id.radio_interface_lang);

        englishButton= (RadioButton) interfaceLanguageGroup.findViewById(R.id.language_english);
        appLanguageButton= (RadioButton) interfaceLanguageGroup.findViewById(R.id.language_App_lang);
        // Every button in both groups uses this fragment as its click listener, so onClick tells
        // them apart by view id.
        appLanguageButton.setOnClickListener(this);
        englishButton.setOnClickListener(this);

        hindiButton= (RadioButton) languageGroup.findViewById(R.id.language_hindi);
        kannadaButton= (RadioButton) languageGroup.findViewById(R.id.language_kannada);
        malayalamButton= (RadioButton) languageGroup.findViewById(R.id.language_malayalam);
        teluguButton= (RadioButton) languageGroup.findViewById(R.id.language_telegu);
        tamilButton= (RadioButton) languageGroup.findViewById(R.id.language_tamil);
        hindiButton.setOnClickListener(this);
        kannadaButton.setOnClickListener(this);
        malayalamButton.setOnClickListener(this);
        teluguButton.setOnClickListener(this);
        tamilButton.setOnClickListener(this);

        // The "lang" argument must not be null, because it is compared with equals below.
        String type = getArguments().getString("lang");
        score= getArguments().getInt("score",0);

        if(type.equals("Interface_language")){
            interfaceLanguageGroup.setVisibility(View.VISIBLE);
            String nativeLanguage = LanguageUtils.getNativeLanguage(getContext());
            // The stored native language is shown as it is, and only lower-case "kannada" and
            // "hindi" are swapped for capitalised names. For example, a stored "Tamil" is
            // displayed unchanged.
            appLanguageButton.setText(nativeLanguage);
            switch (nativeLanguage){
                case "kannada":
                    appLanguageButton.setText("Kannada");
                    break;
                case "hindi":
                    appLanguageButton.setText("Hindi");
                    break;
                default:
                    break;
            }
            languageGroup.setVisibility(View.GONE);
            // The match with "English" is exact and case-sensitive. Any other interface language
            // checks the native language button. The checked button gets full alpha and the other
            // gets 0.5.
            if(LanguageUtils.getInterfaceLanguage(getContext()).equals("English")){
                englishButton.setChecked(true);
                appLanguageButton.setChecked(false);
                englishButton.setAlpha(1);
                appLanguageButton.setAlpha(0.5f);
            }
            else {
                appLanguageButton.setChecked(true);
                englishButton.setChecked(false);
                englishButton.setAlpha(0.5f);
                appLanguageButton.setAlpha(1);
            }
        }
        if(type.equals("language")) {
            languageGroup.setVisibility(View.VISIBLE);
            interfaceLanguageGroup.setVisibility(View.GONE);
            // The labels are case-sensitive and mirror the strings onClick sends: "hindi" in lower
            // case, the rest capitalised. A value matching no label leaves every button unchecked,
            // and only the checked button has its alpha raised to 1.
            switch (LanguageUtils.getNativeLanguage(getContext())) {
                case "hindi":
                    hindiButton.setChecked(true);
                    hindiButton.setAlpha(1);
                    break;
                case "Kannada":
                    kannadaButton.setChecked(true);
                    kannadaButton.setAlpha(1);
                    break;
                case "Tamil":
                    tamilButton.setChecked(true);
                    tamilButton.setAlpha(1);
                    break;
                case "Telugu":
                    teluguButton.setChecked(true);
                    teluguButton.setAlpha(1);
                    break;
                case "Malayalam":
                    malayalamButton.setChecked(true);
                    malayalamButton.setAlpha(1);
                    break;
                default:
                    break;
            }
        }
        dialog.setContentView(sheetView);

        // setContentView has just placed sheetView inside the dialog's bottom sheet container. The
        // layout params of that container must be CoordinatorLayout params, or this cast throws.
        View parent = (View) sheetView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // The callback is attached only when the behavior really is a BottomSheetBehavior. The
        // instanceof test already rules out null.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

    }


    /**
     * Each choice is forwarded as soon as it is clicked, and the sheet itself is not dismissed
     * here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.language_hindi:
                // The preference is written with apply(), which updates memory at once and writes
                // to disk in the background. Telugu, Tamil and Malayalam leave this preference
                // untouched.
                AppPreferences.getPreferences(getContext()).edit().putString("INTERFACE_LANGUAGE", "English").apply();
                listener.onNativeLanguageSelected("hindi");
                break;
            case R.id.language_kannada:
                AppPreferences.getPreferences(getContext()).edit().putString("INTERFACE_LANGUAGE", "English").apply();
                listener.onNativeLanguageSelected("Kannada");
                break;
            case R.id.language_telegu:
                listener.onNativeLanguageSelected("Telugu");
                break;
            case R.id.language_tamil:
                listener.onNativeLanguageSelected("Tamil");
                break;
            case R.id.language_malayalam:
                listener.onNativeLanguageSelected("Malayalam");
                break;
            case R.id.language_App_lang:
                // Sends the native language as currently stored, not the button text. For example,
                // a stored "hindi" is sent as "hindi" even though the button shows "Hindi".
                listener.onInterfaceLanguageSelected(LanguageUtils.getNativeLanguage(getActivity().getBaseContext()));
                break;
            case R.id.language_english:
                listener.onInterfaceLanguageSelected("English");
                break;
            default:
                break;

        }
    }


    /**
     * The host activity receives the chosen language strings through these two callbacks.
     */
    public interface LanguageListener{
        void onNativeLanguageSelected(String language);
        void onInterfaceLanguageSelected(String language);
    }

}
