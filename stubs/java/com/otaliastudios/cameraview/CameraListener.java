// Stand-in for CameraView (a device): hears of the camera's events, on the main thread.
package com.otaliastudios.cameraview;

/**
 * The real listener has more callbacks.
 */
public abstract class CameraListener {
    public void onCameraOpened(CameraOptions options) {
    }

    public void onCameraClosed() {
    }

    public void onCameraError(CameraException exception) {
    }

    public void onPictureTaken(PictureResult result) {
    }
}
