/*
 * Rectangle with double edges, used here for fractions of image width and height.
 */
package com.ixletra.bean;

public class RectD {
    public double left;
    public double top;
    public double right;
    public double bottom;
}
