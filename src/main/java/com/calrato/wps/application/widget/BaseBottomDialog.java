/*
 * Abstract base for dialogs that sit at the bottom of the screen at full width. The constructor
 * inflates the subclass layout from getLayout, installs it as the window content, and applies
 * bottom gravity and the menu animation. It then calls initView and initEvent, so subclasses
 * override those hooks and find their views in mView.
 */
package com.calrato.wps.application.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calrato.wps.R;

/**
 * 底部弹窗基类
 */
public abstract class BaseBottomDialog extends Dialog {


    public Context context;

    public View mView;

    public BaseBottomDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context = context;
        // getLayout runs inside the super constructor, before subclass field initializers, so it
        // must return a constant and not read subclass fields.
        mView = View.inflate(context, getLayout(), null);
        getWindow().setContentView(mView);
        init();
        // initView runs before initEvent, so listeners set in initEvent can rely on views already
        // found.
        initView();
        initEvent();

    }


    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        // The window animation comes from main_menu_animStyle.
        window.setWindowAnimations(R.style.main_menu_animStyle);


    }

    public abstract int getLayout();

    public void initView() {

    }

    public void initEvent() {

    }


}
