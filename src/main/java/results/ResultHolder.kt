/*
 * Wraps any object and closes it at most once, and only if it is Closeable. closeSafely ignores an
 * IOException from that close, and isValid is false for a null or closed holder.
 */
package results

import java.io.Closeable
import java.io.IOException

class ResultHolder(private val resource: Any) : Closeable {
    var closed = false
        private set

    override fun close() {
        if (closed) return
        // Set before closing, so a close that throws still marks the holder closed and is never
        // retried.
        closed = true
        (resource as? Closeable)?.close()
    }

    companion object {
        fun isValid(holder: ResultHolder?) = holder != null && !holder.closed

        fun closeSafely(holder: ResultHolder?) {
            try {
                holder?.close()
            } catch (e: IOException) {
            }
        }
    }
}
