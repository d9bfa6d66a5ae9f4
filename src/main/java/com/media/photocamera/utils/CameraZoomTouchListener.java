/*
 * Receives tap, double-tap and long-press positions, and pinch zoom steps, from CameraZoomTouch.
 */
package com.media.photocamera.utils;

public interface CameraZoomTouchListener {

    void click(float x, float y);

    void doubleClick(float x, float y);

    void longClick(float x, float y);

    void zoom();

    void ZoomOut();

}
