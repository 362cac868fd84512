/*
 * Holds a volatile running flag, a main-looper Handler and a TaskRunnable of kind 4 built on this
 * monitor.
 */
package network

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.task.TaskRunnable

class NetworkMonitor(val context: Context) {
    @Volatile
    var running = false
    val handler = Handler(Looper.getMainLooper())
    val checkRunnable = TaskRunnable(this, 4)
}
