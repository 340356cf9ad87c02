// Stand-in for CameraView (a device): a picture taken, as JPEG bytes.
package com.otaliastudios.cameraview;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureResult {
    private final byte[] data;

    PictureResult(byte[] data) {
        this.data = data;
    }

    /** Writes on a background thread; the callback runs on the main thread. */
    public void toFile(final File file, final FileCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File written = file;
            try (FileOutputStream output = new FileOutputStream(file)) {
                output.write(data);
            } catch (IOException e) {
                written = null;
            }
            final File result = written;
            mainHandler.post(() -> callback.onFileReady(result));
        }, "picture-writer").start();
    }
}
