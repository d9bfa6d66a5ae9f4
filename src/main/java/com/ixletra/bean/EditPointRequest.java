/*
 * Request body listing the points added to one image and the indices of its cancelled points.
 */
package com.ixletra.bean;

import com.ixletra.showview.target.sctype.ShowPoint;

import java.util.ArrayList;

public class EditPointRequest {
    public String imageId;
    public ArrayList<ShowPoint> addCoors;
    public ArrayList<String> cancelIndexs;
}
