/*
 * Cancellable runnable that, unless cancelled, sends a trigger request through the service. It
 * marks itself as the recorder's pending task while it runs.
 */
package measurement

class RecorderTask(private val recorder: MeasurementRuntime.Recorder, kind: Int) : Runnable {
    @Volatile
    var cancelled = false
        private set

    fun cancel() {
        cancelled = true
    }

    override fun run() {
        recorder.pendingTask = this
        if (!cancelled) {
            val service = recorder.runtime.service()
            val request = service.createRequest(false)
            request.putBoolean("trigger", true)
            service.post(ServiceCallRunnable(service, request, 2))
        }
        // Clears the slot only if no other task has replaced this one in the meantime.
        if (recorder.pendingTask === this) recorder.pendingTask = null
    }
}
