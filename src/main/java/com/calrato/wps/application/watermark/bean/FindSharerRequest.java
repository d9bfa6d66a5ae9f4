/*
 * Paged search request for contacts by name; pageSize defaults to 20 from
 * WaterMarkContants.DefaultImportlimit.
 */
package com.calrato.wps.application.watermark.bean;

public class FindSharerRequest {
    public int pageNo;
    public String findName;
    public int pageSize = WaterMarkContants.DefaultImportlimit;

    public FindSharerRequest(int currentPage, String findName) {
        this.pageNo = currentPage;
        this.findName = findName;
    }
}
