/*
 * Address choice node with code, level and parent links; equality and hashing use only id, name,
 * code and parentId, so fullname, isCheck, levels and state do not affect matching in collections.
 */
package com.calrato.wps.library.config;

import java.util.Objects;

public class ChooseFullAddressBean {
    public String fullname;

    public String id;

    public String name;

    public String code;

    public Boolean isCheck;

    public String guideLevel;

    public String level;

    public String parentCode;

    public String parentId;

    public String state;


    /**
     * Returns just name, which is null when name is unset.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChooseFullAddressBean that = (ChooseFullAddressBean) o;
        return Objects.equals(this.id, that.id) &&
                Objects.equals(this.name, that.name) &&
                Objects.equals(this.code, that.code) &&
                Objects.equals(this.parentId, that.parentId);
    }

    /**
     * Hashes the same four fields that equals compares, so equal beans always give equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, code, parentId);
    }
}
