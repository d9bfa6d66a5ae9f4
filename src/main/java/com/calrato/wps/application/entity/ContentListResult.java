/*
 * Carries a list-loading state code together with the loaded items, starting as LoadStart with no
 * list. setStatus(int) always clears the list while the two-argument form replaces both, so state
 * and data change together.
 */
package com.calrato.wps.application.entity;

import java.util.ArrayList;

public class ContentListResult<Type> {

    public static final int LoadStart = 0;
    public static final int LoadSuccess = 1;  //带数据
    public static final int LoadEmpty = 2;    //空数据
    public static final int LoadError = 3;    //加载异常

    public int type = LoadStart;
    public ArrayList<Type> appLists;

    public ContentListResult() {
    }

    public ContentListResult(int type) {
        this.type = type;
    }

    public ContentListResult(int type, ArrayList<Type> lists) {
        this.type = type;
        this.appLists = lists;
    }

    public void setStatus(int type, ArrayList<Type> lists) {
        this.type = type;
        this.appLists = lists;
    }

    public void setStatus(int type) {
        this.type = type;
        this.appLists = null;
    }

}
