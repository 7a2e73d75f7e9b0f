/*
 * Local stand-in for CameraX (androidx.camera), a library not served here. Only the members this
 * project calls. The camera device behind it is a stand-in too: binding records the use cases, and
 * a picture taken writes one plain JPEG image to the requested file.
 */
package androidx.camera.core;

import androidx.lifecycle.LiveData;

/**
 * Read-only state of a camera.
 */
public interface CameraInfo {

    boolean hasFlashUnit();

    LiveData<ZoomState> getZoomState();
}
