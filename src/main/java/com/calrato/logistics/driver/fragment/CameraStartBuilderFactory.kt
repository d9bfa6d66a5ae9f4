/*
 * Supplies a new CameraStart builder each time the object is invoked as a no-argument function.
 */
package com.calrato.logistics.driver.fragment

import com.media.photocamera.CameraStart

object CameraStartBuilderFactory : () -> CameraStart.CameraStartBuilder {
    override fun invoke(): CameraStart.CameraStartBuilder {
        return CameraStart.CameraStartBuilder()
    }
}
