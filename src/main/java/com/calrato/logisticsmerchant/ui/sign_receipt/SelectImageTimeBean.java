/*
 * One group of chosen images, with a type, location, upload time, uuid, source and file status.
 * dealInfo must run before the files list is read, because it builds that list. It sets sourceFrom
 * to "driver" and copies the last known location, if there is one, into latitude and longtitude.
 * It then rebuilds files from _Local_files, keeping only entries whose _isAddItem is 0.
 * isNeedUpload decides from fileStatus alone.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt;

import com.calrato.logistics.driver.map.MapLocationForNative;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.library.config.NewImageModel;

import java.util.ArrayList;

public class SelectImageTimeBean {
    String type;//选择上传原件还是 影印件
    String latitude;
    String longtitude;
    String uploadTime;
    String uuid;
    String sourceFrom;
    String fileStatus ;

    /**
     * 文件状态不为20时需要上传
     */
    public boolean isNeedUpload() {
        // True for every fileStatus except "20", including null.
        return !"20".equals(fileStatus);
    }

    public SelectImageTimeBean(String type) {
        this.type = type;
        _Local_files = new ArrayList<>();
    }


    ArrayList<NewImageModel> _Local_files;//选择的所有图片
    ArrayList<NewImageModel> files;

    public void dealInfo() {
        sourceFrom = "driver";
        // With no last location, latitude and longtitude keep their earlier values, which are null
        // on a fresh instance.
        LocationAddress mLocationAddress = MapLocationForNative.getInstance().getLastLocationAddress();
        if (mLocationAddress != null) {
            latitude = String.valueOf(mLocationAddress.latitude);
            longtitude = String.valueOf(mLocationAddress.longitude);
        }
        // A new list each time, so calling dealInfo again does not duplicate entries.
        files = new ArrayList<>();
        for (NewImageModel newImageModel : _Local_files) {
            // Entries with a non-zero _isAddItem are left out and not prepared; each kept entry
            // runs its own dealInfo before it is added.
            if (newImageModel._isAddItem == 0) {
                newImageModel.dealInfo();
                files.add(newImageModel);
            }
        }
    }

}
