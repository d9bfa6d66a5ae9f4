/*
 * Key–value pair carried as an item of a multi-type list adapter.
 */
package com.calrato.wps.application.watermark.share.dialog.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TipBean implements MultiItemEntity {
    public String key; //key字段
    public String value;  //值字段

    public TipBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
