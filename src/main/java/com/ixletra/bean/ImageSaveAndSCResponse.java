/*
 * Response to saving an image, holding a target rectangle given as centre and size strings, plus
 * the upload data.
 */
package com.ixletra.bean;

import android.text.TextUtils;

import com.calrato.wps.application.watermark.bean.UploadResponse;

public class ImageSaveAndSCResponse {
    public String imageId;
    public String xc;
    public String yc;
    public String wc;
    public String hc;
    public boolean existTargetRect=false;
    public double lxd;
    public double lyd;
    public double rxd;
    public double ryd;
    public UploadResponse data;
    /**
     * Turns centre and size into corners. For example, xc 0.5 with wc 0.4 gives lxd 0.3 and rxd
     * 0.7. Any empty string sets existTargetRect to false. A parse failure is only printed, so
     * existTargetRect keeps its earlier value and the corners may be partly updated.
     */
    public void dealXYWH(){//由中心点和宽高计算左上、右下坐标
        try {
            if(TextUtils.isEmpty(xc)||TextUtils.isEmpty(yc)||TextUtils.isEmpty(wc)||TextUtils.isEmpty(hc)){
                existTargetRect = false;
                return;
            }
            double W_2=0.5*Double.parseDouble(wc);
            double h_2=0.5*Double.parseDouble(hc);
            lxd=Double.parseDouble(xc)-W_2;
            lyd=Double.parseDouble(yc)-h_2;
            rxd=Double.parseDouble(xc)+W_2;
            ryd=Double.parseDouble(yc)+h_2;
            existTargetRect = true;
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
