// Stand-in for CameraView (a device): gets each preview frame, on a background thread.
package com.otaliastudios.cameraview.frame;

public interface FrameProcessor {
    void process(Frame frame);
}
