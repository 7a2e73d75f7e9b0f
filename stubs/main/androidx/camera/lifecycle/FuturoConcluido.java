/*
 * Local stand-in for CameraX (androidx.camera), a library not served here. Only the members this
 * project calls. The camera device behind it is a stand-in too: binding records the use cases, and
 * a picture taken writes one plain JPEG image to the requested file.
 */
package androidx.camera.lifecycle;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A ListenableFuture that is already done with its value: listeners are handed to their executor at
 * once and get() never blocks.
 */
final class FuturoConcluido<V> implements ListenableFuture<V> {

    private final V mValor;

    FuturoConcluido(V valor) {
        mValor = valor;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        return mValor;
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        return mValor;
    }
}
