/*
 * Local stand-in for CameraX (androidx.camera), a library not served here. Only the members this
 * project calls. The camera device behind it is a stand-in too: binding records the use cases, and
 * a picture taken writes one plain JPEG image to the requested file.
 */
package androidx.camera.core;

/**
 * Base of the use cases (Preview, ImageCapture) bound to a camera.
 */
public abstract class UseCase {

    private Camera mCamera;

    /**
     * Camera this use case is bound to, or null when unbound.
     */
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Called by ProcessCameraProvider when it binds (camera) or unbinds (null) this use case.
     */
    public void bindToCamera(Camera camera) {
        mCamera = camera;
    }
}
