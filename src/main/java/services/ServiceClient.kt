/*
 * Mutable state and service slots, plus a growing list of logged error events.
 */
package services

class ServiceClient(var state: Int, var service: Any?) {
    val events = ArrayList<ErrorEvent>()

    fun logEvent(event: ErrorEvent) {
        events.add(event)
    }
}
