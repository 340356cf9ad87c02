// Stand-in for CameraView (a device): gestures on the camera view.
package com.otaliastudios.cameraview.gesture;

public enum Gesture {
    /**
     * Only TAP; the real enum also has pinch, long-tap and scroll gestures.
     */
    TAP
}
