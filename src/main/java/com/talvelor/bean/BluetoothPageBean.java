/*
 * One page of a paged response. total counts items across all pages, while list holds only this
 * page's items of type T.
 */
package com.talvelor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分页返回（devicePage、deviceUserPwdPage）
 * <p>
 * Final, so that Kotlin names it in CHomeApi's BaseResult&lt;out T&gt; without a wildcard, which
 * would leave Gson unable to resolve T of the list (its items would come back as maps).
 */
public final class BluetoothPageBean<T> implements Serializable {
    public long total;//总条数
    public ArrayList<T> list;//当前页数据
}
