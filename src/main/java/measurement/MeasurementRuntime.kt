/*
 * Builds the measurement runtime. It holds a Handler-based worker on the given looper, a logger
 * and a config, and it owns the components that share them. The constructor initializes prefs,
 * utils, recorder, sessionManager and service in that order, so requireComponent accepts each of
 * them once construction ends. Config reads flag values from its map by enum name and falls back
 * to each flag's default.
 */
package measurement

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

class MeasurementRuntime(val context: Context, workerLooper: Looper) {
    val worker = Worker(workerLooper)
    val logger = Logger()
    val config = Config()
    val prefs = Prefs(this)
    val utils = Utils(this)
    val recorder = Recorder(this)
    val sessionManager = SessionManager(this)
    private val service = MeasurementService(this)
    /**
     * Declared after service because it reads service.client; placed earlier, it would read the
     * service property before it is assigned.
     */
    val uploadScheduler = UploadTask(service.client)

    init {
        listOf(prefs, utils, recorder, sessionManager, service).forEach { it.initialize() }
    }

    fun service() = service

    class Worker(looper: Looper) : Handler(looper) {
        /**
         * Passes only on the thread that owns the looper this Handler was built with; on any other
         * thread it throws IllegalStateException.
         */
        fun checkOnWorkerThread() = check(Looper.myLooper() == looper) { "Call expected from worker thread" }
    }

    class Logger {
        val error = Channel(Log.ERROR)
        val warning = Channel(Log.WARN)
        val info = Channel(Log.INFO)
        val debug = Channel(Log.DEBUG)
        val verbose = Channel(Log.VERBOSE)

        class Channel(private val priority: Int) {
            fun log(message: String) {
                Log.println(priority, "Measurement", message)
            }

            // Example: logValue(2000, "minimum latency in millis") prints "minimum latency in
            // millis, 2000" at this channel's priority.
            fun logValue(value: Any?, message: String) = log("$message, $value")

            fun logValues(message: String, a: Any?, b: Any?) = log("$message, $a, $b")
        }
    }

    class Config {
        val flags = HashMap<String, Any>()
        val overrides = HashSet<String>()
        var clientInfo: Any? = null
        var sessionUpdateDisabled = false

        fun isSessionUpdateDisabled() = sessionUpdateDisabled

        /**
         * Example: flags["SGTM_BATCH_UPLOAD"] = true overrides the false default; a stored value
         * that is not a Boolean makes the cast throw.
         */
        fun isEnabled(appId: String?, flag: MeasurementFlags) = flag.get(flags[flag.name]) as Boolean

        fun getLong(appId: String?, flag: MeasurementFlags) = flag.get(flags[flag.name]) as Long
    }

    class Prefs(runtime: MeasurementRuntime) : Component(runtime) {
        val inBackground = StoredValue(runtime.context, "in_background", false)
    }

    class Utils(runtime: MeasurementRuntime) : Component(runtime) {
        fun getServiceVersion() = try {
            // Integer division of longVersionCode by 1000; for example, 242_600_000 gives 242600
            // and 242_599_999 gives 242599. Without the package, the method returns 0.
            runtime.context.packageManager.getPackageInfo("com.google.android.gms", 0).longVersionCode / 1000
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }

        fun isOverridden(packageName: String, overrides: Set<String>) = packageName in overrides

        fun getTriggerEligibility() = if (Build.VERSION.SDK_INT >= 33) 1L else 0L
    }

    class Recorder(runtime: MeasurementRuntime) : Component(runtime) {
        /**
         * Volatile so that a write from one thread is seen by other threads without locking.
         */
        @Volatile
        var pendingTask: RecorderTask? = null
    }

    companion object {
        /**
         * Fails for null and for a Component whose initialize has not run; any other non-null
         * object passes.
         */
        fun requireComponent(component: Any?) =
            check(component != null && (component !is Component || component.initialized)) { "Component not created or not initialized" }

        /**
         * Each of the three aliases below applies exactly the same check as requireComponent.
         */
        fun requireInitialized(component: Any?) = requireComponent(component)

        fun requireService(component: Any?) = requireComponent(component)

        fun requireScheduler(component: Any?) = requireComponent(component)
    }
}
