// Which capture requests a parameter change is for.
package camera

enum class RequestType {
    DEFAULT,
}
