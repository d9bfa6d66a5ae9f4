/*
 * Carries one image-picking result, tagged with one of seven integer kinds (1 to 7). The
 * constructor sets only the kind, so list stays null until a caller fills it.
 */
package com.calrato.logisticsmerchant.ui.addcardriver.image;

import com.calrato.wps.library.config.NewImageModel;

import java.util.ArrayList;

public class ImageResultType {

    public static final int Type_Car=1;
    public static final int Type_Road=2;
    public static final int Type_Driveing=3;
    public static final int Type_Driver=4;
    public static final int Type_Joblicense=5;
    public static final int Type_idCard_1=6;
    public static final int Type_idCard_2=7;
    public int type;
    public ArrayList<NewImageModel> list;
    public ImageResultType(int type){
        this.type=type;
    }
}
