/*
 * Holds one selectable item: its title, a caller-defined type code and optional attached data.
 */
package com.calrato.wps.application.entity;

public class SelectBean {
    public String title; /*item title*/
    public int type;     /*item 类型*/
    public Object data;  /*item 具体数据*/
    public SelectBean (String title, int type) {
        this.title = title;
        this.type = type;
    }
}
