/*
 * Robolectric tests for the measurement pipeline, run with the runtime's worker on the main
 * looper. They cover controller initialization and cleanup, binding to the service and queuing
 * calls until it is bound, requests that travel through ServiceHolder into SQLite, delayed
 * uploads, backgrounding with flag and version checks, and trigger registration gated on SDK
 * level. Each test drives the code with TaskRunnable kinds and then idles the looper so that
 * posted work runs.
 */
package app.task

import android.content.ComponentName
import android.content.pm.*
import android.database.DatabaseUtils
import android.os.*
import measurement.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import services.ServiceHolder
import settings.ControllerSettings

@RunWith(RobolectricTestRunner::class)
class MeasurementKindsTest {
    private val app = context()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * The main looper serves as the worker, so worker-thread checks pass on the test thread and
     * posted work runs when the looper is idled.
     */
    private val runtime = MeasurementRuntime(app, Looper.getMainLooper())
    private val service = runtime.service()
    /**
     * Its lateinit components stay unset until a controller task builds them, so tests that use
     * storage or serviceHolder run such a task first.
     */
    private val controller = MeasurementController(runtime, "client")
    private val name = ComponentName(app, "com.google.android.gms.measurement.AppMeasurementService")

    /**
     * Counts rows, optionally only those whose given column is 1; for example, count("requests",
     * "trigger") counts requests stored with trigger true.
     */
    private fun count(table: String, flag: String? = null) =
        DatabaseUtils.queryNumEntries(controller.storage.database(), table, flag?.let { "$it = ?" }, flag?.let { arrayOf("1") })

    /**
     * Searches the Measurement tag that every Logger channel writes under.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("Measurement").any { it.msg.contains(text) }

    @Test
    fun controllerInitializesAndDropsStaleTriggerUris() {
        TaskRunnable(controller, ControllerSettings()).run()
        assertTrue(controller.initialized.get())
        // Recorded by the first run; the later assertion shows that the second run does not
        // overwrite it.
        val firstRun = controller.uploadMetadata.firstRunTime.get()
        assertNotEquals(0L, firstRun)
        val now = System.currentTimeMillis()
        val day = 24 * 60 * 60 * 1000L
        // Inserts four URIs stamped now, one day old, 31 days old and 31 days ahead. Against the
        // 30-day TRIGGER_URI_MAX_AGE the second run must keep two, dropping both the stale one and
        // the future one.
        for (time in listOf(now, now - day, now - 31 * day, now + 31 * day)) {
            controller.storage.database().execSQL("INSERT INTO trigger_uris VALUES ('u', ?)", arrayOf(time))
        }
        // Stamped 8 days ago, which is past the 7-day RETENTION_MILLIS, so the second run's
        // cleanup removes it.
        controller.storage.store(Bundle().apply { putLong("timestamp_millis", now - 8 * day) })
        TaskRunnable(controller, ControllerSettings()).run()
        assertEquals(controller.componentsExpected, controller.componentsInitialized)
        assertEquals(2L, count("trigger_uris"))
        assertEquals(0L, count("requests"))
        assertEquals(firstRun, controller.uploadMetadata.firstRunTime.get())
        // Its worker is a separate HandlerThread, so the initializing run fails its worker-thread
        // check when called from the test thread.
        val other = MeasurementRuntime(app, HandlerThread("worker").apply { start() }.looper)
        assertThrows(IllegalStateException::class.java) { TaskRunnable(MeasurementController(other, "c"), ControllerSettings()).run() }
    }

    @Test
    fun serviceConnectsAndSendsRequestsIntoStorage() {
        run(controller, 28)
        // From here on, Robolectric hands this holder to any connection that binds to name.
        shadowOf(app).setComponentNameAndServiceForBindService(name, controller.serviceHolder)
        // Posted while unbound, so the RecorderTask waits in the service queue.
        service.post(RecorderTask(runtime.recorder, 3))
        assertFalse(service.isServiceAvailable())
        // Kind 25 is expected to bind again. Once connected, the queued RecorderTask runs, and its
        // trigger request goes through the holder's transact into storage.
        service.client.onServiceDisconnected(name)
        looper.idle()
        assertSame(controller.serviceHolder, service.binder)
        assertEquals(1L, count("requests", "trigger"))
        // ServiceHolder accepts any code, so this request from createRequest(true) is expected to
        // be stored as one row with background set.
        val data = Parcel.obtain().apply { writeBundle(service.createRequest(true)) }
        controller.serviceHolder.transact(1, data, null, 0)
        looper.idle()
        assertEquals(1L, count("requests", "background"))
    }

    @Test
    fun uploadTaskRunsQueuedCalls() {
        var runs = 0
        // Queued, because no binder is set yet.
        service.post { runs++ }
        runtime.uploadScheduler.scheduleUpload(100)
        looper.idle()
        // Nothing runs before the 100 ms delay has passed; kind 26 then runs the queued call.
        assertEquals(0, runs)
        looper.idleFor(java.time.Duration.ofMillis(100))
        assertEquals(1, runs)
    }

    /**
     * Connects a fresh holder, installs the services package with the given version code and runs
     * kind 27 for an event at 5000 ms elapsed and timestamp 1234. It returns the holder so that
     * callers can inspect what the service received.
     */
    private fun background(serviceVersion: Long): ServiceHolder {
        val holder = ServiceHolder(controller)
        service.client.onServiceConnected(name, holder)
        val gms = PackageInfo().apply { packageName = "com.google.android.gms"; applicationInfo = ApplicationInfo(); longVersionCode = serviceVersion }
        shadowOf(app.packageManager).installPackage(gms)
        run(BackgroundEvent(runtime, 5000, 1234), 27)
        looper.idle()
        return holder
    }

    @Test
    fun backgroundingRecordsSessionAndSendsTheEvent() {
        val timer = runtime.sessionManager.sessionTimer
        runtime.config.sessionUpdateDisabled = true
        // getServiceVersion gives 242599 here and 242600 in the next call. Together with
        // sessionUpdateDisabled, these decide whether a background request reaches the holder.
        assertTrue(background(242_599_999).requests.isEmpty())
        assertTrue(runtime.prefs.inBackground.get() && runtime.sessionManager.backgrounded)
        assertFalse(timer.timeoutTask.isCanceled || logged("[sgtm]"))
        runtime.config.sessionUpdateDisabled = false
        assertTrue(background(242_600_000).requests.single().getBoolean("background"))
        assertTrue(timer.timeoutTask.isCanceled && timer.engagementMillis > 0)
        // Flags are keyed by enum name and override the defaults of false and 5000 ms.
        runtime.config.flags[MeasurementFlags.SGTM_BATCH_UPLOAD.name] = true
        runtime.config.flags[MeasurementFlags.SGTM_UPLOAD_MIN_LATENCY.name] = 2000L
        background(0)
        assertTrue(logged("minimum latency in millis, 2000"))
        runtime.config.overrides.add(app.packageName)
        // With this package in overrides, the logged minimum latency is expected to be 1000
        // instead of the configured 2000.
        background(0)
        assertTrue(logged("minimum latency in millis, 1000"))
    }

    @Test
    fun triggerIsRegisteredOnlyWhenEligible() {
        val holder = ServiceHolder(controller)
        service.client.onServiceConnected(name, holder)
        val pending = RecorderTask(runtime.recorder, 3)
        // This pending task is expected to be cancelled by kind 29 before the trigger is
        // registered.
        runtime.recorder.pendingTask = pending
        run(runtime, 29)
        assertTrue(pending.cancelled)
        // Polls up to 200 times, sleeping 10 ms and idling each time, in case the request arrives
        // from another thread. It reads under the same lock that ServiceHolder writes under.
        assertTrue((1..200).any { Thread.sleep(10); looper.idle(); synchronized(holder.requests) { holder.requests.isNotEmpty() } })
        assertTrue(holder.requests.single().getBoolean("trigger"))
        // With SDK_INT at 32, getTriggerEligibility returns 0, so kind 29 only logs that the app
        // is not eligible; finally sets 35 back even if the run throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            run(runtime, 29)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        assertTrue(logged("registerTrigger called but app not eligible"))
    }
}
