package com.helpshift.support.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.helpshift.R;
import com.helpshift.core.HelpshiftCore;
import com.helpshift.support.util.FragmentLifecycleTracker;
import com.helpshift.support.util.FragmentUtil;
import com.helpshift.util.ContextHolder;
import com.helpshift.util.ThemeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFlowFragment extends Fragment {

    private final String className = this.getClass().getSimpleName();
    private int toolbarId = 0;
    private Toolbar toolbar = null;
    private List<Integer> menuItemIdsToRemove = null;
    private boolean changingConfigurations;
    private boolean largeScreen;

    /**
     * Returns the fragment manager from o(), cached on first use while the
     * reflective fallback is active.
     *
     * @return the fragment manager of this fragment
     */
    public FragmentManager getSafeFragmentManager() {
        FragmentManager manager;
        // While the fallback is on, the first manager returned by o() is cached and returned from
        // then on, even after a re-attach.
        if (useFragmentFieldFallback) {
            if (childFragmentManager == null) {
                childFragmentManager = getChildFragmentManager();
            }
            manager = childFragmentManager;
        } else {
            manager = getChildFragmentManager();
        }
        return manager;
    }

    /**
     * Static, so once one attach fails, every instance of every subclass uses the cached manager
     * path.
     */
    private static boolean useFragmentFieldFallback = false;
    private FragmentManager childFragmentManager;

    private static final String logTag = SupportFragment.class.getSimpleName();

    public boolean isChangingConfigurations() {
        return changingConfigurations;
    }

    @Override
    public Context getContext() {
        // Falls back to the application context, for example after detach, so callers here always
        // get a context once one has been stored.
        Context ctx = super.getContext();
        if (ctx == null) {
            return ContextHolder.getContext();
        }
        return ctx;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Switch to the reflective fallback when setRetainInstance(true) is rejected.
        try {
            // If setRetainInstance(true) throws, the reflective fallback is switched on for the rest of the
            // process.
            setRetainInstance(true);
        } catch (Exception e) {
            useFragmentFieldFallback = true;
        }

        if (ContextHolder.getContext() == null) {
            ContextHolder.setContext(context.getApplicationContext());
        }
        FragmentLifecycleTracker.onAttach(getContext());
        largeScreen = getResources().getBoolean(R.bool.is_screen_large);

        // On re-attach, the cached manager is written back into Fragment's field so the same child
        // fragments stay reachable; lookup failures are only logged.
        if (useFragmentFieldFallback) {
            if (childFragmentManager != null) {
                // Put the cached fragment manager back into Fragment's field "mChildFragmentManager"
                try {
                    Field fragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
                    fragmentManagerField.setAccessible(true);
                    fragmentManagerField.set(this, childFragmentManager);
                } catch (NoSuchFieldException e) {
                    Log.d(logTag, "NoSuchFieldException", e);
                } catch (IllegalAccessException e) {
                    Log.d(logTag, "IllegalAccessException", e);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentLifecycleTracker.onDetach(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            toolbarId = bundle.getInt("toolbarId");
        }

        // No toolbar to inflate the menu into
        if (toolbarId == 0 && getMenuResource() != 0) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only items this fragment adds to the shared toolbar are recorded, so that onDestroyView
        // removes these alone and leaves the host's items in place.
        if (toolbarId != 0 && getMenuResource() != 0) {
            // Insert menu items into support toolbar
            toolbar = (Toolbar) getActivity().findViewById(toolbarId);

            // Find existing toolbar menu item IDs before inflating the menu for this fragment
            Menu supportActivityMenu = toolbar.getMenu();
            List<Integer> listForExistingMenuItemIds = new ArrayList<>();
            for (int i = 0; i < supportActivityMenu.size(); i++) {
                listForExistingMenuItemIds.add(supportActivityMenu.getItem(i).getItemId());
            }

            // Inflate the menu for this fragment
            toolbar.inflateMenu(getMenuResource());
            onPrepareToolbarMenu(toolbar.getMenu());

            // Find new menu items and add their IDs to a list so that they can be removed
            // when this fragment's view is destroyed.
            Menu fragmentMenu = toolbar.getMenu();
            menuItemIdsToRemove = new ArrayList<>();
            for (int i = 0; i < fragmentMenu.size(); i++) {
                int itemId = fragmentMenu.getItem(i).getItemId();
                if (!listForExistingMenuItemIds.contains(itemId)) {
                    menuItemIdsToRemove.add(itemId);
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Activity.isChangingConfigurations was introduced in API 11
            changingConfigurations = getActivityOf(this).isChangingConfigurations();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Remove menu items added by this fragment from toolbar
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            // The list is non-null here, because toolbar and the list are only set together in
            // onViewCreated.
            for (Integer menuItemId : menuItemIdsToRemove) {
                menu.removeItem(menuItemId);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getMenuResource(), menu);
        onPrepareToolbarMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected Bundle createToolbarBundle() {
        Bundle bundle = new Bundle();
        // A zero id is left out, so the child fragment reads the missing key as 0 and treats it as
        // having no toolbar.
        if (toolbarId != 0) {
            bundle.putInt("toolbarId", toolbarId);
        }
        return bundle;
    }

    /**
     * Change this method to change the menu items in options menu
     */
    protected int getMenuResource() {
        // Return 0 if not using menu file resource eg. options_menu.xml
        return 0;
    }

    protected void onPrepareToolbarMenu(Menu menu) {
        // Toggle visibility of menu items here
    }

    public Activity getActivityOf(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        // Walks up to the outermost fragment, because nested fragments may not reach the activity
        // directly.
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment.getActivity();
    }

    public boolean isLargeScreen() {
        return largeScreen;
    }

    /**
     * Sets the title on the hosting support fragment
     *
     * @param title the title
     */
    public void setHostTitle(String title) {
        if (this instanceof SupportFragment) {
            SupportFragment host = (SupportFragment) this;
            host.setToolbarTitle(title);
        } else {
            SupportFragment host = FragmentUtil.getSupportFragment(this);
            if (host != null) {
                host.setToolbarTitle(title);
            }
        }
    }

    public void setElevated(boolean elevated) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyElevation(elevated);
        } else {
            applyForegroundShadow(elevated);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyElevation(boolean elevated) {
        if (toolbar != null) {
            if (elevated) {
                // 4 dp elevation when elevated and 0 otherwise; with no toolbar the activity's
                // action bar is used, and the activity must be an AppCompatActivity.
                toolbar.setElevation(ThemeUtils.dpToPx(getContext(), 4.0F));
            } else {
                toolbar.setElevation(0);
            }
        } else {
            AppCompatActivity activity = (AppCompatActivity) getActivityOf(this);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (elevated) {
                    actionBar.setElevation(ThemeUtils.dpToPx(getContext(), 4.0F));
                } else {
                    actionBar.setElevation(0);
                }
            }
        }
    }

    private void applyForegroundShadow(boolean elevated) {
        // Pre-Lollipop does not support elevation, so apply a foreground shadow drawable
        FrameLayout containerView = (FrameLayout) getActivityOf(this).findViewById(R.id.flow_fragment_container);
        if (containerView != null) {
            if (elevated) {
                // The shadow is removed by setting a transparent foreground, not by clearing it.
                containerView.setForeground(getResources().getDrawable(R.drawable.hs__actionbar_compat_shadow));
            } else {
                containerView.setForeground(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    public void notifyFlowOpened() {
        SupportFragment host = FragmentUtil.getSupportFragment(this);
        if (host != null) {
            host.onFragmentOpened(className);
        }
    }

    public void notifyFragmentOpened(String name) {
        SupportFragment host = FragmentUtil.getSupportFragment(this);
        if (host != null) {
            host.onFragmentOpened(name);
        }
    }

    public void notifyFlowClosed() {
        SupportFragment host = FragmentUtil.getSupportFragment(this);
        if (host != null) {
            host.onFragmentClosed(className);
        }
    }

    public void notifyFragmentClosed(String name) {
        SupportFragment host = FragmentUtil.getSupportFragment(this);
        if (host != null) {
            host.onFragmentClosed(name);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The default animation is used unless it is an exit, the default exit animation is
        // disabled and isRemoving() is false.
        if (HelpshiftCore.getInstance().config.useDefaultExitAnimation() || enter || isRemoving()) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            // Keep the view unchanged for the length of the exit transition.
            AlphaAnimation noAnimation = new AlphaAnimation(1.0f, 1.0f);
            noAnimation.setDuration(getResources().getInteger(R.integer.hs_animation_duration));
            return noAnimation;
        }
    }
}
