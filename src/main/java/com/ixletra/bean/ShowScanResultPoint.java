/*
 * Display model holding a point count, the points themselves and a unit label with a default
 * value.
 */
package com.ixletra.bean;

import com.ixletra.showview.target.sctype.ShowPoint;

import java.util.ArrayList;

public class ShowScanResultPoint {
    public String count;
    public ArrayList<ShowPoint> list;
    public String unit="根";
    public ShowScanResultPoint(){

    }
}
