package measurement

// Base of the runtime's components and of the controller's upload components, which count themselves on it.
open class Component(val runtime: MeasurementRuntime, private val controller: MeasurementController? = null) {
    var initialized = false
        private set

    init {
        if (controller != null) controller.componentsExpected++
    }

    fun initialize() {
        initialized = true
        if (controller != null) controller.componentsInitialized++
    }

    fun checkInitialized() = check(initialized) { "Not initialized" }

    fun checkOnWorkerThread() = runtime.worker.checkOnWorkerThread()
}
