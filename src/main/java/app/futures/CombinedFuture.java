/*
 * Combines a list of input futures into one future whose value is a List, and exposes that
 * combined future through this object's own methods. The constructor sizes a values list with one
 * slot per input and gives each input a listener built from this combiner and the input's index.
 * Completion, the listener and cancel and isDone checks are all delegated to the result future.
 * cancel passes the cancellation to every input before cancelling the result. The untimed get
 * first blocks on each input in turn, then reads the combined list.
 */
package app.futures;

import androidx.lifecycle.v_2;

import f0.p1_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import q3.d1_2;
import q3.oc;

import y0.l_2;

public final class CombinedFuture implements y3.a_2 {

    public y0.i_2 completer;

    public final l_2 result;

    public ArrayList futures;

    public ArrayList values;

    public final boolean allMustSucceed;

    /**
     * Starts at the number of inputs and is handed, through this object, to the per-input
     * listeners.
     */
    public final AtomicInteger remaining;

    public CombinedFuture(ArrayList futures, boolean allMustSucceed, j0.a_2 listenerExecutor) {
        this.futures = futures;
        // Capacity alone creates no slots, so the loop below adds one null per input to make every
        // index from 0 to size - 1 settable.
        this.values = new ArrayList(futures.size());
        this.allMustSucceed = allMustSucceed;
        this.remaining = new AtomicInteger(futures.size());
        this.result = oc.a(new p1_2(15, this));
        // This listener is registered on the combined result before any input gets its listener.
        a(new v_2(8, this), d1_2.a());
        // With no inputs, the result is completed at once with a new empty list, and no listeners
        // are attached.
        if (this.futures.isEmpty()) {
            this.completer.a(new ArrayList(this.values));
            return;
        }
        for (int i = 0; i < this.futures.size(); i++) {
            this.values.add(null);
        }
        for (int i = 0; i < this.futures.size(); i++) {
            y3.a_2 future = (y3.a_2) this.futures.get(i);
            // Each input gets its own listener, built with this combiner, its position i and the
            // input itself, and run on listenerExecutor.
            future.a(new e.f_2(this, i, future), listenerExecutor);
        }
    }

    @Override
    public final void a(Runnable runnable, Executor executor) {
        this.result.d.a(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Inputs are cancelled first. The value returned reflects only whether the combined result
        // was cancelled.
        ArrayList pending = this.futures;
        if (pending != null) {
            Iterator it = pending.iterator();
            while (it.hasNext()) {
                ((y3.a_2) it.next()).cancel(mayInterruptIfRunning);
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
                    y3.a_2 future = (y3.a_2) it.next();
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
        return this.result.d.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.result.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.result.d.isDone();
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Unlike the untimed get, this one does not wait on the inputs one by one. It waits only
        // on the combined result, up to the timeout.
        return this.result.d.get(timeout, timeUnit);
    }
}
