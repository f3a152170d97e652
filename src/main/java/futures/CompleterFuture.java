/*
 * The future that a completer settles. settable is the future that holds the outcome and runs
 * the listeners; this object hands every call on to it.
 */
package futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CompleterFuture implements ListenableFuture {

    /**
     * Holds the outcome and the listeners; every method of the outer future forwards to it.
     */
    public final Settable settable = new Settable();

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        this.settable.addListener(listener, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.settable.cancel(mayInterruptIfRunning);
    }

    @Override
    public final boolean isCancelled() {
        return this.settable.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.settable.isDone();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return this.settable.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return this.settable.get(timeout, unit);
    }

    /** A future that is never run, only set; listeners added after it is done run at once. */
    public static final class Settable extends FutureTask implements ListenableFuture {

        /**
         * Each entry is a two-element array of listener and executor. The list becomes null once
         * the future is done, which tells addListener to run new listeners at once.
         */
        private ArrayList listeners = new ArrayList();

        Settable() {
            // The callable is never run; only set, setException or cancel give the outcome.
            super(() -> null);
        }

        /**
         * Made public so a Completer can settle it; FutureTask ignores a set after the outcome is
         * already fixed.
         */
        @Override
        public final void set(Object value) {
            super.set(value);
        }

        @Override
        public final void setException(Throwable cause) {
            super.setException(cause);
        }

        @Override
        public final void addListener(Runnable listener, Executor executor) {
            // The check and the add share the lock that done takes, so each listener is either
            // queued before done swaps the list out or run directly below, never lost or run
            // twice.
            synchronized (this) {
                if (this.listeners != null) {
                    this.listeners.add(new Object[] {listener, executor});
                    return;
                }
            }
            executor.execute(listener);
        }

        /**
         * FutureTask calls done once, after set, setException or cancel, so the list is taken and
         * emptied only once.
         */
        @Override
        protected final void done() {
            ArrayList pending;
            synchronized (this) {
                pending = this.listeners;
                this.listeners = null;
            }
            // Listeners run in the order they were added, each on its own executor, outside the
            // lock.
            for (Object entry : pending) {
                Object[] pair = (Object[]) entry;
                ((Executor) pair[1]).execute((Runnable) pair[0]);
            }
        }
    }
}
