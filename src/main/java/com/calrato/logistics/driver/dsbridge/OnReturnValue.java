/*
 * Callback that receives the value returned from a bridge call.
 */
package com.calrato.logistics.driver.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
