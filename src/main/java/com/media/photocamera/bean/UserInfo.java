/*
 * Holds a user name and two address strings and builds multi-line watermark text from them. The
 * text is the name, then the current local time to the second, then an address line only when it
 * is not empty. getMarkText uses address and getCodeMarkText uses addressDetail. isLocationSuccess
 * starts false and is not read by these methods.
 */
package com.media.photocamera.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfo{
  public  String username;
  public  String address;
  public  String addressDetail;

    public Boolean isLocationSuccess=false;


    /**
     * Each instance has its own formatter; SimpleDateFormat is not thread-safe, so calls on one
     * instance from several threads can garble the time line.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public  UserInfo(String username,String address){
        this.username=username;
        this.address=address;
    }


    public UserInfo(){

    }



   public String getMarkText(){
        StringBuffer markStringBuilder=new StringBuffer();
        // A null username is appended as the text "null", not skipped.
        markStringBuilder.append(username);
        markStringBuilder.append("\n");

        markStringBuilder.append(simpleDateFormat.format(new Date()));
        markStringBuilder.append("\n");
        if (!TextUtils.isEmpty(address))
            markStringBuilder.append(address);

        return markStringBuilder.toString();

    }

    public String getCodeMarkText(){
        StringBuffer markStringBuilder=new StringBuffer();
        markStringBuilder.append(username);
        markStringBuilder.append("\n");
        markStringBuilder.append(simpleDateFormat.format(new Date()));
        markStringBuilder.append("\n");
        if (!TextUtils.isEmpty(addressDetail))
            markStringBuilder.append(addressDetail);

        return markStringBuilder.toString();

    }
}
