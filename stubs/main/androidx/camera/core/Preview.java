/*
 * Local stand-in for CameraX (androidx.camera), a library not served here. Only the members this
 * project calls. The camera device behind it is a stand-in too: binding records the use cases, and
 * a picture taken writes one plain JPEG image to the requested file.
 */
package androidx.camera.core;

/**
 * Use case that streams the camera image to a surface (a PreviewView).
 */
public final class Preview extends UseCase {

    private SurfaceProvider mSurfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        mSurfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return mSurfaceProvider;
    }

    /**
     * Where the preview frames go.
     */
    public interface SurfaceProvider {
    }

    public static final class Builder {

        public Preview build() {
            return new Preview();
        }
    }
}
