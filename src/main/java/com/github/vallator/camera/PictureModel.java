/*
 * One collected photo, holding the file name and its absolute path; Serializable so a list of them
 * can go back through an Intent extra.
 */
package com.github.vallator.camera;

import java.io.Serializable;

/**
 * 一张照片：拍照页返回的 "call_back_photo_list" 里的元素
 */
public class PictureModel implements Serializable {
    private String name;//名称
    private String path;//图片本地路径

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
