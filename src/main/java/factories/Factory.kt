// Builds the object it stands for each time get is called.
package factories

interface Factory {
    fun get(): Any
}
