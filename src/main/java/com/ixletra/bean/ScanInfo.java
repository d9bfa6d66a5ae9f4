/*
 * Describes a selected region of an image by its pixel rect and the image size, and converts it
 * into fractions of width and height. getPercentD computes these fractions once and caches them in
 * percent and in Lx, Ly, Rx and Ry. The corner getters and getTargetRect all go through it, so
 * setRect, setWidth and setHeight must be called before the first such call. Parceling carries
 * only the path, size and rect, so the cache is rebuilt after unparceling.
 */
package com.ixletra.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class ScanInfo implements Parcelable {
    private Rect rect;
    private Rect targetRect;
    private RectD percent;
    public String senceNo;
    private int mWidth;
    private int mHeight;
    public String originFilePath;
    public double Lx;
    public double Ly;
    public double Rx;
    public double Ry;
    /**
     * Each corner getter first triggers the cached computation, so the field is filled before it
     * is read.
     */
    public double getLX(){
        getPercentD();
        return Lx;
    }
    public double getLY(){
        getPercentD();
        return Ly;
    }
    public double getRX(){
        getPercentD();
        return Rx;
    }
    public double getRy(){
        getPercentD();
        return Ry;
    }
    public ScanInfo() {
    }
    public void setOriginFilePath(String originFilePath) {
        this.originFilePath = originFilePath;
    }
    public void setPath(String originFilePath) {
        this.originFilePath = originFilePath;
    }
    /**
     * Divides each pixel edge by the image size; for example, left 150 on width 600 gives 0.25.
     * rect must be set first. A zero width or height yields Infinity or NaN rather than an
     * exception because the division is done in double. Once cached, later changes to rect or size
     * are not reflected.
     */
    public RectD getPercentD(){
        if(percent==null){
            percent = new RectD();
            percent.bottom = rect.bottom*1.0/mHeight;
            percent.top = rect.top*1.0/mHeight;
            percent.left = rect.left*1.0/mWidth;
            percent.right = rect.right*1.0/mWidth;
            Ly=percent.top;
            Lx=percent.left;
            Rx=percent.right;
            Ry=percent.bottom;
        }
        return percent;
    }
    /**
     * Scales the cached fractions to a display size and truncates to int, so 0.25 on a view 1080
     * wide gives left 270. A new Rect is built on every call.
     */
    public Rect getTargetRect(int winWidth,int winHeight) {
        targetRect = new Rect();
        RectD per = getPercentD();
        targetRect.left = (int) (per.left*winWidth);
        targetRect.right = (int) (per.right*winWidth);
        targetRect.top = (int) (per.top*winHeight);
        targetRect.bottom = (int) (per.bottom*winHeight);
        return targetRect;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match readFromParcel and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originFilePath);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
        dest.writeParcelable(this.rect, flags);
    }

    public void readFromParcel(Parcel source) {
        this.originFilePath = source.readString();
        this.mWidth = source.readInt();
        this.mHeight = source.readInt();
        this.rect = source.readParcelable(Rect.class.getClassLoader());
    }

    protected ScanInfo(Parcel in) {
        this.originFilePath = in.readString();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.rect = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<ScanInfo> CREATOR = new Parcelable.Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel source) {
            return new ScanInfo(source);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };
}
