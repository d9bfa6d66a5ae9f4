/*
 * Read-only holder for one record; with no setters, its fields are filled only when the reply is
 * parsed, and createTime stays the server's text, not a parsed date.
 */
package com.calrato.logistics.driver.model;

/**
 * One push message record from /api-msg/api/jpush/queryRecord. alert is HTML text; url is either
 * a full http(s) address, an in-app link such as "hyds://signSubmit", or a path under the web
 * host's "/app-transport-order/#".
 */
public class MessageModel {

    private String title;
    private String alert;
    private String url;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateTime() {
        return createTime;
    }
}
