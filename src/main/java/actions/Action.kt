// An action to run: a Runnable under another name.
package actions

typealias Action = Runnable
