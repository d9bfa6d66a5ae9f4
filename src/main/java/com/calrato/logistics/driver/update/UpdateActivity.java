/*
 * Full-screen notice screen opened through start with an XhrappDTO in the "data" extra. onCreate
 * fills the title, time text and reason from that object. onResume calls the inherited
 * getUpdateTip, and the inherited notUpdate path closes the screen. The back key is consumed, so
 * the user cannot simply dismiss the notice.
 */
package com.calrato.logistics.driver.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseActivity;
import com.calrato.logistics.driver.update.UpdateTipBean.XhrappDTO;
import com.calrato.wps.application.android_and_js_interface.Utils;

public class UpdateActivity extends BaseActivity {
    private XhrappDTO xhrappDTO;

    /**
     * Left empty, so the inherited update flow does nothing on this screen.
     */
    @Override
    public void startUpdate(XhrappDTO xhrappDTO) {
    }

    public static void start(Activity activity, XhrappDTO xhrappDTO) {
        Intent intent = new Intent(activity, UpdateActivity.class);
        // The extra key must match the one read in onCreate; XhrappDTO is Serializable, which
        // putExtra needs.
        intent.putExtra("data", xhrappDTO);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.update_fragment;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout that getLayout returns.
        setContentView(R.layout.update_fragment);
        try {
            xhrappDTO = (XhrappDTO) getIntent().getSerializableExtra("data");
            Utils.setStateBarTranslucent(this);
            // With no extra, the layout's default text stays and no error is raised.
            if (xhrappDTO != null) {
                TextView tv_startTime = findViewById(R.id.tv_title);
                tv_startTime.setText(xhrappDTO.title);
                TextView tv_timestr = findViewById(R.id.tv_timestr);
                tv_timestr.setText(xhrappDTO.content);
                TextView tv_reson = findViewById(R.id.tv_content);
                tv_reson.setText(xhrappDTO.reason);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUpdateTip();
    }

    @Override
    public void notUpdate() {
        super.notUpdate();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the DTO's time window is active, back moves the whole task to the background
            // instead of closing the screen.
            if (xhrappDTO != null && xhrappDTO.isUpdateIng()) {
                moveTaskToBack(true);
            }
        }
        // Returning true for every key stops default handling, so outside the window back does
        // nothing.
        return true;
    }
}
