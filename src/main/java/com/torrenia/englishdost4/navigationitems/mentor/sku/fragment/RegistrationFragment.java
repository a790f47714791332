/*
 * Collects a name, a ten-digit phone number and a time slot before a mentor session is paid for or
 * submitted. On creation it prefills all three from saved payment preferences, then text watchers
 * and the slot picker keep tick or warning icons and the submit button's enabled state in step
 * with the input. A valid submit passes name and phone to the host and then calls onIntroFinished,
 * while the slot goes to the host as soon as it is picked or restored. The host is captured in
 * onAttach, which runs before onCreateView uses it.
 */
package com.torrenia.englishdost4.navigationitems.mentor.sku.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.KeyboardFragment;
import com.torrenia.englishdost4.common.payment.preferences.PaymentPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegistrationFragment extends KeyboardFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used during view creation by restoreTimeSlot as well as by later clicks.
     */
    private RegistrationCallback callback;
    private Button timeSelectorButton;
    private Button payButton;
    private EditText nameField;
    private EditText phoneField;
    private TextView tooltipView;

    /**
     * The flag travels in the arguments bundle, so it survives fragment re-creation and is read
     * back by updateSubmitLabel.
     */
    public static RegistrationFragment newInstance(boolean freeSession) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putBoolean("free_session", freeSession);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_registration, container, false);
        // Focus handling comes from the keyboard base class; both text fields below register this
        // fragment as their focus listener.
        setupKeyboardFocus(view);

        payButton = (Button) view.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        timeSelectorButton = (Button) view.findViewById(R.id.time_selector);
        timeSelectorButton.setOnClickListener(this);

        nameField = (EditText) view.findViewById(R.id.ed_name);
        phoneField = (EditText) view.findViewById(R.id.ed_number);
        nameField.setOnFocusChangeListener(this);
        phoneField.setOnFocusChangeListener(this);

        // Restoring runs before the watchers are added, so filling the fields here triggers none
        // of them and the tick icons are set directly instead.
        restoreSavedSelections();
        updateSubmitLabel();
        // Computed once after restoring, so a fully restored form starts with the button enabled.
        updateSubmitState();

        // The watchers must be added after this lookup because the phone watcher uses tooltipView.
        tooltipView = (TextView) view.findViewById(R.id.tooltip);
        tooltipView.setBackgroundResource(R.drawable.tooltip);

        addNameWatcher();
        addPhoneWatcher();

        return view;
    }

    private void addPhoneWatcher() {
        phoneField.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The tooltip is hidden on every change and shown again only for a partial number.
                tooltipView.setVisibility(View.INVISIBLE);

                // Example: 0 characters clears the icon, 10 shows a tick, while 7 or 11 shows the
                // warning icon and the tooltip.
                if (s.length() == 0) {
                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (s.length() == 10) {
                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
                } else {
                    tooltipView.setVisibility(View.VISIBLE);
                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning, 0);

                }
                // Rechecked on every change; the button state only tests for non-empty fields, and
                // the ten-character rule is applied on submit.
                updateSubmitState();
            }
        });
    }

    private void addNameWatcher() {
        nameField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() == 0) {
                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
                }
                updateSubmitState();
            }
        });
    }

    private void updateSubmitLabel() {
        Bundle arguments = getArguments();
        // Without arguments, as when opened from the pricing screen, the button keeps its layout
        // label.
        if (arguments == null) {
            return;
        }
        boolean freeSession = arguments.getBoolean("free_session", false);
        if (freeSession) {
            payButton.setText(getResources().getString(R.string.button_text_submit));
        }
    }

    private void restoreSavedSelections() {
        restoreName();
        restorePhone();
        restoreTimeSlot();
    }

    private void restoreTimeSlot() {
        int timeOfDaySaved = PaymentPreferences.getTimeOfDay(getContext());
        // -1 means no slot was saved; any other value indexes timeSlots directly, so it has to lie
        // between 0 and 3.
        if (timeOfDaySaved != -1) {
            timeSelectorButton.setText(timeSlots.get(timeOfDaySaved).get("text"));
            // The restored slot is also reported to the host, so the host holds it even if the
            // picker is never opened.
            callback.saveTimeSlot(timeOfDaySaved);
            timeSelectorButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
        }
    }

    private void restorePhone() {
        String stringPhone = PaymentPreferences.getNumber(getContext());
        // A non-empty saved number is shown with a tick without its length being checked.
        if (! stringPhone.isEmpty()) {
            phoneField.setText(stringPhone);
            phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
        }
    }

    private void restoreName() {
        String stringName = PaymentPreferences.getName(getContext());
        if (! stringName.isEmpty()) {
            nameField.setText(stringName);
            nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
        }
    }

    private void updateSubmitState() {

        // Name, phone and time button must all have text for the button to be enabled.
        if (AppUtils.isTextEmpty(nameField) || AppUtils.isTextEmpty(phoneField) || AppUtils.isTextEmpty(timeSelectorButton)) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the pay and time buttons register this fragment as their click listener.
        switch (v.getId()) {

            case R.id.btn_pay:
                if (validateInput()) {
                    // onIntroFinished runs only after validateInput has passed name and mobile to
                    // the host.
                    callback.onIntroFinished();
                }
                break;

            case R.id.time_selector:
                showTimePicker();
                break;
        }
    }

    private void showTimePicker() {
        // The adapter binds each slot's image and text keys to the row's image and text views,
        // pairing timeSlotKeys with timeSlotViewIds by position.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), timeSlots,
                R.layout.select_time_item, timeSlotKeys, timeSlotViewIds);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View title = inflater.inflate(R.layout.select_time_title, null);
        new AlertDialog.Builder(getActivity())
                .setCustomTitle(title)
                .setAdapter(simpleAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // position is the row index in timeSlots, so picking the third row stores
                        // slot 2 and shows the evening label.
                        timeSelectorButton.setText(timeSlots.get(position).get("text"));
                        callback.saveTimeSlot(position);
                        timeSelectorButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
                        // Picking a slot can complete the form, so the button state has to be
                        // rechecked here.
                        updateSubmitState();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    private boolean validateInput() {

        if (nameField.getText().equals("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_name), Toast.LENGTH_SHORT).show();
        } else if (phoneField.getText().toString().length() != 10) {
            Toast.makeText(getActivity(), getString(R.string.toast_mobile), Toast.LENGTH_SHORT).show();
        } else {
            // Name and mobile reach the host only on success, right before true is returned.
            callback.setName(nameField.getText().toString());
            callback.setMobile(phoneField.getText().toString());
            return true;
        }
        return false;
    }


    /**
     * A slot's index is its list position, with 0 for morning, 1 afternoon, 2 evening and 3 night;
     * that index is what gets saved and restored, so reordering entries changes what saved values
     * mean.
     */
    List<HashMap<String, String>> timeSlots = new ArrayList<HashMap<String, String>>() {{
        add(new HashMap<String, String>() {{
            // Drawable ids are stored as strings because the map values are strings; SimpleAdapter
            // binds such a value to an ImageView as a resource id.
            put("image", Integer.toString(R.drawable.ic_morning));
            put("text","9am to 12 noon (morning)");
        }});
        add(new HashMap<String, String>() {{
            put("image", Integer.toString(R.drawable.ic_afternoon));
            put("text","noon to 4pm (afternoon)");
        }});
        add(new HashMap<String, String>() {{
            put("image", Integer.toString(R.drawable.ic_evening));
            put("text","4pm to 7pm (evening)");
        }});
        add(new HashMap<String, String>() {{
            put("image", Integer.toString(R.drawable.ic_night));
            put("text","7pm to 10pm (night)");
        }});
    }};

    /**
     * Must stay aligned with timeSlotViewIds, since key i is bound to view id i.
     */
    String[] timeSlotKeys = {"image", "text"};
    int[] timeSlotViewIds = {R.id.image, R.id.text};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that doesn't implement RegistrationCallback fails at attach time with a
            // ClassCastException.
            callback = (RegistrationCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    /**
     * Implemented by the hosting activity, which receives the entered details and is told when the
     * form is complete.
     */
    public interface RegistrationCallback {
        void setName(String name);
        void setMobile(String phone);
        void saveTimeSlot(int timeSlot);
        void onIntroFinished();
    }
}
