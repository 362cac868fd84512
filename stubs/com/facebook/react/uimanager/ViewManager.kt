// Stand-in for React Native's ViewManager: `trimMemory()` drops what the manager caches.
package com.facebook.react.uimanager

open class ViewManager {
    val cache = HashMap<Any, Any>()

    open fun trimMemory() = cache.clear()
}
