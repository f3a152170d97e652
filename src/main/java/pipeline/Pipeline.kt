// Camera pipeline holders: a use case's config and who provides it, the entries of the runtime's
// registry with their owner, and the list of a session's items.
package pipeline

class Config

interface ConfigProvider {
    fun getInternal(): Config
}

class RegistryEntry(@JvmField val owner: Any)

class SessionHolder {
    @JvmField
    val items = ArrayList<Any?>()
}
