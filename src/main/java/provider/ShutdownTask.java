/*
 * A deferred task chosen by kind. Kind 19 is the main-thread part of a camera provider's
 * shutdown: it unbinds every lifecycle owner bound through the provider.
 */
package provider;

import util.Threads;

public final class ShutdownTask implements Runnable {

    public final int kind;

    public final Object target;

    public ShutdownTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 19:
                CameraProvider provider = (CameraProvider) target;
                Threads.checkMainThread();
                synchronized (provider.lock) {
                    provider.owners.clear();
                }
                return;
            default:
                return;
        }
    }
}
