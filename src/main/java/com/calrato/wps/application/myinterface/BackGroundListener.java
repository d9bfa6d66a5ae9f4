/*
 * Callback that receives a single background-state flag.
 */
package com.calrato.wps.application.myinterface;

public interface BackGroundListener {
    void backGround(boolean isBackGround);
}
