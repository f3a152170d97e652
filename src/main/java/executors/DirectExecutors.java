/*
 * The direct executor: runs each task on the calling thread.
 */
package executors;

public final class DirectExecutors {

    private static final DirectExecutor DIRECT = new DirectExecutor();

    public static DirectExecutor directExecutor() {
        return DIRECT;
    }
}
