/*
 * Plain holder of one segment's end points, set and read directly.
 */
package com.ixletra.showview.target.sctype;

/**
 * A line segment the overlay draws, in overlay pixels.
 */
public class ShowLine {
    public float startX;
    public float startY;
    public float stopX;
    public float stopY;
}
