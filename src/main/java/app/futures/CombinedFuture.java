/*
 * Combines a list of input futures into one future whose value is a List, and exposes that
 * combined future through this object's own methods. The constructor sizes a values list with one
 * slot per input and gives each input a listener built from this combiner and the input's index.
 * Completion, the listener and cancel and isDone checks are all delegated to the result future.
 * cancel passes the cancellation to every input before cancelling the result. The untimed get
 * first blocks on each input in turn, then reads the combined list.
 */
package app.futures;

import com.google.common.util.concurrent.ListenableFuture;

import executors.DirectExecutor;

import futures.CleanupListener;
import futures.Completer;
import futures.CompleterFuture;
import futures.CompleterResolver;
import futures.FutureAdapter;
import futures.InputListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class CombinedFuture implements ListenableFuture {

    public Completer completer;

    public final CompleterFuture result;

    public ArrayList futures;

    public ArrayList values;

    public final boolean allMustSucceed;

    /**
     * Starts at the number of inputs and is handed, through this object, to the per-input
     * listeners.
     */
    public final AtomicInteger remaining;

    public CombinedFuture(ArrayList futures, boolean allMustSucceed, DirectExecutor listenerExecutor) {
        this.futures = futures;
        // Capacity alone creates no slots, so the loop below adds one null per input to make every
        // index from 0 to size - 1 settable.
        this.values = new ArrayList(futures.size());
        this.allMustSucceed = allMustSucceed;
        this.remaining = new AtomicInteger(futures.size());
        this.result = FutureAdapter.getFuture(new CompleterResolver(15, this));
        // This listener is registered on the combined result before any input gets its listener.
        addListener(new CleanupListener(8, this), DirectExecutor.directExecutor());
        // With no inputs, the result is completed at once with a new empty list, and no listeners
        // are attached.
        if (this.futures.isEmpty()) {
            this.completer.set(new ArrayList(this.values));
            return;
        }
        for (int i = 0; i < this.futures.size(); i++) {
            this.values.add(null);
        }
        for (int i = 0; i < this.futures.size(); i++) {
            ListenableFuture future = (ListenableFuture) this.futures.get(i);
            // Each input gets its own listener, built with this combiner, its position i and the
            // input itself, and run on listenerExecutor.
            future.addListener(new InputListener(this, i, future), listenerExecutor);
        }
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.result.settable.addListener(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Inputs are cancelled first. The value returned reflects only whether the combined result
        // was cancelled.
        ArrayList pending = this.futures;
        if (pending != null) {
            Iterator it = pending.iterator();
            while (it.hasNext()) {
                ((ListenableFuture) it.next()).cancel(mayInterruptIfRunning);
            }
        }
        return this.result.cancel(mayInterruptIfRunning);
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        ArrayList pending = this.futures;
        if (pending != null) {
            // Each input is waited on in list order, and its failure is swallowed. Error and
            // InterruptedException still propagate to the caller.
            if (!isDone()) {
                Iterator it = pending.iterator();
                outer:
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ListenableFuture future = (ListenableFuture) it.next();
                    while (true) {
                        if (future.isDone()) {
                            break;
                        }
                        try {
                            future.get();
                        } catch (Error error) {
                            throw error;
                        } catch (InterruptedException interrupted) {
                            throw interrupted;
                        } catch (Throwable ignored) {
                            // When every input must succeed, one failure settles the result, so stop waiting.
                            if (this.allMustSucceed) {
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        return this.result.settable.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.result.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.result.settable.isDone();
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Unlike the untimed get, this one does not wait on the inputs one by one. It waits only
        // on the combined result, up to the timeout.
        return this.result.settable.get(timeout, timeUnit);
    }
}
