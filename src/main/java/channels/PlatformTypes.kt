// Values that the platform and settings channels carry.
package channels

/** A system overlay named in "SystemChrome.setEnabledSystemUIOverlays". */
enum class OverlayKind(val encodedName: String) {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

    companion object {
        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun fromValue(encodedName: String): OverlayKind =
            entries.firstOrNull { it.encodedName == encodedName } ?: throw NoSuchFieldException("No such SystemUiOverlay: $encodedName")
    }
}

/** The brightness of the system bars' icons. */
enum class IconBrightness(val encodedName: String) {
    LIGHT("Brightness.light"),
    DARK("Brightness.dark");

    companion object {
        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun fromValue(encodedName: String): IconBrightness =
            entries.firstOrNull { it.encodedName == encodedName } ?: throw NoSuchFieldException("No such Brightness: $encodedName")
    }
}

/** A settings message sent to the engine and waiting for its acknowledgement. */
class SentConfiguration(@JvmField val generation: Int)
