/*
 * Request body carrying one field, the album source for a top-level category query.
 */
package com.calrato.wps.application.watermark.bean;

public class AiLevel1Request {
    public String displayAlbumSource; //大类
}
