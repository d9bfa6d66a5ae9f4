/*
 * Event object that pairs a JSListBean with its list position and a status code. The two constants
 * give 1 for changed data and 2 for removal, and nothing here checks that status holds one of
 * them.
 */
package com.calrato.logisticsmerchant.ui.settlement.data;

public class JSListBeanUpdate {
    public JSListBean jsListBean;
    public int position;
    public int status;

    /**
     * 数据改变
     */
    public final static int JSListBeanUpdate_Update = 1;
    /**
     * 数据移除
     */
    public final static int JSListBeanUpdate_Remove = 2;
}
