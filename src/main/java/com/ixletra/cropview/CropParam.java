/*
 * Crop settings: default width and height fractions of 0.8, plus aspect, output and maximum output
 * sizes that all start at 0. toString leaves out the two default fractions.
 */
package com.ixletra.cropview;

public class CropParam {
    public float defWidthSC=0.8f;
    public float defHeightSC=0.8f;
    public int mAspectX = 0;
    public int mAspectY = 0;
    public int mOutputX = 0;
    public int mOutputY = 0;
    public int mMaxOutputX = 0;
    public int mMaxOutputY = 0;


    @Override
    public String toString() {
        return "CropParam{" +
                "mAspectX=" + mAspectX +
                ", mAspectY=" + mAspectY +
                ", mOutputX=" + mOutputX +
                ", mOutputY=" + mOutputY +
                ", mMaxOutputX=" + mMaxOutputX +
                ", mMaxOutputY=" + mMaxOutputY +
                '}';
    }
}
