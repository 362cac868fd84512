/*
 * Holds the binder for the remote measurement service and routes calls by it. While the service is
 * unbound, calls wait in the queue; once it is bound, they go straight to the worker Handler.
 * connect asks the system to bind, and MeasurementClient then sets the binder and drains the
 * queue.
 */
package measurement

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

class MeasurementService(runtime: MeasurementRuntime) : Component(runtime) {
    @Volatile
    var binder: IBinder? = null
    val client = MeasurementClient(this)
    // Calls posted while no service is bound; MeasurementRunnable runs them.
    val queue = ArrayList<Runnable>()

    fun isServiceAvailable() = binder != null

    /**
     * Example: createRequest(true) holds this package name, background = true and the current
     * wall-clock time; callers add the trigger key themselves.
     */
    fun createRequest(background: Boolean) = Bundle().apply {
        putString("package", runtime.context.packageName)
        putBoolean("background", background)
        putLong("timestamp_millis", System.currentTimeMillis())
    }

    fun post(call: Runnable) {
        // Checks the binder and queues the call under the same lock the client holds while it sets
        // the binder, so a call is either queued before the drain is posted or sent directly.
        synchronized(queue) {
            if (binder == null) {
                queue.add(call)
                return
            }
        }
        runtime.worker.post(call)
    }

    companion object {
        fun connect(service: MeasurementService, component: ComponentName) {
            // BIND_AUTO_CREATE starts the service if needed, and the result of the bind comes back
            // through client.
            service.runtime.context.bindService(Intent().setComponent(component), service.client, Context.BIND_AUTO_CREATE)
        }
    }
}
