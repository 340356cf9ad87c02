// Stand-in for CameraView (a device): what the stand-in camera can do.
package com.otaliastudios.cameraview;

public class CameraOptions {
    CameraOptions() {
    }

    /**
     * Fixed true; the real options ask the device.
     */
    public boolean isAutoFocusSupported() {
        return true;
    }
}
