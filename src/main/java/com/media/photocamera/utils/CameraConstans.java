/*
 * Request codes and Intent/Bundle key strings shared by the camera, photo list, recorder and
 * preview screens, plus the public pictures folder path. Launchers and result handlers must use
 * the same constants to match requests and read extras.
 */
package com.media.photocamera.utils;

import android.os.Environment;

import java.io.File;

public class CameraConstans {
    /**
     * Computed once when the class loads, from the public Pictures directory, and ends with a
     * separator so a file name can be appended directly.
     */
    public static final String IMAGEPATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;


    public final static int START_CAMERA_RESTART=513;
    public final static int START_CAMERA_AICOUNT=514;


    /**
     * Request code for the face photo screen; the FACEPHOTO_ strings below are the extra keys read
     * and written for that screen.
     */
    public final static int START_FACEPHOTO_CODE=400;
    public final static String FACEPHOTO_bundle="bundle";
    public final static String FACEPHOTO_light="light";
    public final static String FACEPHOTO_sceneCode="sceneCode";
    public final static String FACEPHOTO_sceneName="sceneName";
    public final static String FACEPHOTO_isFront="isFront";
    public final static String FACEPHOTO_maxSide="maxSide";
    public final static String FACEPHOTO_limit="limit";
    public final static String FACEPHOTO_count="count";
    public final static String FACEPHOTO_widthScale="widthScale";
    public final static String FACEPHOTO_canAngularRotation="canAngularRotation";
    /**
     * The stored key is "needLocation", so any code reading this extra by literal string must use
     * that value, not the constant's name.
     */
    public final static String FACEPHOTO_MustNeedLocation="needLocation";
    public final static String FACEPHOTO_hasWaterMark="hasWaterMark";
    public final static String FACEPHOTO_isSelectModel="isSelectModel";
    public final static String FACEPHOTO_isSaveToAlbum="isSaveToAlbum";
    public final static String FACEPHOTO_needMirrorHandle="needMirrorHandle";
    public final static String FACEPHOTO_canChangeSize="canChangeSize";
    public final static String FACEPHOTO_scale="scale";


    /**
     * Every request code in this class is a distinct number, so one onActivityResult can tell
     * which screen returned.
     */
    public final static int START_PHOTOLIST_CODE=402;
    public final static int START_PHOTOLIST_WATER_MARK=404;
    public final static int START_Recorder=406;
    public final static int START_PlayRecorder=408;
    public final static int START_PHOTOLIST_NeedSC=512;
    /**
     * Keys for the preview screen: the list of images and the index to show first.
     */
    public final static String PreView_imageList="imageList";
    public final static String PreView_selectPosition="selectPosition";



    /**
     * Keys under which each screen puts its result in the returned data.
     */
    public final static String CALL_BACK_PHOTOLIST_CODE="call_back_photolist";
    public final static String CALL_BACK_PHOTO_CODE="call_back_photo";
    public final static String CALL_BACK_FACEPHOTO_CODE="call_back_facephoto";
    public final static String CALL_BACK_WATER_MARK="call_back_watermark";
    public final static String CALL_BACK_QR_CODE="qr_code_result";
    public final static String CALL_BACK_Recorder="call_back_recorder";
    public final static String CALL_BACK_AICount="call_back_aicount";


}
