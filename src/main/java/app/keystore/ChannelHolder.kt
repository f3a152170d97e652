// A basic channel's parts (messenger or queue, name, coder), held as a triple.
package app.keystore

typealias ChannelHolder = support.ObjectTriple
