/*
 * Lets the user attach an image from the device to a conversation. onAttach builds the
 * SessionState and a ConversationPresenter. The session is marked as showing a conversation
 * between onStart and onStop. pickImage picks a path by SDK level: below KitKat it opens the
 * picker directly. From KitKat up to M it needs READ_EXTERNAL_STORAGE to be granted already. From
 * M on it asks for it at runtime with request code 89. The picker is started through the parent
 * fragment with request code 0. onActivityResult then checks the returned data and passes the
 * attachment to the presenter.
 */
package com.helpshift.support.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helpshift.R;
import com.helpshift.support.HelpshiftContext;
import com.helpshift.support.OnPermissionResultListener;
import com.helpshift.support.SessionState;
import com.helpshift.support.controllers.ConversationPresenter;
import com.helpshift.support.interfaces.AttachmentHost;
import com.helpshift.support.util.AttachmentUtil;
import com.helpshift.support.util.FragmentUtil;
import com.helpshift.support.util.KeyboardUtil;
import com.helpshift.support.util.PermissionUtil;
import com.helpshift.support.util.SnackbarUtil;
import com.helpshift.util.SystemUtil;
import com.helpshift.views.SnackbarFactory;

public class ImagePickerFragment extends BaseFlowFragment implements AttachmentHost{

    private ConversationPresenter presenter;
    private SessionState sessionState;
    private View container;

    private Snackbar permissionSnackbar;
    private Snackbar deniedSnackbar;

    public static ImagePickerFragment newInstance(Bundle bundle) {
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ConversationPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A new HelpshiftContext is built on every attach, so sessionState is replaced even when
        // the presenter is kept.
        HelpshiftContext moduleLayer = new HelpshiftContext(context);
        sessionState = moduleLayer.sessionState;
        // The retained instance keeps its presenter across re-attaches. It is registered with the
        // parent only when first created; later attaches just swap in the new child fragment
        // manager.
        if (presenter == null) {
            presenter = new ConversationPresenter(ImagePickerFragment.this, getSafeFragmentManager(), getArguments(), moduleLayer);
            getSupportFragment().registerPresenter(presenter);
        } else {
            presenter.setFragmentManager(getSafeFragmentManager());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportFragment supportFragment = getSupportFragment();
        // prepareForConversation runs only when a SupportFragment parent is present at creation.
        if (supportFragment != null) {
            supportFragment.prepareForConversation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hs__conversation_flow_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // container is the anchor for the permission snackbars and for hiding the keyboard.
        container = view.findViewById(R.id.conversation_fragment_container);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Depends on onAttach having set presenter.
        presenter.start();
        // Visibility is set after the presenter starts, and it is cleared in onStop and
        // onDestroy.
        sessionState.setConversationVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Visibility is cleared first. Then any snackbar that is shown or queued is dismissed, so
        // it does not linger after the view stops.
        sessionState.setConversationVisible(false);

        // Dismiss snackbar
        if (permissionSnackbar != null && permissionSnackbar.isShownOrQueued()) {
            permissionSnackbar.dismiss();
        }
        if (deniedSnackbar != null && deniedSnackbar.isShownOrQueued()) {
            deniedSnackbar.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sessionState.setConversationVisible(false);
        getSupportFragment().unregisterPresenter();
    }

    @Override
    public void pickImage() {
        // The flag is set before any path is taken, including those that end without opening a
        // picker.
        sessionState.setPickingImage(true);
        int sdkVersion = SystemUtil.getSdkVersion();

        // Example: API 18 opens the picker at once; API 21 checks the permission; API 23 and up
        // request it at runtime if it is missing.
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            launchImagePicker();
        } else if (sdkVersion < Build.VERSION_CODES.M) {
            boolean isPermissionGranted = SystemUtil.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (isPermissionGranted) {
                launchImagePicker();
            } else if (!isDetached()) {
                // The snackbar needs a view, so it is shown only while attached.
                SnackbarUtil.show(getView(), R.string.hs__permission_not_granted, Snackbar.LENGTH_SHORT);
            }
        } else {
            boolean permissionMissing =
                    android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

            // Without the permission, ask for it before picking
            if (permissionMissing) {
                // The keyboard is hidden before the request is made.
                KeyboardUtil.hideKeyboard(getContext(), container);
                requestStoragePermission();
            } else {
                launchImagePicker();
            }

        }
    }

    /**
     * The request goes through the parent fragment, and the returned snackbar is kept so onStop
     * can dismiss it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        // 89: request code for the storage permission asked for by this fragment
        permissionSnackbar = PermissionUtil.requestPermissions(getParentFragment(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 89, container);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant counts only if there is exactly one result and it is granted. An empty result
        // array, for example, falls through to the denied snackbar.
        if (requestCode == 89) {
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchImagePicker();
            } else {
                deniedSnackbar = SnackbarFactory.make(container, R.string.hs__permission_denied_message, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.hs__permission_denied_snackbar_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The snackbar action opens the app's system settings, where the
                                // permission can be granted by hand.
                                PermissionUtil.showAppSettings(getContext());
                            }
                        });
                deniedSnackbar.show();
            }
        } else if (requestCode == 90) {
            // 90: request made by another fragment, forwarded to its listener
            OnPermissionResultListener listener = FragmentUtil.getPermissionResultListener(getSafeFragmentManager());
            // Code 90 results go to the listener found in the child fragment manager. Codes other
            // than 89 and 90 are ignored here.
            if (listener != null) {
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // The framework handler is called after the local handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // resolveActivity returns null when no app handles the intent; starting it anyway would
        // throw ActivityNotFoundException.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            // Only start the intent when some app can handle ACTION_PICK.
            getParentFragment().startActivityForResult(intent, 0);
        } else {
            // Fall back to an Intent that selects content from a document provider.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // EXTRA_LOCAL_ONLY limits the choice to content already on the device and is added
            // only on Honeycomb and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            }
            // If this fallback does not resolve either, no picker is started.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getParentFragment().startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public SupportFragment getSupportFragment() {
        return (SupportFragment)getParentFragment();
    }

    // Handling image/file attachment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used in launchImagePicker. A cancelled pick, null data or
        // an attachment that fails validation is dropped without a message.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (AttachmentUtil.isValidAttachment(getActivity(), data)) {
                        presenter.onImagePicked(AttachmentUtil.getAttachment(getActivity(), data));
                    }
                }
            }
        }
    }

}
