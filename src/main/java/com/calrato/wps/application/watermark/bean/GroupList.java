/*
 * Plain data holder whose public fields are filled and read directly, without accessors.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

/**
 * One group of a grouped image page: the group's title (e.g. the shooting date) and its images.
 */
public class GroupList {
    public String groupName;
    public ArrayList<OnlineBean> list;
}
