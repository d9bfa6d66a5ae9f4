/*
 * Holds a message's content together with its table name and uuid.
 */
package com.calrato.logisticsmerchant.mode.beans;

public class HomeTopMessage {
    public String content;
    public String tableName;
    public String uuid;
}
