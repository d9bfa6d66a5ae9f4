/*
 * Holds the state of one page load for a paged list. Status takes the Status_* constants and
 * loadMoreStatus takes the LoadMore_* constants. A load is created with its page number, and
 * setResult then records the outcome and data. isEmpty is only ever set to true, so a fresh
 * instance is needed for each page.
 */
package com.calrato.logisticsmerchant.mode.beans;

import java.util.ArrayList;

//第一页： currentPage 默认传0  或1，  后续是自增 ，不能跳增
public class PagerListStatus<ListBean> {
    public static final int Status_Loading = -1;
    public static final int Status_End = 0;

    public static final int LoadMore_complete = 0;
    public static final int LoadMore_end_noMore = 1;
    public static final int LoadMore_error = 2;

    public int Status;
    public boolean isFirstPage;
    public int loadMoreStatus;
    public int currentPage;
    public boolean isLoadSuccess = true;
    public boolean isEmpty;
    public String emptyMessage;
    public ArrayList<ListBean> datalist;
    public long total;

    public PagerListStatus(int status) {
        Status = status;
    }

    public PagerListStatus(int status, int currentPage) {
        Status = status;
        this.currentPage = currentPage;
        // Both page 0 and page 1 count as the first page, because callers may start from either
        // number.
        if (currentPage == 1 || currentPage == 0) {
            this.isFirstPage = true;
        }
    }


    /**
     * A null or empty list sets isEmpty; a non-empty list leaves isEmpty at its prior value rather
     * than clearing it.
     */
    public void setResult(boolean isLoadSuccess, String emptyMessage, ArrayList<ListBean> datalist) {
        this.isLoadSuccess = isLoadSuccess;
        this.emptyMessage = emptyMessage;
        this.datalist = datalist;
        if (datalist == null || datalist.size() == 0) {
            isEmpty = true;
        }
    }

    @Override
    public String toString() {
        // The output shows the list size instead of the items, and prints isLoadSuccess under the
        // key isLoadError.
        int length = datalist != null ? datalist.size() : 0;
        return "OnlistStatus{" +
                "Status=" + Status +
                ", isFirstPage=" + isFirstPage +
                ", loadMoreStatus=" + loadMoreStatus +
                ", currentPage=" + currentPage +
                ", isLoadError=" + isLoadSuccess +
                ", isEmpty=" + isEmpty +
                ", datalist=" + length +
                '}';
    }

}
