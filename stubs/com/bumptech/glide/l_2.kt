// Stand-in for Glide's RequestManager: its lifecycle `c`, where `b` adds a listener.
package com.bumptech.glide

class l_2 {
    val c = Lifecycle()

    class Lifecycle {
        val listeners = ArrayList<Any>()

        fun b(listener: Any) {
            listeners.add(listener)
        }
    }
}
