/*
 * Closes its resource once; later release calls find it null and skip the close.
 */
package holders

import java.io.Closeable

class ReleasableHolder(private var resource: Closeable?) {
    var released = false

    fun release() {
        resource?.close()
        resource = null
        released = true
    }
}
