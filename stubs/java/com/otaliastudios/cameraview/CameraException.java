// Stand-in for CameraView (a device): a camera failure, with its reason.
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    public static final int REASON_UNKNOWN = 0;
    /**
     * The real class defines more reasons.
     */
    public static final int REASON_FAILED_TO_CONNECT = 1;

    private final int reason;

    public CameraException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
