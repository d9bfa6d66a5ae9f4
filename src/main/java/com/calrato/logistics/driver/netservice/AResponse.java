/*
 * Adapts ACallback to responses whose body is a BaseModel: a code of 200 goes to onResponse, while
 * any other code or a transport failure goes to onError. complete runs after either path.
 */
package com.calrato.logistics.driver.netservice;

import com.calrato.logistics.driver.model.BaseModel;
import com.vise.xsnow.http.callback.ACallback;

public abstract class AResponse<T extends BaseModel> extends ACallback<T> {

    @Override
    public void onSuccess(T model) {
        try {
            if (model.getCode() == 200) {
                onResponse(model);
            } else {
                onError(model.getCode(), model.getMsg());
            }
        } catch (Exception exception) {

        } finally {
            // Placed in finally, so complete runs even when onResponse or onError throws.
            complete();
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        onError(errCode, errMsg);
        complete();
    }

    // 成功返回
    public abstract void onResponse(T data);

    // 错误结果
    public void onError(int code, String msg) {

    }

    // 返回完成
    public abstract void complete();
}
