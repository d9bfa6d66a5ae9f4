/*
 * Thin host for ScanCameraFragment. The fragment fills the content area with the launch extras,
 * and because its screens are started through this activity, their results are passed down to it
 * here.
 */
package com.ixletra.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixletra.fragment.ScanCameraFragment;
import com.media.photocamera.activity.BaseCameraXActivity;

/**
 * Scan camera screen: hosts ScanCameraFragment, which gets the launching intent's extras as its
 * arguments and sets this activity's result itself.
 */
public class ScanObjectActivity extends BaseCameraXActivity {

    /**
     * Kept so onActivityResult can reach the fragment; it is null only before onCreate.
     */
    private ScanCameraFragment scanCameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanCameraFragment = new ScanCameraFragment();
        scanCameraFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, scanCameraFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The fragment starts its screens (404, 513) and the album (111) through this activity, so
     * their results are handed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (scanCameraFragment != null) {
            // Every request code and result code is forwarded without filtering, and the fragment
            // decides which ones it handles.
            scanCameraFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
