// Stand-in for CameraView (a device): one preview frame, as NV21 bytes.
package com.otaliastudios.cameraview.frame;

import com.otaliastudios.cameraview.size.Size;

public final class Frame {
    private final byte[] data;
    private final Size size;
    private final int format;

    public Frame(byte[] data, Size size, int format) {
        this.data = data;
        this.size = size;
        this.format = format;
    }

    public byte[] getData() {
        return data;
    }

    public Size getSize() {
        return size;
    }

    public int getFormat() {
        return format;
    }
}
