// The layout settings that a KeyStoreHandler holds: a context (kind 9) and a policy (kind 19).
package layout

interface LayoutContext

enum class LayoutPolicy {
    DEFAULT,
}
