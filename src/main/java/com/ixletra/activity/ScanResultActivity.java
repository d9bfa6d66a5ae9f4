/*
 * Hosts ScanResultFragment and keeps it supplied with fresh input without recreating the activity.
 * Both a new launch delivered to this existing instance and a successful re-crop returned under
 * request 513 reach the fragment through its onNewIntent, which reloads the image and points.
 */
package com.ixletra.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calrato.wps.application.base.TokenRefreshActivity;
import com.ixletra.fragment.ScanResultFragment;

/**
 * Scan result screen: hosts ScanResultFragment, which gets the launching intent's extras
 * (ScEditFrom, ScanInfo, sceneCode, sceneName, ocrType, WaterMarkParams, ...) as its arguments and
 * sets this activity's result itself. The image and points are read from CropIntent.
 */
public class ScanResultActivity extends TokenRefreshActivity {

    private ScanResultFragment scanResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanResultFragment = new ScanResultFragment();
        scanResultFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, scanResultFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        if (scanResultFragment != null) {
            // The fragment's arguments still hold the first extras, so new extras reach it only
            // through this call.
            scanResultFragment.onNewIntent(intent);
        }
    }

    /**
     * 513 comes back from CropImageActivity after a new crop was scanned: the fragment reloads the
     * image and the new points from CropIntent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled crops and other request codes are ignored; the result intent, not the launch
        // intent, is handed over, so the fragment sees only what CropImageActivity returned.
        if (requestCode == 513 && resultCode == RESULT_OK && scanResultFragment != null) {
            scanResultFragment.onNewIntent(data);
        }
    }
}
