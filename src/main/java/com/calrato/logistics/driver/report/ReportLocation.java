/*
 * Contract for a location-reporting component that the app drives through setup, per-order
 * queries, page logging, home-page refresh, foreground and background switches, and stopping all
 * tasks.
 */
package com.calrato.logistics.driver.report;

import android.app.Activity;
import android.app.Application;

public interface ReportLocation {
    /**
     * 初始化
     */
    void init(Application context);

    /**
     * 定位任务
     */
    void query(String orderUuid);

    /**
     * 记录页面路径
     */
    void logPage(Activity mainActivity);

    /**
     * 刷新首页订单
     */
    void refresh();

    /**
     * 切换到前台
     */
    void backBg();

    /**
     * 切换到后台
     */
    void extBg();

    /**
     * 停止所有任务
     */
    void stopAllTask();

    void resumedBg();
}
