// The handler of incoming binary messages, under the name the channel roles use.
package messaging

typealias BinaryHandler = MessageHandler
