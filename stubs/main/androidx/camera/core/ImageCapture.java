/*
 * Local stand-in for CameraX (androidx.camera), a library not served here. Only the members this
 * project calls. The camera device behind it is a stand-in too: binding records the use cases, and
 * a picture taken writes one plain JPEG image to the requested file.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Use case that takes still pictures. The stand-in camera produces one plain image (a solid grey
 * JPEG of 640 x 480) per picture.
 */
public final class ImageCapture extends UseCase {

    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private static final int LARGURA = 640;
    private static final int ALTURA = 480;

    private final int mFlashMode;
    private final int mCaptureMode;
    private int mTargetRotation = Surface.ROTATION_0;

    private ImageCapture(int flashMode, int captureMode) {
        mFlashMode = flashMode;
        mCaptureMode = captureMode;
    }

    public int getTargetRotation() {
        return mTargetRotation;
    }

    public void setTargetRotation(int rotation) {
        mTargetRotation = rotation;
    }

    /**
     * Takes a picture on the executor and writes it to the options' file. onImageSaved follows a
     * written file; onError follows an unbound use case or a write failure.
     */
    public void takePicture(final OutputFileOptions outputFileOptions, Executor executor,
                            final OnImageSavedCallback callback) {
        final Camera camera = getCamera();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    callback.onError(new ImageCaptureException(
                            "Not bound to a valid Camera [" + ImageCapture.this + "]", null));
                    return;
                }
                File file = outputFileOptions.getFile();
                Bitmap imagem = Bitmap.createBitmap(LARGURA, ALTURA, Bitmap.Config.ARGB_8888);
                imagem.eraseColor(Color.GRAY);
                try (FileOutputStream saida = new FileOutputStream(file)) {
                    imagem.compress(Bitmap.CompressFormat.JPEG, 90, saida);
                } catch (IOException e) {
                    callback.onError(new ImageCaptureException(
                            "Failed to write the image to " + file, e));
                    return;
                } finally {
                    imagem.recycle();
                }
                callback.onImageSaved(new OutputFileResults());
            }
        });
    }

    public interface OnImageSavedCallback {

        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileOptions {

        private final File mFile;

        private OutputFileOptions(File file) {
            mFile = file;
        }

        public File getFile() {
            return mFile;
        }

        public static final class Builder {

            private final File mFile;

            public Builder(File file) {
                mFile = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(mFile);
            }
        }
    }

    public static class OutputFileResults {
    }

    public static final class Builder {

        private int mFlashMode = FLASH_MODE_OFF;
        private int mCaptureMode = CAPTURE_MODE_MINIMIZE_LATENCY;

        public Builder setFlashMode(int flashMode) {
            mFlashMode = flashMode;
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            mCaptureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(mFlashMode, mCaptureMode);
        }
    }
}
