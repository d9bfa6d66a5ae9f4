/*
 * Serializable holder for one image's path, name, byte size and compressed copy path, plus a
 * compression-in-progress flag.
 */
package com.github.vallator.camera.beans;

import java.io.Serializable;

public class CameraImageBean implements Serializable {
    public String path, name;
    public boolean isCompressing = false;
    public long size;
    public String compressPath;

    public CameraImageBean() {
    }

    public CameraImageBean(String path) {
        this.path = path;
    }
}
