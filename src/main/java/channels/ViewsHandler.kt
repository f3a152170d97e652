// The platform-views channel: the requests it carries and the handler that takes its calls.
package channels

import app.keystore.ResizeCallback

/** A request to create a platform view of a registered type. */
class ViewCreationRequest(val viewType: String)

class ViewResizeRequest(val viewId: Int)

/** A touch on a platform view. */
class ViewTouch(val viewId: Int)

interface ViewsHandler {
    fun onPlatformIndex(viewId: Int)

    fun onViewRequest(request: ViewCreationRequest)

    fun onResize(request: ViewResizeRequest, callback: ResizeCallback)

    fun onScale(viewId: Int, x: Double, y: Double)

    fun onIntPair(viewId: Int, value: Int)

    fun onChannelEvent(request: ViewCreationRequest): Long

    fun onChannelUpdate(touch: ViewTouch)

    fun onPlatformViewId(viewId: Int)

    /** Throws IllegalStateException when no factory is registered for the request's view type. */
    fun createView(request: ViewCreationRequest)

    fun setFlag(flag: Boolean)

    fun isSurfaceControlEnabled(): Boolean
}
