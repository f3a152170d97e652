// The system bars' colours and icon brightness that "SystemChrome.setSystemUIOverlayStyle" asks for.
package style

import channels.IconBrightness

data class SystemUiStyle(
    val statusBarColor: Int?,
    val statusBarIconBrightness: IconBrightness?,
    val systemStatusBarContrastEnforced: Boolean?,
    val systemNavigationBarColor: Int?,
    val systemNavigationBarIconBrightness: IconBrightness?,
    val systemNavigationBarDividerColor: Int?,
    val systemNavigationBarContrastEnforced: Boolean?,
)
