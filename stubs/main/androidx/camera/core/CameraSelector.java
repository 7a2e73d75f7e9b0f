/*
 * Local stand-in for CameraX (androidx.camera), a library not served here. Only the members this
 * project calls. The camera device behind it is a stand-in too: binding records the use cases, and
 * a picture taken writes one plain JPEG image to the requested file.
 */
package androidx.camera.core;

/**
 * Chooses a camera by the direction its lens faces.
 */
public final class CameraSelector {

    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final Integer mLensFacing;

    private CameraSelector(Integer lensFacing) {
        mLensFacing = lensFacing;
    }

    /**
     * Lens required by this selector, or null when any lens will do (the back one is then used).
     */
    public Integer getLensFacing() {
        return mLensFacing;
    }

    public static final class Builder {

        private Integer mLensFacing;

        public Builder requireLensFacing(int lensFacing) {
            mLensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(mLensFacing);
        }
    }
}
