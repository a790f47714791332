/*
 * Onboarding screen where the user picks one of five languages and confirms the choice to the host
 * activity. The layouts, labels, radios and ticks are gathered into parallel arrays in one order:
 * Hindi, Kannada, Telugu, Tamil, Malayalam. One index therefore names the same language in every
 * array. Tapping a language row highlights that index through selectLanguage and records its name
 * in selectedLanguage. The continue button then passes that name to the host, and onAttach
 * requires the host to implement LanguageListener.
 */
package com.torrenia.englishdost4.onboard.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class LanguageFragment extends BaseFragment implements View.OnClickListener {

    TextView hindiLabel, teluguLabel, tamilLabel, malayalamLabel, kannadaLabel;
    TextView hindiRadio, teluguRadio, tamilRadio, malayalamRadio, kannadaRadio;
    public TextView[] languageRadios;

    ImageView hindiTick, teluguTick, tamilTick, malayalamTick, kannadaTick;
    LinearLayout hindiLayout, teluguLayout, tamilLayout, malayalamLayout, kannadaLayout;
    LinearLayout[] languageLayouts;
    public String selectedLanguage;
    ImageView[] ticks;
    TextView[] languageLabels;
    private LanguageListener listener;
    private Button continueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_language, container, false);

        hindiLayout = (LinearLayout) view.findViewById(R.id.Layout_hindi);
        kannadaLayout = (LinearLayout) view.findViewById(R.id.Layout_kannada);
        teluguLayout = (LinearLayout) view.findViewById(R.id.Layout_telegu);
        tamilLayout = (LinearLayout) view.findViewById(R.id.Layout_tamil);
        malayalamLayout = (LinearLayout) view.findViewById(R.id.Layout_malayalam);

        hindiLabel = (TextView) view.findViewById(R.id.hindi_tv);
        kannadaLabel = (TextView) view.findViewById(R.id.kannada_tv);
        tamilLabel = (TextView) view.findViewById(R.id.tamil_tv);
        teluguLabel = (TextView) view.findViewById(R.id.telugu_tv);
        malayalamLabel = (TextView) view.findViewById(R.id.mal_tv);

        // Array order matters because onClick passes these positions to selectLanguage. Telugu is
        // 2 and Tamil is 3, even though the label fields are looked up in a different order.
        languageLabels = new TextView[]{hindiLabel, kannadaLabel, teluguLabel, tamilLabel, malayalamLabel};
        languageLayouts = new LinearLayout[]{hindiLayout, kannadaLayout, teluguLayout, tamilLayout, malayalamLayout};

        hindiRadio = (TextView) view.findViewById(R.id.radio_hindi);
        kannadaRadio = (TextView) view.findViewById(R.id.radio_Kannada);
        teluguRadio = (TextView) view.findViewById(R.id.radio_Telugu);
        tamilRadio = (TextView) view.findViewById(R.id.radio_Tamil);
        malayalamRadio = (TextView) view.findViewById(R.id.radio_Malayalam);

        hindiTick = (ImageView) view.findViewById(R.id.tick_hindi);
        kannadaTick = (ImageView) view.findViewById(R.id.tick_kannada);
        teluguTick = (ImageView) view.findViewById(R.id.tick_telugu);
        tamilTick = (ImageView) view.findViewById(R.id.tick_tamil);
        malayalamTick = (ImageView) view.findViewById(R.id.tick_malayalam);

        ticks = new ImageView[]{hindiTick, kannadaTick, teluguTick, tamilTick, malayalamTick};
        languageRadios = new TextView[]{hindiRadio, kannadaRadio, teluguRadio, tamilRadio, malayalamRadio};

        // Five is the length of each parallel array, so adding a language means growing every
        // array and this bound together.
        for (int i = 0; i < 5; i++) {
            languageLayouts[i].setOnClickListener(this);
        }

        continueButton = (Button) view.findViewById(R.id.chooseLanguageContinue);
        continueButton.setOnClickListener(this);


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement LanguageListener; any other context is rejected
            // with a ClassCastException when the fragment attaches.
            listener = (LanguageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Layout_hindi:
                selectLanguage(0);
                // Names reach the listener exactly as written here, including the lowercase hindi
                // next to the capitalised others.
                selectedLanguage = "hindi";
                break;

            case R.id.Layout_kannada:
                selectLanguage(1);
                selectedLanguage = "Kannada";
                break;

            case R.id.Layout_tamil:
                selectLanguage(3);
                selectedLanguage = "Tamil";
                break;

            case R.id.Layout_malayalam:
                selectLanguage(4);
                selectedLanguage = "Malayalam";
                break;

            case R.id.Layout_telegu:
                selectLanguage(2);
                selectedLanguage = "Telugu";
                break;
            case R.id.chooseLanguageContinue:
                // selectedLanguage stays null until a language row has been tapped, and it is
                // passed on as it stands.
                listener.onLanguageChosen(selectedLanguage);
                break;
            default:
                break;

        }
    }

    public void selectLanguage(int pos) {
        // The first selection makes the continue button visible, and it stays visible afterwards.
        continueButton.setVisibility(View.VISIBLE);
        for (int i = 0; i < 5; i++) {
            // Example: pos 3 gives the Tamil row the grey background, dark label, disabled radio
            // and visible tick. The other four rows go back to white, gray text, enabled radio and
            // hidden tick.
            if (i == pos) {
                languageLayouts[i].setBackgroundColor(getResources().getColor(R.color.selectingLanguageGrey));
                languageLabels[i].setTextColor(getResources().getColor(R.color.pov_guide_text_color));
                languageRadios[i].setEnabled(false);
                ticks[i].setVisibility(View.VISIBLE);
            } else {
                languageLayouts[i].setBackgroundColor(getResources().getColor(R.color.colorNormalWhite));
                languageLabels[i].setTextColor(getResources().getColor(R.color.textColorGray));
                languageRadios[i].setEnabled(true);
                ticks[i].setVisibility(View.GONE);
            }
        }
    }

    public interface LanguageListener {
        void onLanguageChosen(String language);
    }
}
