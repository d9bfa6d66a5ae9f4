package com.github.vallator.camera.facecamera.helper;

/**
 * A single method, so callers can supply a lambda.
 */
public interface OnCaptureCallback {
    /**
     * 拍照之后获得照片路径的回调
     *
     * @param success  是否处理成功
     * @param realPath 如果处理成功 返回图片的真实路径（大图）
     */
    void onCapture(boolean success, String realPath);

}
