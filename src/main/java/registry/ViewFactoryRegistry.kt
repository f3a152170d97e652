// The platform-view factories, by view type; a type with no entry is not registered.
package registry

class ViewFactoryRegistry {
    @JvmField
    val factories = HashMap<String, Any>()
}
