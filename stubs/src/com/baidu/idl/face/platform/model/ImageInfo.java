/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not on any registry: only the members this app calls. The licence check always refuses, so liveness detection never starts. */
package com.baidu.idl.face.platform.model;

/** A captured image, as Base64 text. */
public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
