/*
 * Single-method callback that hands an untyped result object to the implementer.
 */
package com.calrato.logistics.driver.download;

public interface OnCopyPublicFile2PackageListener {
    void onCopyPublicFile2Package(Object result);
}
