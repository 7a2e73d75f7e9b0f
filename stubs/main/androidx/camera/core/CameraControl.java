/*
 * Local stand-in for CameraX (androidx.camera), a library not served here. Only the members this
 * project calls. The camera device behind it is a stand-in too: binding records the use cases, and
 * a picture taken writes one plain JPEG image to the requested file.
 */
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Controls of a camera.
 */
public interface CameraControl {

    /**
     * Sets the zoom ratio, kept within the camera's range; the state is published through
     * CameraInfo.getZoomState.
     */
    ListenableFuture<Void> setZoomRatio(float ratio);
}
