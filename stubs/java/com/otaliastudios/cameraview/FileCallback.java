// Stand-in for CameraView (a device): told when a picture is written, with the file or null if writing failed.
package com.otaliastudios.cameraview;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
