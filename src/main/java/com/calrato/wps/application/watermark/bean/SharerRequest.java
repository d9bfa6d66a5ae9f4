/*
 * Share request naming image uuids and, for direct sharing, the recipients; each of the two static
 * factories builds it for one channel.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class SharerRequest {
    public ArrayList<String> imageUuidLists;
    public ArrayList<BelongerList> belongerLists;
    //0 单个分享，1，分享给我
    public int shareChannel;

    public static class BelongerList {
        public String belongerName, belongerCode;

        /**
         * Parameters come in the order code then name, the reverse of the field declaration.
         */
        public BelongerList(String belongerCode, String belongerName) {
            this.belongerCode = belongerCode;
            this.belongerName = belongerName;
        }
    }


    /**
     * Channel 0: keeps the uuid list as given and turns each selected contact into a BelongerList
     * of its code and name.
     */
    public static SharerRequest getSharerRequest(ArrayList<String> uuidlist, ArrayList<ContactBean> select) {

        SharerRequest sharerRequest = new SharerRequest();
        sharerRequest.imageUuidLists = uuidlist;
        sharerRequest.belongerLists = new ArrayList<>();
        for (ContactBean contactBean : select) {
            sharerRequest.belongerLists.add(new SharerRequest.BelongerList(contactBean.code, contactBean.name));
        }
        sharerRequest.shareChannel = 0;
        return sharerRequest;
    }


    /**
     * Channel 1: collects each image's uuid in list order and leaves belongerLists null.
     */
    public static SharerRequest getSharerRequest(ArrayList<OnlineBean> list) {
        SharerRequest sharerRequest = new SharerRequest();
        ArrayList<String> list1 = new ArrayList<>();
        for (OnlineBean onlineBean : list) {
            list1.add(onlineBean.uuid);
        }
        sharerRequest.imageUuidLists = list1;
        sharerRequest.shareChannel = 1;
        return sharerRequest;


    }

}
