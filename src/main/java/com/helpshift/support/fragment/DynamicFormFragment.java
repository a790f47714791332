/*
 * Shows a list of FlowAction entries in a RecyclerView. A tap hands the fragment's FlowController
 * to the chosen entry and launches it. Items and controller come only from newInstance, not from
 * the arguments Bundle, so an instance built any other way has null items and shows no list.
 * Analytics events "dfo" and "dfc" are recorded on resume and pause. They are skipped during
 * configuration changes and for the pause/resume pair that follows a tap.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helpshift.R;
import com.helpshift.support.AnalyticsRecorder;
import com.helpshift.support.action.ChatFlowAction;
import com.helpshift.support.action.CustomFlowsAction;
import com.helpshift.support.action.FaqSectionFlowAction;
import com.helpshift.support.action.FaqsFlowAction;
import com.helpshift.support.action.FlowAction;
import com.helpshift.support.action.SingleFaqFlowAction;
import com.helpshift.support.adapter.ResourceListAdapter;
import com.helpshift.support.controllers.FlowController;

import java.util.List;

public class DynamicFormFragment extends BaseFlowFragment implements View.OnClickListener {

    private List<FlowAction> items;
    private FlowController presenter;

    private RecyclerView flowList;
    private boolean shouldTrack = true; // cleared on item click so the following pause and resume are not tracked

    /**
     * Arguments are passed to BaseFlowFragment, which reads an optional "toolbarId" from them; the
     * items and presenter are held only in fields.
     */
    public static DynamicFormFragment newInstance(Bundle bundle, List<FlowAction> items, FlowController presenter) {
        DynamicFormFragment fragment = new DynamicFormFragment();
        fragment.setArguments(bundle);
        fragment.items = items;
        fragment.presenter = presenter;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hs__dynamic_form_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flowList = (RecyclerView) view.findViewById(R.id.flow_list);
        flowList.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is rebuilt on every start, so changes to the items list show up after a
        // stop/start cycle.
        setupAdapter();
    }

    private void setupAdapter() {
        if(items != null) {
            ResourceListAdapter adapter = new ResourceListAdapter(items, this);
            flowList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer index into items; a missing tag fails when it is unboxed.
        int position = (Integer) view.getTag();
        FlowAction item = items.get(position);
        shouldTrack = false;

        handleItem(item);
    }

    private void handleItem(FlowAction item) {
        // setController is not part of FlowAction, so each known subtype is matched; any other
        // subtype is launched without a controller.
        if(item instanceof ChatFlowAction) {
            ((ChatFlowAction) item).setController(presenter);
        } else if(item instanceof FaqsFlowAction) {
            ((FaqsFlowAction) item).setController(presenter);
        } else if(item instanceof SingleFaqFlowAction) {
            ((SingleFaqFlowAction) item).setController(presenter);
        } else if(item instanceof FaqSectionFlowAction) {
            ((FaqSectionFlowAction) item).setController(presenter);
        } else if(item instanceof CustomFlowsAction) {
            ((CustomFlowsAction) item).setController(presenter);
        }

        item.launch();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Example: a tap sets shouldTrack to false, so the following onPause skips "dfc". When the
        // user comes back, onResume skips "dfo" and then resets the flag.
        if (!isChangingConfigurations() && shouldTrack) {
            AnalyticsRecorder.record("dfo");
        }
        // Reset so that later resumes and pauses are tracked again.
        shouldTrack = true;
        notifyFlowOpened();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isChangingConfigurations() && shouldTrack) {
            AnalyticsRecorder.record("dfc");
        }
        // Open/close notifications go to the host whether or not analytics were recorded.
        notifyFlowClosed();
    }
}
