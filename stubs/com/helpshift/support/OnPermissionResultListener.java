package com.helpshift.support;

/** Stand-in for the help SDK's callback for a runtime permission result. */
public interface OnPermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
