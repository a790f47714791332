/*
 * Shows a screenshot read from a file path, with a "change" button and a secondary button whose
 * label and action depend on the action type given at creation. The path can be set at any time
 * through setScreenshotPath. The image is only drawn while the fragment is resumed, so onResume
 * draws it again to cover a path that was set earlier. Both buttons pass their clicks to the
 * listener given to newInstance.
 */
package com.helpshift.support.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.helpshift.R;
import com.helpshift.support.listeners.ScreenshotPreviewListener;
import com.helpshift.support.util.BitmapUtil;

public class ScreenshotPreviewFragment extends BaseFlowFragment implements View.OnClickListener {

    private String screenshotPath;
    /**
     * 1 means add, 2 remove and 3 send; any other value leaves the secondary button's label empty
     * and makes its clicks do nothing.
     */
    private int actionType;
    private ImageView screenshotView;
    private ScreenshotPreviewListener listener;

    private Button secondaryButton;

    /**
     * @param actionType 1 to add, 2 to remove or 3 to send the screenshot
     */
    public static ScreenshotPreviewFragment newInstance(Bundle bundle,
                                                        ScreenshotPreviewListener listener,
                                                        int actionType) {
        ScreenshotPreviewFragment frag = new ScreenshotPreviewFragment();
        frag.setArguments(bundle);
        frag.listener = listener;
        // The listener and the action type are kept in plain fields, not in the arguments bundle.
        frag.actionType = actionType;
        return frag;
    }

    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
        loadScreenshot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__screenshot_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set references to views
        screenshotView = (ImageView) view.findViewById(R.id.screenshot_preview);

        //Set onclick listeners
        Button changeBtn = (Button) view.findViewById(R.id.change);
        changeBtn.setOnClickListener(this);
        secondaryButton = (Button) view.findViewById(R.id.secondary_button);
        secondaryButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is set again on every resume, so when onClick switches the type from remove to
        // add, the new label appears the next time the fragment resumes.
        setButtonText(secondaryButton, actionType);
        loadScreenshot();
    }

    private static void setButtonText(Button button, int actionType) {
        Resources res = button.getResources();
        // Starting from an empty string means an unknown action type clears the label rather than
        // keeping the layout's text.
        String text = "";
        switch (actionType) {
            case 1:
                text = res.getString(R.string.hs__screenshot_add);
                break;
            case 2:
                text = res.getString(R.string.hs__screenshot_remove);
                break;
            case 3:
                text = res.getString(R.string.hs__send_msg_btn);
                break;
        }
        button.setText(text);
    }

    private void loadScreenshot() {
        // Being resumed implies onViewCreated has already set screenshotView; a path set before
        // that is drawn later by the call in onResume.
        if(isResumed() && !TextUtils.isEmpty(screenshotPath)) {
            Bitmap scaledBitmap = BitmapUtil.getBitmap(screenshotPath, -1);
            screenshotView.setImageBitmap(scaledBitmap);
        }
    }

    @Override
    public void onClick(View view) {
        final int clickedViewId = view.getId();
        // With no path set, the secondary button does nothing, whatever the action type.
        if (clickedViewId == R.id.secondary_button && !TextUtils.isEmpty(screenshotPath)) {
            switch (actionType) {
                case 1:
                    listener.addScreenshot(screenshotPath);
                    break;
                case 2:
                    listener.removeScreenshot();
                    break;
                case 3:
                    listener.sendScreenshot(screenshotPath);
                    break;
            }
        } else if(clickedViewId == R.id.change) {
            // Switch from remove to add, so the secondary button shows the add label
            if(actionType == 2)
                actionType = 1;

            // The listener is told to change the screenshot for every action type, not only after
            // the switch above.
            listener.changeScreenshot();
        }
    }
}
