/*
 * Mutable request holder whose public fields callers fill in directly. Several fields start with
 * preset values, such as image type BASE64, source ANDROID and tokenSwitch 1, so callers only need
 * to set the rest.
 */
package com.calrato.logistics.driver.face.model;

public class FaceRequest {


    public String account ;
    public String device;
    public String faceSearchAccount ;
    public String faceSearchDevice ;
    public String faceSearchImage ;
    public String faceSearchSource ="HCM";
    public String identifier ;
    public String loginIp ;
    public String loginMethodCode;
    public String password ;
    public String pushAlias ;
    public String pushChannel ;
    public String pushRegistrationId ;
    public int tokenSwitch = 1;
    public String faceSearchImageType ="BASE64";
    public String source = "ANDROID";

    public String platform ="HCM";
    public String platCode =  "HCM";

    public String tenantCode = "TNTHXJF";

}
