/*
 * Page of AIBean items plus a PageBean with the total page count.
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.watermark.online.ai.AIBean;

import java.util.ArrayList;

public class MapImageList {
    public ArrayList<AIBean> list;
    public PageBean other;
}
