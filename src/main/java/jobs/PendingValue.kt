// A value that is not there yet: a listenable future under another name.
package jobs

import com.google.common.util.concurrent.ListenableFuture

typealias PendingValue = ListenableFuture<*>
