/*
 * Contact entry for a multi-type list adapter. getItemType returns _type, which is 0 unless the
 * int constructor sets another value, so the adapter can pick a row layout for each item.
 */
package com.calrato.wps.application.watermark.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ContactBean implements MultiItemEntity {
    public int _type = 0;
    public String unitCode;
    public String unitName, code, cphotoUrl;
    public String name,id;

    public ContactBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public ContactBean() {

    }

    public ContactBean(int _type) {
        this._type = _type;
    }

    @Override
    public int getItemType() {
        return _type;
    }
}
