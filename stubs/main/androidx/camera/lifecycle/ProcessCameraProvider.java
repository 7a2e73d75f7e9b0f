/*
 * Local stand-in for CameraX (androidx.camera), a library not served here. Only the members this
 * project calls. The camera device behind it is a stand-in too: binding records the use cases, and
 * a picture taken writes one plain JPEG image to the requested file.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide camera provider. Binding records the use cases and attaches them to the stand-in
 * camera of the chosen lens; the lifecycle owner is not observed.
 */
public final class ProcessCameraProvider {

    private static ProcessCameraProvider sInstancia;

    private final List<UseCase> mUseCases = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /**
     * The provider of this process, as an already completed future.
     */
    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (sInstancia == null) {
            sInstancia = new ProcessCameraProvider();
        }
        return new FuturoConcluido<>(sInstancia);
    }

    /**
     * Binds the use cases to the camera the selector chooses and returns that camera.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
                                  UseCase... useCases) {
        Integer lente = cameraSelector.getLensFacing();
        Camera camera = new CameraSubstituta(lente == null ? CameraSelector.LENS_FACING_BACK : lente);
        for (UseCase useCase : useCases) {
            useCase.bindToCamera(camera);
            mUseCases.add(useCase);
        }
        return camera;
    }

    /**
     * Detaches every bound use case from its camera.
     */
    public void unbindAll() {
        for (UseCase useCase : mUseCases) {
            useCase.bindToCamera(null);
        }
        mUseCases.clear();
    }

    /**
     * Stand-in camera device: the back lens has a flash unit, the front one does not; zoom goes
     * from 1x to 4x.
     */
    private static final class CameraSubstituta implements Camera, CameraInfo, CameraControl {

        private static final float ZOOM_MINIMO = 1f;
        private static final float ZOOM_MAXIMO = 4f;

        private final int mLente;
        private final MutableLiveData<ZoomState> mZoom = new MutableLiveData<>();

        CameraSubstituta(int lente) {
            mLente = lente;
            mZoom.setValue(new Zoom(ZOOM_MINIMO));
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public boolean hasFlashUnit() {
            return mLente == CameraSelector.LENS_FACING_BACK;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return mZoom;
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            mZoom.setValue(new Zoom(Math.max(ZOOM_MINIMO, Math.min(ZOOM_MAXIMO, ratio))));
            return new FuturoConcluido<>(null);
        }
    }

    private static final class Zoom implements ZoomState {

        private final float mRatio;

        Zoom(float ratio) {
            mRatio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return mRatio;
        }
    }
}
