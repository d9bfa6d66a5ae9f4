/*
 * Pairs a local image path with the scan region description for that file.
 */
package com.ixletra.bean;

import java.io.Serializable;

/**
 * 本地 和该地址对应的ScanInfo
 */
public class ScanLocaBean implements Serializable {
    public String localPath;
    public ScanInfo scanInfo;
    public ScanLocaBean(String localPath, ScanInfo scanInfo) {
        this.localPath = localPath;
        this.scanInfo = scanInfo;
    }
}
