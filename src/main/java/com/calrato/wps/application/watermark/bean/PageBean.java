/*
 * Paging info holding only the total number of pages.
 */
package com.calrato.wps.application.watermark.bean;

public class PageBean {
    public int pages;
}
