// The messenger and its reply, under the names the channel roles use.
package messenger

typealias MessageBus = messaging.Messenger

typealias BinaryResponse = messaging.Reply
