/*
 * State of one load of a paged list. Status marks loading or ended, loadMoreStatus holds one of
 * the LoadMore_ codes, and setResult records success, the empty message and the data. Create it
 * with a status and a page, then call setResult when the load returns.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class PagerListStatus<ListBean> {
    public static final int Status_Loading = -1;
    public static final int Status_End = 0;

    public int Status;
    public boolean isFirstPage;
    public boolean isLoadSuccess = true;
    public boolean isEmpty;
    public int currentPage;
    public String emptyMessage;
    public ArrayList<ListBean> datalist;

    public static final int LoadMore_complete = 0;
    public static final int LoadMore_end_noMore = 1;
    public static final int LoadMore_error = 2;
    public int loadMoreStatus;


    public PagerListStatus(int status, int currentPage) {
        this.Status = status;
        setCurrentPage(currentPage);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // Pages 0 and 1 both count as the first page; any other page leaves isFirstPage as it was,
        // which is false for a new object.
        if(currentPage==1||currentPage==0){
            isFirstPage=true;
        }
    }

    /**
     * setCurrentPage is not called, so currentPage stays 0 and isFirstPage stays false.
     */
    public PagerListStatus(int status) {

        this.Status = status;
    }

    public void setResult(boolean isLoadSuccess, String emptyMessage, ArrayList<ListBean> datalist) {
        this.isLoadSuccess = isLoadSuccess;
        this.emptyMessage = emptyMessage;
        this.datalist = datalist;
        // A null list and an empty list are both treated as empty.
        if (datalist == null || datalist.size() == 0) {
            this.isEmpty = true;
        } else {
            this.isEmpty = false;
        }
    }

    @Override
    public String toString() {

        // Prints the list size, not its items; a null list counts as 0.
        int datasize=datalist!=null?datalist.size():0;
        return "OnlistStatus{" +
                "Status=" + Status +
                ", isFirstPage=" + isFirstPage +
                ", loadMoreStatus=" + loadMoreStatus +
                ", currentPage=" + currentPage +
                ", isLoadError=" + isLoadSuccess +
                ", isEmpty=" + isEmpty +
                ", datalist="+datasize+
                '}';
    }
}
