/*
 * Paged request for more images of one display code. pageSize defaults to 20, and the caller sets
 * displayAlbumSource and id.
 */
package com.calrato.wps.application.watermark.bean;

public class MoreImageRequest {
    public String displayCode;
    public int currentPage,pageSize= WaterMarkContants.DefaultImportlimit;
    public String sortTypeCode;
    public String displayAlbumSource;
    public String code;
    public String id;

    public MoreImageRequest(String displayCode, String sortTypeCode, int currentPage) {
        this.displayCode = displayCode;
        this.sortTypeCode = sortTypeCode;
        this.currentPage = currentPage;
    }

    /**
     * Same as the three-argument constructor but also sets code; with the other constructor, code
     * stays null.
     */
    public MoreImageRequest(String displayCode, String sortTypeCode, String code, int currentPage) {
        this.displayCode = displayCode;
        this.sortTypeCode = sortTypeCode;
        this.code = code;
        this.currentPage = currentPage;
    }
}
