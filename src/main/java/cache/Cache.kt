// The cache an Adapter of kind 12 holds.
package cache

class Cache
