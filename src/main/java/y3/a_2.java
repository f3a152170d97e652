/*
 * A future that runs listeners on an executor once it is done.
 */
package y3;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface a_2 extends Future {

    void a(Runnable listener, Executor executor);
}
