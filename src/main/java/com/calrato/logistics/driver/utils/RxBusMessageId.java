/*
 * Defines integer message identifiers; the only one is jpush_message.
 */
package com.calrato.logistics.driver.utils;

public class RxBusMessageId {
    /**
     * 极光推送消息
     */
    public static final int jpush_message = 0x3d;
}
