/*
 * Holds shared constants: four distinct int quality levels numbered 0 to 3 and three string keys.
 * Nothing here has behaviour or state.
 */
package com.calrato.logistics.driver.face.model;

public class Const {

    public static final int QUALITY_NORMAL = 0;
    public static final int QUALITY_LOW = 1;
    public static final int QUALITY_HIGH = 2;
    public static final int QUALITY_CUSTOM = 3;


    public static final String FaceType = "facetype";

    public static final String FaceTypeTip = "facetypetip";

    public static final String facelivesslist = "facelivesslist";

}
