/*
 * Represents one row of a profile-style screen: a field label with a text value, or a nested list
 * of such rows, plus a web-view flag. The static deleteEmptyValue prunes a tree of rows. The is*
 * methods classify a row as heading, list, file link or image by looking at value and valueList.
 * Rows move between Android components as Parcelables, written and read in a fixed order.
 */
package com.calrato.logistics.driver.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MyInfoBean implements Parcelable {
    //我的界面的信息
    public String field;  //字段
    public String value;    //内容
    public boolean isWebView = false;
    public ArrayList<MyInfoBean> valueList; //内容

    //剔除空值
    public static void deleteEmptyValue(ArrayList<MyInfoBean> beanList) {
        // Recurses into rows that have children and removes childless rows whose value is empty; a
        // parent is kept even if all its children are removed. Example: [A(value ""), B(valueList
        // [C(value "")])] ends as [B], with B.valueList now empty. Removal goes through the
        // iterator so the list can shrink during the loop.
        try {
            if (beanList != null && beanList.size() > 0) {
                Iterator<MyInfoBean> itr = beanList.iterator();
                while (itr.hasNext()) {
                    MyInfoBean bean = itr.next();
                    if (bean.valueList != null && bean.valueList.size() > 0) {
                        deleteEmptyValue(bean.valueList);
                    } else {
                        if (TextUtils.isEmpty(bean.value)) {
                            itr.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a null row, ends pruning at that point, and the
            // removals made before it are kept.
            e.printStackTrace();
        }
    }

    public MyInfoBean() {

    }

    public MyInfoBean(String field, String value) {
        this.field = field;
        this.value = value;
    }

    //如果是标题的话
    public boolean isLeftKey() {
        // A row with children is never a heading, whatever its field and value.
        if (valueList != null && valueList.size() > 0) {
            return false;
        }
        // A heading has no field label but does have a value, e.g. field "" with value "Vehicle"
        // gives true.
        return TextUtils.isEmpty(field) && !TextUtils.isEmpty(value);
    }

    //如果是数组的话
    public boolean isList() {
        return valueList != null && valueList.size() > 0;
    }

    public boolean isFile() {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // A case-insensitive prefix test, so both http and https URLs count, as does any value
        // that merely starts with those letters.
        return value.toLowerCase().startsWith("http");
    }

    public boolean isImage() {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Checks only the ending, so a URL with a query string after ".png" gives false; isImage
        // does not require isFile.
        return value.toLowerCase().endsWith(".jpg") || value.toLowerCase().endsWith(".jpeg") || value.toLowerCase().endsWith(".png");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 系统相关
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order field, value, valueList, isWebView must match readFromParcel and the Parcel
        // constructor exactly, because a Parcel is read back by position.
        dest.writeString(this.field);
        dest.writeString(this.value);
        // writeList records each nested row's class, which is why both readers pass this class's
        // loader to readList.
        dest.writeList(this.valueList);
        dest.writeByte(this.isWebView ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.field = source.readString();
        this.value = source.readString();
        // A fresh list is always assigned, so a null valueList comes back empty; isList and
        // deleteEmptyValue treat empty and null the same.
        this.valueList = new ArrayList<MyInfoBean>();
        source.readList(this.valueList, MyInfoBean.class.getClassLoader());
        this.isWebView = source.readByte() != 0;
    }

    protected MyInfoBean(Parcel in) {
        this.field = in.readString();
        this.value = in.readString();
        this.valueList = new ArrayList<MyInfoBean>();
        in.readList(this.valueList, MyInfoBean.class.getClassLoader());
        this.isWebView = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MyInfoBean> CREATOR = new Parcelable.Creator<MyInfoBean>() {
        @Override
        public MyInfoBean createFromParcel(Parcel source) {
            return new MyInfoBean(source);
        }

        @Override
        public MyInfoBean[] newArray(int size) {
            return new MyInfoBean[size];
        }
    };
}
