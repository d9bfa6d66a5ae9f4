/*
 * Grouped image payload: a list of GroupList entries plus the page count.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class ImageOnLineBean {
    public PageBean other;
    public ArrayList<GroupList> group;
}
