/*
 * Base callback that turns a server reply into one of three outcomes. Code 200 goes to the
 * subclass's onResponse; code 10000 clears the stored user data and opens the login screen; any
 * other code, or a transport failure, goes to onError. Subclasses implement complete, which runs
 * first on both success and failure, and onResponse. onError may be overridden, but by default it
 * shows the message and asks the application to refresh the token on 401.
 */
package com.calrato.logistics.driver.netservice;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calrato.logistics.driver.activity.LoginActivity;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.model.BaseModel;
import com.calrato.logistics.driver.utils.ToastUtil;
import com.calrato.logistics.driver.utils.UserConfig;
import com.vise.xsnow.http.callback.ACallback;

/**
 * 网络统一返回数据处理
 */
public abstract class Response<T extends BaseModel> extends ACallback<T> {


    private int refreshCount = 0;
    private boolean isRefresh = false;

    @Override
    public void onSuccess(T t) {

        this.complete();
        // Exceptions from reading t or thrown by the subclass's onResponse are logged here and not
        // rethrown.
        try {
            if (t.getCode() == 200) {//请求成功
                onResponse(t);
            } else if (t.getCode() == 10000) {//未登录或登录失效
                goLogin();
            } else {
                onError(t.getCode(), t.getMsg());
            }
        } catch (Exception e) {
            Log.e("网络返回层", String.valueOf(e.getMessage()));
        }
    }


    @Override
    public void onFail(int errorCode, String errorMsg) {
        this.complete();
        onError(errorCode, errorMsg);
        refreshToken(errorCode);
    }

    public abstract void complete();

    public abstract void onResponse(T t);

    public void onError(int errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
        if (errorCode == 401) {//刷新token
            refreshToken(errorCode);
        }
    }

    private void goLogin() {
        UserConfig.getInstance().clear();
        Intent intent = new Intent(BaseApplication.instance, LoginActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
    }

    private void refreshToken(int errorCode) {
        if (errorCode == 401) {
            BaseApplication.instance.reFreshToken();
        }
    }
}
