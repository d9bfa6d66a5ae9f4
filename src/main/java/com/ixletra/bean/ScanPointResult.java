/*
 * Result of point detection: the image id, region corners as strings, and the list of detected or
 * added points. dealRectLxyRxy counts the valid points and parses the corners. getTargetRect
 * stores the display size that dealWidthHeightConvert later passes to each point, once per reset.
 * setCompensateRectLxyRxy fills the corners from a ScanInfo instead of from the strings.
 */
package com.ixletra.bean;

import android.graphics.Rect;
import android.text.TextUtils;

import com.ixletra.showview.target.sctype.ShowPoint;

import java.util.ArrayList;

public class ScanPointResult {
    public String imageId;
    public String imageW;
    public String imageH;
    public String Local_count;//点数
    public int Local_width;//手机显示的尺寸
    public int Local_height;

    public String lx;
    public String ly;
    public String rx;
    public String ry;

    public String pipeType;       //管道类别
    public String lossType;       //损坏类型

    public double lxd;
    public double lyd;
    public double rxd;
    public double ryd;

    public String pipeTypeName;
    public String lossTypeName;
    public boolean existTargetRect=false;
    private Rect targetRect;
    public ArrayList<ShowPoint> imageNumber;
    /**
     * Also stores the display size for dealWidthHeightConvert. Fractions 0.1 and 0.9 on a view 800
     * high give top 80 and bottom 720.
     */
    public Rect getTargetRect(int winWidth, int winHeight) {
        this.Local_width = winWidth;
        this.Local_height = winHeight;
        targetRect = new Rect();
        targetRect.left = (int) (lxd*winWidth);
        targetRect.right = (int) (rxd*winWidth);
        targetRect.top = (int) (lyd*winHeight);
        targetRect.bottom = (int) (ryd*winHeight);
        return targetRect;
    }
    public boolean isConvert; //防止被反复调用
    /**
     * Does nothing until getTargetRect has stored a nonzero size. It then runs only once until
     * resetWidthHeightConvert clears the flag, so each point's dealWidthHeight is called once per
     * reset.
     */
    public void dealWidthHeightConvert(){
        if(Local_width!=0&&Local_height!=0&&!isConvert){//实际展示的尺寸有数值，避免重复计算
            isConvert = true;
            if(imageNumber!=null&&imageNumber.size()>0){
                for(ShowPoint showP:imageNumber){
                    showP.dealWidthHeight(Local_width,Local_height);
                }
            }
        }
    }

    public void resetWidthHeightConvert(){
        isConvert = false;
    }

    /*统计有效点数，并解析目标区域坐标*/
    public void dealRectLxyRxy(){
        if(imageNumber ==null){
            Local_count ="0";
        }else {
            int iCount=0;
            if(imageNumber!=null&&imageNumber.size()>0){
                for (ShowPoint m: imageNumber){
                    if("auto".equals(m.addType)) {
                        if(!m.isCancel()){
                            iCount++;
                        }
                    }else if("manual".equals(m.addType)){
                        iCount++;
                    }
                }
            }

            Local_count =iCount+"";
        }
        try {
            if(TextUtils.isEmpty(lx)||TextUtils.isEmpty(ly)||TextUtils.isEmpty(rx)||TextUtils.isEmpty(ry)){
                existTargetRect = false;
                return;
            }
            lxd=Double.parseDouble(lx);
            lyd=Double.parseDouble(ly);
            rxd=Double.parseDouble(rx);
            ryd=Double.parseDouble(ry);
            existTargetRect = true;
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * A null ScanInfo leaves the corners and existTargetRect untouched.
     */
    public void setCompensateRectLxyRxy(ScanInfo scanInfo){
        if(scanInfo!=null){
            lxd=scanInfo.getLX();
            lyd=scanInfo.getLY();
            rxd=scanInfo.getRX();
            ryd=scanInfo.getRy();
            existTargetRect = true;
        }
    }


}
