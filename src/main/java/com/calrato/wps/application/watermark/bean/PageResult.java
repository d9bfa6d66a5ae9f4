/*
 * Generic paged result: counts, page number and size, the item list and end-of-list flags, all
 * zero, false or null by default.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class PageResult<T> {

    public int total = 0;
    public int pageNum = 0;
    public int pageSize = 0;
    public int size = 0;
    public int pages = 0;
    public ArrayList<T> list;
    public boolean hasNextPage;
    public boolean isLastPage;

}
