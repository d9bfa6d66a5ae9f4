/*
 * Holds a download image group and an upload image group plus a requiredFiles flag; setTakcUUID
 * writes one uuid into whichever group is non-null and skips a null group.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt;

public class SelectImageAllList {
    SelectImageTimeBean downloadfile;

    //是否需要回单图片
    public boolean requiredFiles;

    SelectImageTimeBean uploadfile;

    public void setTakcUUID(String takcUUID) {
        if (downloadfile != null) {
            downloadfile.uuid = takcUUID;
        }
        if (uploadfile != null) {
            uploadfile.uuid = takcUUID;
        }
    }

}
