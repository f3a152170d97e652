// The holder of the one shared instance that KeyStoreHandler.sharedInstance names.
package engine

class InstanceHolder
