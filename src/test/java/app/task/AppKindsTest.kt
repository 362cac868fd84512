/*
 * Robolectric tests that run TaskRunnable with app-level targets and kind numbers, and check the
 * visible effect of each kind. The kinds covered are a repeating network check, list
 * auto-scrolling, a service timeout, release and reset actions, and a reference-cleaning thread.
 * Each test builds its target directly and calls the shared run helper, which wraps the target in
 * a TaskRunnable. It then advances the main looper so that posted and delayed work takes place.
 */
package app.task

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.widget.ArrayAdapter
import android.widget.ListView
import cleanup.ReferenceCleaner
import holders.ReleasableHolder
import java.io.Closeable
import java.time.Duration
import java.util.concurrent.*
import network.NetworkMonitor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import presenter.Presenter
import refs.CleanupReference
import scroll.ScrollController
import services.*

@RunWith(RobolectricTestRunner::class)
class AppKindsTest {
    // Robolectric's main looper runs posted and delayed work only when a test idles it or advances
    // its clock.
    private val looper = shadowOf(Looper.getMainLooper())

    // One direct run plus 10 seconds of looper time while running gives two broadcasts, the direct
    // one and one repost. A further 30 seconds after running is cleared adds none, so the check
    // reposts itself only while running is true.
    @Test
    fun networkCheckRepeatsWhileRunning() {
        val monitor = NetworkMonitor(context())
        monitor.running = true
        monitor.checkRunnable.run()
        looper.idleFor(Duration.ofSeconds(10))
        // Cleared before advancing further, so any later repost sees false and stops.
        monitor.running = false
        looper.idleFor(Duration.ofSeconds(30))
        assertEquals(2, shadowOf(context()).broadcastIntents.count { it.action == "com.amazon.tv.networkmonitor.CONNECTIVITY_CHECK" })
    }

    @Test
    fun listAutoScrollsUntilTheRampDownEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cancels = ArrayList<Int>()
        // Records each action and returns true, so the test sees exactly which synthetic touch
        // events reach the list.
        val list = object : ListView(activity) {
            override fun onTouchEvent(ev: MotionEvent) = cancels.add(ev.action)
        }
        // 200 rows make the list long enough to scroll down.
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, List(200) { "$it" })
        activity.setContentView(list)
        // Lets layout finish before any scrolling starts.
        looper.idle()
        val controller = ScrollController(list)
        controller.scroller.deltaTime = 1
        controller.scroller.velocity = 1f
        controller.animating = true
        // A fresh controller with only animating and velocity set, and deltaTime still 0, is
        // expected to make kind 5 throw.
        assertThrows(RuntimeException::class.java) { run(ScrollController(list).apply { animating = true; scroller.velocity = 1f }, 5) }
        controller.needsReset = true
        controller.needsCancel = true
        // With both flags set, kind 5 starts the scroll. The 2 seconds of looper time must move
        // the list and deliver exactly one ACTION_CANCEL.
        run(controller, 5)
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(list.firstVisiblePosition > 0)
        assertEquals(listOf(MotionEvent.ACTION_CANCEL), cancels)
        // A positive stopTime at or before the current time switches valueAt to the 500 ms
        // ramp-down, so one more second is expected to end the animation.
        controller.scroller.stopTime = controller.scroller.deltaTime
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse(controller.animating)
        controller.animating = true
        controller.needsReset = true
        // At row 0 the list cannot scroll up, so shouldAnimate is false for a negative velocity
        // and kind 5 is expected to stop animating at once.
        controller.scroller.velocity = -1f
        list.setSelection(0)
        looper.idle()
        run(controller, 5)
        assertFalse(controller.animating)
    }

    // A timeout must act on both sides. The client is reset to state 0 with no service and logs
    // one event with reason 24 and operation 6, and the listener receives the same shared
    // SERVICE_ERROR instance.
    @Test
    fun serviceTimeoutClearsTheClientAndReportsTheError() {
        val client = ServiceClient(2, Any())
        val results = ArrayList<ServiceResult>()
        run(ResponseHandler(client, results::add), 6)
        assertEquals(0, client.state)
        assertNull(client.service)
        assertEquals(listOf(ErrorEvent(24, 6, ErrorCodes.SERVICE_ERROR)), client.events)
        assertEquals(listOf(ErrorCodes.SERVICE_ERROR), results)
    }

    @Test
    fun holderIsReleasedOnceAndPresenterReset() {
        var closes = 0
        val holder = ReleasableHolder(Closeable { closes++ })
        run(holder, 8)
        // The second kind 8 run must not close again, because ReleasableHolder nulls its resource
        // on the first release.
        run(holder, 8)
        assertEquals(1, closes)
        val presenter = Presenter().apply { setState(3) }
        // Kind 9 is expected to put the presenter back to state 0 from 3.
        run(presenter, 9)
        assertEquals(0, presenter.getState())
    }

    @Test
    fun cleanerThreadRunsEachCleanupOnce() {
        val cleaner = ReferenceCleaner()
        val cleaned = CountDownLatch(2)
        // Each referent is a fresh Any() with no other reference, so it becomes phantom reachable
        // at the next collection; the cleanup only counts down.
        repeat(2) { CleanupReference(Any(), cleaner) { cleaned.countDown() } }
        // Daemon, so a thread that never stops cannot keep the test JVM alive.
        val thread = Thread(TaskRunnable(cleaner, 23)).apply { isDaemon = true }
        thread.start()
        // System.gc() is only a request, so up to 200 tries of 50 ms each give the collector time
        // to enqueue both references.
        assertTrue((1..200).any { System.gc(); cleaned.await(50, TimeUnit.MILLISECONDS) })
        // An empty set shows that clean removed each reference, and that removal is what limits
        // each cleanup to one run.
        assertTrue(cleaner.references.isEmpty())
        // Kind 23 is expected to leave its loop on interrupt; join waits up to 5 seconds before
        // the liveness check.
        thread.interrupt()
        thread.join(5000)
        assertFalse(thread.isAlive)
    }
}
