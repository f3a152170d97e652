// Runs a task and then releases a latch: ScannerTaskRunnable's case 7.
package threads

typealias LatchedRunnable = scanner.tasks.ScannerTaskRunnable
