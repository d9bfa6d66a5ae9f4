/*
 * ACallback adapter for any body type that calls complete before handing off, so complete runs
 * ahead of onResponse on success and ahead of onError on failure.
 */
package com.calrato.logistics.driver.netservice;

import android.text.TextUtils;

import com.calrato.logistics.driver.utils.ToastUtil;
import com.vise.xsnow.http.callback.ACallback;

public abstract class CallBack<T> extends ACallback<T> {
    @Override
    public void onSuccess(T data) {
        complete();
        onResponse(data);

    }

    public void onError(int code, String msg) {
        // An empty or null message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        complete();
        onError(errCode, errMsg);
    }

    // 成功返回
    public abstract void onResponse(T data);


    // 返回完成
    public abstract void complete();

}
