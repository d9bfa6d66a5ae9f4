/*
 * Builds the picture-selector gallery theme from the app's color and drawable resources. initStyle
 * takes the application context from CameraInit and fills a title bar, a bottom bar and a main
 * selection style. It attaches all three to one PictureSelectorStyle, and it returns a new object
 * on every call, so callers may change the result without affecting later calls.
 */
package com.calrato.wps.application.watermark.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.CameraInit;
import com.calrato.wps.R;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

public class ImportStyle {


    /**
     * CameraInit must already hold its app before this runs, since the context comes from
     * CameraInit and not from a caller. All colors are resolved through ContextCompat at call
     * time.
     */
    public static PictureSelectorStyle initStyle() {

        Context context = CameraInit.getInstance().app.getApplicationContext();
        // 相册主题
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();

        // 相册标题背景样式
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        // The title bar background uses the same dark grey as the bottom bar background set below.
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_53575e));

        // 底部背景色&预览文字颜色
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        // The preview label color pair, grey 9b when normal and accent when selected, matches the
        // checkbox text pair set on selectMainStyle.
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.web_colorAccent));
        bottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        // This is the same numbered checkbox drawable that selectMainStyle uses for its list
        // checkboxes, so both bars show one look.
        bottomNavBarStyle.setBottomSelectNumResources(R.drawable.ca_picture_checkbox_num_selector);
        bottomNavBarStyle.setBottomEditorTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));

        // 选择主题样式
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        //状态栏背景颜色
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(context, R.color.web_colorAccent));
        //是否显示数字勾选框样式
        selectMainStyle.setSelectNumberStyle(true);
        //是否预览数字勾选框样式
        selectMainStyle.setPreviewSelectNumberStyle(true);
        //设置数字勾选框背景样式
        selectMainStyle.setSelectBackground(R.drawable.ca_picture_checkbox_num_selector);
        //选择主列表背景颜色
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_white));
        //设置预览数字勾选框背景样式
        selectMainStyle.setPreviewSelectBackground(R.drawable.ca_picture_num_oval_blue);
        //设置勾选框文字颜色
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        // This is the text color when an item is selected, paired with the grey 9b normal color
        // set just above.
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(context, R.color.web_colorAccent));
        //设置确定按钮文字
        selectMainStyle.setSelectText("已完成");
        // The three sub-styles take effect only after they are attached to selectorStyle; the
        // instance returned carries all of them.
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);
        return selectorStyle;
    }


}
