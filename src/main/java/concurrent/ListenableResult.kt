// A future that is completed through its completer and tells listeners when it is done.
package concurrent

import java.util.concurrent.CompletableFuture

class ListenableResult : CompletableFuture<Any?>()
