// A value that is not there yet: the listenable future (y3.a_2) under another name.
package jobs

typealias PendingValue = y3.a_2
