/*
 * A tag group with its detail options and a selected index that is found lazily.
 */
package com.ixletra.bean;

import java.util.ArrayList;

public class AllTagResponse {
    public String tagNo;
    public String tagName;
    public ArrayList<TagBean> detailList;

    public int selectIndex = -1;
    public int getSelectIndex() {
        return selectIndex;
    }
    /**
     * Records the index of the first detail whose tagDetailNo equals the argument, but only while
     * the index is still -1, so a later call never changes it. If no detail matches, the index
     * stays -1.
     */
    public void getSelectIndex(String imageTagDetailNo) {
        if(selectIndex == -1&&detailList.size()>0){
            for(int i=0;i<detailList.size();i++){
                String tagDetailNo = detailList.get(i).tagDetailNo;
                if(imageTagDetailNo.equals(tagDetailNo)){
                    selectIndex = i;
                    break;
                }
            }
        }
    }

}
