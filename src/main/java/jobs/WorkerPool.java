/*
 * Workers, idle or busy, and the queued items they take. An item with a key waits while another
 * item holds that key in byKey.
 */
package jobs;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executor;

import scanner.tasks.ScannerTaskRunnable;

public final class WorkerPool {

    public final HashSet<Worker> idle = new HashSet<>();

    public final HashSet<Worker> busy = new HashSet<>();

    public final HashMap<Object, WorkItem> byKey = new HashMap<>();

    public final ArrayDeque<WorkItem> queue = new ArrayDeque<>();

    public boolean closed;

    private final Executor executor;

    public WorkerPool(Executor executor) {
        this.executor = executor;
    }

    /** Gives an idle worker the first queued item whose key is free and runs it on the executor. */
    public synchronized void schedule(Worker worker) {
        if (closed || !idle.contains(worker)) {
            return;
        }
        for (Iterator<WorkItem> it = queue.iterator(); it.hasNext(); ) {
            WorkItem item = it.next();
            Object key = item.key();
            if (key != null && byKey.containsKey(key)) {
                continue;
            }
            it.remove();
            if (key != null) {
                byKey.put(key, item);
            }
            idle.remove(worker);
            busy.add(worker);
            executor.execute(() -> {
                try {
                    new ScannerTaskRunnable(8, worker, item).run();
                } finally {
                    new ScannerTaskRunnable(9, this, worker).run();
                }
            });
            return;
        }
    }
}
