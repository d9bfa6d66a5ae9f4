/*
 * Turns CropImageFragment's ScanCallback into an activity result for whichever screen started this
 * one. The fragment does the cropping and has no container layout; it is placed straight into
 * android.R.id.content.
 */
package com.ixletra.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.calrato.wps.application.base.TokenRefreshActivity;
import com.ixletra.bean.ScanInfo;
import com.ixletra.fragment.CropImageFragment;
import com.ixletra.fragment.ScanCallback;

/**
 * Crop screen: hosts CropImageFragment with the launching intent's extras (ScEditFrom) as its
 * arguments. A scanned crop ends the screen with RESULT_OK and the ScanInfo; the back button ends
 * it without a result.
 */
public class CropImageActivity extends TokenRefreshActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CropImageFragment cropImageFragment = new CropImageFragment();
        cropImageFragment.setArguments(getIntent().getExtras());
        cropImageFragment.setScanCallback(new ScanCallback() {
            @Override
            public void resultScanInfo(@NonNull ScanInfo scanInfo) {
                // The caller reads the crop back from the result intent under the
                // CropIntent.ScanInfo key.
                setResult(RESULT_OK, new Intent().putExtra(CropIntent.ScanInfo, scanInfo));
                finish();
            }

            @Override
            public void restartCamera() {
                // Finishing without setResult gives the caller RESULT_CANCELED, so it can return
                // to its camera.
                finish();
            }
        });
        // The commit goes through even if the activity state was already saved; on recreation
        // onCreate runs again and replaces the fragment with a new one that has a fresh callback.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, cropImageFragment)
                .commitAllowingStateLoss();
    }
}
