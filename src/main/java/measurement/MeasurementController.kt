/*
 * Central holder for the measurement components, which are lateinit and not set in this class.
 * Also holds two counters that Component updates as the upload components are built and
 * initialized. startProcessing must run on the worker thread. It does nothing until initialized is
 * set, and after that it moves every request the ServiceHolder has received into storage.
 */
package measurement

import java.time.Clock
import java.util.concurrent.atomic.AtomicBoolean
import services.ServiceHolder

class MeasurementController(val runtime: MeasurementRuntime, val clientInfo: Any?) {
    lateinit var triggerTask: TriggerTask
    lateinit var storage: MeasurementStorage
    lateinit var uploadMetadata: UploadMetadata
    lateinit var scheduler: MeasurementScheduler
    lateinit var measurementTask: MeasurementTask
    lateinit var uploadController: UploadController
    lateinit var serviceHolder: ServiceHolder
    /**
     * Each Component built with this controller adds one here, and componentsInitialized catches
     * up as each of them calls initialize.
     */
    var componentsExpected = 0
    var componentsInitialized = 0
    val initialized = AtomicBoolean()

    fun worker() = runtime.worker

    fun config() = runtime.config

    fun logger() = runtime.logger

    fun clock(): Clock = Clock.systemUTC()

    fun startProcessing() {
        worker().checkOnWorkerThread()
        if (!initialized.get()) return
        val received = serviceHolder.requests
        // Locks the same list that ServiceHolder.onTransact appends to, so a binder call cannot
        // add a request between the store loop and the clear.
        synchronized(received) {
            received.forEach(storage::store)
            received.clear()
        }
    }

    companion object {
        fun requireStorage(storage: MeasurementStorage?) = MeasurementRuntime.requireComponent(storage)
    }
}
