/*
 * Shared base for the app's dialogs: each constructor inflates the subclass layout from
 * getLayout(), puts it into the window, sizes and places the window, then calls initView, initData
 * and initEvent in that order. The int constructor picks either a full-width bottom sheet or a
 * centred box, while the double constructor gives a full-width bottom sheet whose height is a
 * share of the screen. Subclasses look up views in initView and attach listeners in initEvent, so
 * listeners can rely on the views already being found.
 */
package com.calrato.logistics.driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.utils.DeviceUtil;

public abstract class BaseDialog extends Dialog {

    /**
     * Context passed in at construction, used by subclasses and for reading the screen size.
     */
    public Context mContext;
    /**
     * Root view inflated from getLayout(); subclasses can search it for their child views.
     */
    View mView;

    /**
     * getLayout() and the init hooks run inside this constructor, before the subclass's own field
     * initializers; a subclass field written in initView and also given an initializer would be
     * reset after this returns.
     */
    public BaseDialog(Context context) {
        super(context, R.style.tip_dialog);
        mContext = context;
        mView = View.inflate(context, getLayout(), null);
        getWindow().setContentView(mView);
        // Passing 0 takes the centred branch of init(int).
        init(0);

        initView();
        initData();
        initEvent();
    }

    public BaseDialog(Context context, int bottomGravity) {
        super(context, R.style.tip_dialog);
        mContext = context;
        mView = View.inflate(context, getLayout(), null);
        getWindow().setContentView(mView);
        init(bottomGravity);

        initView();
        initData();
        initEvent();
    }

    public BaseDialog(Context context, double maxHeightRatio) {
        super(context, R.style.tip_dialog);
        mContext = context;
        mView = View.inflate(context, getLayout(), null);
        getWindow().setContentView(mView);
        init(context, maxHeightRatio);

        initView();
        initData();
        initEvent();
    }

    /**
     * 设置dialog布局
     * @return 布局文件
     */
    abstract int getLayout();

    /**
     * 设置dialog窗口大小和位置
     * @param bottomGravity -1 时dialog在屏幕底部显示
     */
    public void init(int bottomGravity) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setAttributes(attributes);
        // Only -1 gives a full-width bottom window; any other value, including 0, centres it at
        // three quarters of the screen width.
        if (bottomGravity == -1) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
        }else {
            // On a 1080-pixel-wide screen this is (int)(1080 * 0.75) = 810 pixels.
            attributes.width = (int) (DeviceUtil.deviceWidth(mContext) * 0.75);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 设置dialog高度占屏幕比例
     * @param context 上下文
     * @param maxHeightRatio dialog高度比例
     */
    private void init(Context context,double maxHeightRatio) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With a 2000-pixel screen and a ratio of 0.6 the height is (int)(2000 * 0.6) = 1200
        // pixels; the cast drops any fraction.
        attributes.height = (int) (DeviceUtil.deviceHeight(context) * maxHeightRatio);
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 初始化view
     */
    public void initView() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 初始化事件
     */
    public void initEvent() {

    }

}
