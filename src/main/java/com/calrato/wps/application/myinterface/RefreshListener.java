package com.calrato.wps.application.myinterface;

/**
 * 刷新接口
 */
public interface RefreshListener {
    /**
     * 刷新方法
     */
    void onRefresh();
}
