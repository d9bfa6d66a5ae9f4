/*
 * Abstract base for dialogs themed with tip_dialog. Its three constructors each inflate getLayout
 * into mView, set it as the window content and size the window. Each then calls initView, initData
 * and initEvent in that order. The int form chooses between a full-width bottom window and a
 * centered one, and the double form makes a full-width bottom window whose height is a fraction of
 * the screen.
 */
package com.calrato.wps.application.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.wps.R;

/**
 * 弹窗基类，默认居中显示
 */

public abstract class BaseDialog extends Dialog {

    public Context context;

    View mView;

    /**
     * This is package-private, so only subclasses in this package can implement it. It is called
     * from the constructors before subclass fields are initialized.
     */
    abstract int getLayout();

    /**
     * Passes 0 to init, which takes the centered 75%-width branch.
     */
    public BaseDialog(Context context) {
        super(context, R.style.tip_dialog);
        this.context = context;
        mView = View.inflate(context, getLayout(), null);
        getWindow().setContentView(mView);
        init(0);
        initView();
        initData();
        initEvent();
    }


    public BaseDialog(Context context, int gravityType) {
        super(context, R.style.tip_dialog);
        this.context = context;
        mView = View.inflate(context, getLayout(), null);
        getWindow().setContentView(mView);
        init(gravityType);
        initView();
        initData();
        initEvent();
    }


    public BaseDialog(Context context, double scale) {
        super(context, R.style.tip_dialog);
        this.context = context;
        mView = View.inflate(context, getLayout(), null);
        getWindow().setContentView(mView);
        init(context, scale);
        initView();
        initData();
        initEvent();
    }

    /**
     * Only -1 selects the bottom layout. Any other value, including 0 or a Gravity constant, gives
     * the centered layout.
     */
    private void init(int gravityType) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        if (gravityType == -1) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
        } else {
            // The width is three quarters of the device width, truncated: a 1080 px wide screen
            // gives 810.
            lp.width = (int) (DeviceUtil.deviceWidth(context) * 0.75);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }
    }


    private void init(Context context, double scale) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // scale is a fraction of the device height: 0.6 on a 2000 px screen gives 1200 px, and the
        // cast truncates any remainder.
        lp.height = (int) (DeviceUtil.deviceHeight(context) * scale);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }


    public void initView() {

    }

    public void initData() {

    }

    public void initEvent() {

    }

}
