/*
 * Tracks whether the app is backgrounded and, through SessionTimer, the engagement time
 * accumulated between elapsed-realtime updates.
 */
package measurement

import android.os.CancellationSignal
import android.os.SystemClock

class SessionManager(runtime: MeasurementRuntime) : Component(runtime) {
    var backgrounded = false
    val sessionTimer = SessionTimer()

    class SessionTimer {
        var engagementMillis = 0L
        private var startMillis = SystemClock.elapsedRealtime()
        val timeoutTask = CancellationSignal()

        fun update(active: Boolean, force: Boolean, elapsedMillis: Long) {
            // Example: a timer started at 1000 and updated with 5000 adds 4000, and the next
            // update measures from 5000.
            engagementMillis += elapsedMillis - startMillis
            startMillis = elapsedMillis
        }
    }
}
