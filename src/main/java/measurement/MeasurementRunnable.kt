/*
 * Copies and empties the service queue under its lock, then runs the copied calls outside the
 * lock.
 */
package measurement

class MeasurementRunnable(private val service: MeasurementService, kind: Int) : Runnable {
    override fun run() {
        val calls = synchronized(service.queue) { ArrayList(service.queue).also { service.queue.clear() } }
        calls.forEach { it.run() }
    }
}
