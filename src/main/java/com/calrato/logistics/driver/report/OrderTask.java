/*
 * A TimerTask base that carries one order's uuid and reporting interval, which
 * setOrderUuidInterval sets together; subclasses supply run().
 */
package com.calrato.logistics.driver.report;

import java.util.TimerTask;

public abstract class OrderTask extends TimerTask {
    /**
     * 订单Uuid
     */
    public String orderUuid = null;
    /**
     * 上报间隔
     */
    public long interval = 0;

    public long lastScheduleTime = 0;

    public void setOrderUuidInterval(String orderUuid,long interval){
        this.orderUuid = orderUuid;
        this.interval = interval;
    }
}
