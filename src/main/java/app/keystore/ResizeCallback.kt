// Told the outcome of a platform view's resize; the view forwarders only pass it on.
package app.keystore

interface ResizeCallback
