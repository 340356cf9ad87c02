// Stand-in for CameraView (a device): what a gesture does.
package com.otaliastudios.cameraview.gesture;

public enum GestureAction {
    /**
     * Only AUTO_FOCUS; the real enum has more actions.
     */
    AUTO_FOCUS
}
