// Runs the tasks it is given: the JDK's Executor.
package executors

typealias TaskExecutor = java.util.concurrent.Executor
