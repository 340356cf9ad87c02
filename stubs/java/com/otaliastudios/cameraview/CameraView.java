// Stand-in for CameraView (a device): a plain view whose camera "sees" CameraImage: once opened it tells the listeners,
// feeds NV21 preview frames to the frame processors on a background thread and takes JPEG snapshots.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {
    private static final int PERMISSION_REQUEST_CODE = 16;
    /**
     * Frames come every 200 ms and repeat the same still picture, unlike a live camera preview.
     */
    private static final long FRAME_INTERVAL_MILLIS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private final List<FrameProcessor> frameProcessors = new CopyOnWriteArrayList<>();
    private final LifecycleEventObserver lifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            open();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            close();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
        }
    };
    private Lifecycle lifecycle;
    private Flash flash = Flash.OFF;
    private long autoFocusResetDelay = 3000;
    private CameraOptions cameraOptions;
    private volatile CameraImage openImage;
    private Thread previewThread;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this black fill is ever drawn; the real view shows the live preview.
        setBackgroundColor(Color.BLACK);
        // The start mode from the layout's cameraFlash attribute (stubs/res), else OFF
        int cameraFlash = context.getResources().getIdentifier("cameraFlash", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {cameraFlash});
        flash = Flash.values()[a.getInt(0, Flash.OFF.ordinal())];
        a.recycle();
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycle != null) {
            lifecycle.removeObserver(lifecycleObserver);
        }
        lifecycle = owner == null ? null : owner.getLifecycle();
        if (lifecycle != null) {
            lifecycle.addObserver(lifecycleObserver);
        }
    }

    /** Without the CAMERA permission it asks for it, as the real view does, and stays closed. */
    public void open() {
        if (openImage != null) {
            return;
        }
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = activity();
            if (activity != null) {
                activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            }
            return;
        }
        final CameraImage image;
        try {
            image = CameraImage.load();
        } catch (IOException e) {
            final CameraException error = new CameraException(e, CameraException.REASON_FAILED_TO_CONNECT);
            mainHandler.post(() -> {
                for (CameraListener listener : listeners) {
                    listener.onCameraError(error);
                }
            });
            return;
        }
        openImage = image;
        final CameraOptions options = new CameraOptions();
        cameraOptions = options;
        mainHandler.post(() -> {
            for (CameraListener listener : listeners) {
                listener.onCameraOpened(options);
            }
        });
        previewThread = new Thread(() -> {
            byte[] nv21 = image.toNv21();
            while (openImage == image) {
                for (FrameProcessor processor : frameProcessors) {
                    processor.process(new Frame(nv21, image.size, ImageFormat.NV21));
                }
                try {
                    Thread.sleep(FRAME_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "camera-preview");
        previewThread.setDaemon(true);
        previewThread.start();
    }

    public void close() {
        if (openImage == null) {
            return;
        }
        openImage = null;
        previewThread.interrupt();
        previewThread = null;
        mainHandler.post(() -> {
            for (CameraListener listener : listeners) {
                listener.onCameraClosed();
            }
        });
    }

    public void destroy() {
        close();
        listeners.clear();
        frameProcessors.clear();
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void removeCameraListener(CameraListener listener) {
        listeners.remove(listener);
    }

    public void addFrameProcessor(FrameProcessor processor) {
        if (processor != null) {
            frameProcessors.add(processor);
        }
    }

    /** Every gesture here can take its action; the stand-in camera has nothing to focus. */
    public boolean mapGesture(Gesture gesture, GestureAction action) {
        return true;
    }

    /** Null until the camera was opened. */
    public CameraOptions getCameraOptions() {
        return cameraOptions;
    }

    public Flash getFlash() {
        return flash;
    }

    /**
     * Only stored; no flash fires, unlike the real view, which applies the mode to the camera.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public long getAutoFocusResetDelay() {
        return autoFocusResetDelay;
    }

    /**
     * Only stored; nothing here is ever focused or reset.
     */
    public void setAutoFocusResetDelay(long delayMillis) {
        autoFocusResetDelay = delayMillis;
    }

    /** Ignored while the camera is closed; the picture reaches the listeners on the main thread. */
    public void takePictureSnapshot() {
        final CameraImage image = openImage;
        if (image == null) {
            return;
        }
        new Thread(() -> {
            try {
                final PictureResult result = new PictureResult(image.toJpeg());
                mainHandler.post(() -> {
                    for (CameraListener listener : listeners) {
                        listener.onPictureTaken(result);
                    }
                });
            } catch (IOException e) {
                final CameraException error = new CameraException(e, CameraException.REASON_UNKNOWN);
                mainHandler.post(() -> {
                    for (CameraListener listener : listeners) {
                        listener.onCameraError(error);
                    }
                });
            }
        }, "camera-snapshot").start();
    }
}
