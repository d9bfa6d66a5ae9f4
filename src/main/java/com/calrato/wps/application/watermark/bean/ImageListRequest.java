/*
 * Paged image list request. The constructor sets the sort code and page, pageSize defaults to 20,
 * and the caller fills displayAlbumSource and id.
 */
package com.calrato.wps.application.watermark.bean;

public class ImageListRequest {
    public int currentPage,pageSize= WaterMarkContants.DefaultImportlimit;
    public String sortTypeCode;
    public String displayAlbumSource;
    public String id;

    public ImageListRequest(String sortTypeCode, int currentPage) {
        this.sortTypeCode = sortTypeCode;
        this.currentPage = currentPage;
    }
}
