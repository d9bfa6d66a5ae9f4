/*
 * A serializable record for one captured photo, so it can be put in an Intent or Bundle. It holds
 * file paths, size, capture time, GPS position and resolved address, scene and shooter fields, and
 * network and location type codes.
 */
package com.media.photocamera.imagelist;

import java.io.Serializable;

public class CameraImageBean implements Serializable{

    public  String path;

    public  String compressPath;

    public String fileNameSha1;


    public long size;

    public  String timeStr;
    public  long time;

    public  double latitude;
    public  double longitude;
    public  double altitude;
    public  String address;
    public  String province;
    public  String city;
    public  String district;

    public String sceneName;
    public String shoot_phone;
    public String shoot_name;
    public String shoot_account;

    public String sceneCode;

    public int netWorkType ;
    public int locationType;

    public boolean isCompressing=false;




    public  CameraImageBean(){

    }

    /**
     * Only path is set here; all other fields keep Java defaults, such as null, 0 and false.
     */
    public CameraImageBean(String path) {
        this.path = path;
    }
}
