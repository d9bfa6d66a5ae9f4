/*
 * Result object for one load of an online list: it carries the page number, the load-more outcome,
 * error and empty flags, and the loaded beans.
 */
package com.calrato.wps.application.watermark.result;

import com.calrato.wps.application.watermark.bean.OnlineBean;

import java.util.ArrayList;

public class OnlistStatus {
    //加载更多状态
    public static final int LoadMore_complete = 0;
    public static final int LoadMore_end = 1;
    public static final int LoadMore_error = 2;


    public int Status;
    public boolean isFirstPage;
    //加载更多状态
    public int loadMoreStatus;

    public int currentPage;
    public boolean isLoadError;
    public boolean isEmpty;

    public ArrayList<OnlineBean> datalist;

    /**
     * Only Status is set here; every other field keeps its default until the caller assigns it.
     */
    public OnlistStatus(int status){
        this.Status = status;
    }

    @Override
    public String toString() {
        // Prints only the list size, 0 when datalist is null, so logging a large page stays short.
        int size = 0;
       if(datalist != null)
           size = datalist.size();
        return "OnlistStatus{" +
                "Status=" + Status +
                ", isFirstPage=" + isFirstPage +
                ", loadMoreStatus=" + loadMoreStatus+
                ", currentPage=" + currentPage +
                ", isLoadError="+ isLoadError+
                ", isEmpty="+ isEmpty+
                ", datalist="+ size+
                '}';
    }
}
