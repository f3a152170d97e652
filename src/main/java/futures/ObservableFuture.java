/*
 * A future that is completed by hand, whose outcome others wait on.
 */
package futures;

import java.util.concurrent.CompletableFuture;

public class ObservableFuture extends CompletableFuture<Object> {
}
