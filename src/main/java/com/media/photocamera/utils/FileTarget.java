/*
 * A minimal Glide Target for File results that asks for the original size and leaves every
 * lifecycle and result callback empty.
 */
package com.media.photocamera.utils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class FileTarget implements Target<File> {
    @Override
    public void getSize(SizeReadyCallback cb) {
        // SIZE_ORIGINAL on both axes tells Glide not to resize, and calling back at once lets the
        // load start without waiting for a view to be measured.
        cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    @Override
    public Request getRequest() {

        // Nothing is stored: setRequest discards the request and this returns null, so Glide finds
        // no earlier request on this target to clear or reuse.
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void setRequest(Request request) {

    }
}
