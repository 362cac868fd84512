/*
 * Robolectric tests for TaskRunnable kinds whose targets are library classes: task sources, text
 * fields, fragments, loaders, schedulers, API clients and file transfer helpers. Also defines the
 * two helpers that the other test classes share. run wraps any target and kind in a TaskRunnable
 * and runs it on the calling thread, and context returns the Robolectric application. Each test
 * builds a minimal target, runs one kind and checks the state change that kind must make.
 */
package app.task

import android.app.Application
import androidx.fragment.app.*
import androidx.lifecycle.y_2
import clients.ClientHolder
import com.bumptech.glide.l_2
import com.facebook.imagepipeline.producers.N_2
import com.facebook.react.devsupport.D_2
import com.facebook.react.uimanager.ViewManager
import com.google.android.gms.common.api.internal.*
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.textfield.TextInputLayout
import com.rnfs.*
import com.sun.net.httpserver.HttpServer
import java.io.*
import java.net.*
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import results.ResultHolder

/**
 * Runs synchronously, so every effect that does not go through a looper or executor is visible on
 * the next line.
 */
fun run(target: Any, kind: Int) = TaskRunnable(target, kind).run()

fun context(): Application = RuntimeEnvironment.getApplication()

@RunWith(RobolectricTestRunner::class)
class LibraryKindsTest {
    @Test
    fun rpcTimeoutFailsOnlyAPendingTask() {
        val pending = TaskCompletionSource<String>()
        run(pending, 0)
        assertEquals("TIMEOUT", pending.task.exception!!.message)
        // setException on a completed TaskCompletionSource throws, so kind 0 must leave this one
        // alone. The log count then shows that only the pending run wrote to the Rpc tag.
        val answered = TaskCompletionSource<String>().apply { setResult("ok") }
        run(answered, 0)
        assertEquals("ok", answered.task.result)
        assertEquals(1, ShadowLog.getLogsForTag("Rpc").size)
    }

    @Test
    fun endIconIsClickedAgain() {
        val layout = TextInputLayout(context())
        run(layout, 1)
        assertTrue(layout.c.p.isChecked)
    }

    // The fragment appears in added only after kind 12 runs the manager's pending work, and kind
    // 10 on the fragment removes it again.
    @Test
    fun dialogIsAddedByPendingActionsAndRemovedOnDismiss() {
        val manager = FragmentManager()
        val fragment = m_2()
        fragment.b0(manager, "tag")
        run(manager, 12)
        assertSame(fragment, manager.added["tag"])
        run(fragment, 10)
        assertTrue(manager.added.isEmpty())
    }

    @Test
    fun libraryCallbacksRun() {
        var runs = 0
        run(i_2 { runs++ }, 11)
        run(G_2(I_2()) { runs++ }, 18)
        run(D_2 { runs++ }, 16)
        // Four runs are expected to give three increments, so one of these callbacks must not
        // fire; the two D_2 targets differ only in e.
        run(D_2 { runs++ }.apply { e = true }, 16)
        assertEquals(3, runs)
        val data = y_2().apply { f = "v" }
        run(data, 13)
        assertEquals("v", data.value)
        assertSame(y_2.k, data.f)
        val manager = l_2()
        run(manager, 14)
        assertEquals(listOf(manager), manager.c.listeners)
        val views = ViewManager().apply { cache["a"] = 1 }
        // Kind 17 takes a list of ViewManagers and is expected to empty each one's cache.
        run(arrayListOf(views), 17)
        assertTrue(views.cache.isEmpty())
        var code = 0
        run(Q_2 { code = it.code }, 20)
        assertEquals(4, code)
    }

    @Test
    fun jobSchedulerClosesJobsAndReschedules() {
        val executor = Executors.newSingleThreadExecutor()
        val handled = ArrayList<Int>()
        val second = ResultHolder("2")
        lateinit var scheduler: N_2
        // The handler records every status it receives and throws on status 2. This lets the test
        // check that a throwing handler still leaves both holders closed and ends further
        // handling.
        scheduler = N_2(N_2.Executors(executor)) { _, status ->
            handled.add(status)
            if (status == 2) throw IllegalStateException()
            scheduler.apply { g = second; h = 2; i = true }
        }
        // The first holder wraps a real FileInputStream, so closing it goes through
        // Closeable.close; the second wraps a String and only sets closed.
        val first = ResultHolder(File.createTempFile("job", null).inputStream())
        scheduler.apply { g = first; h = 1 }
        run(scheduler, 15)
        // Waits for the work that kind 15 gave the single-thread executor to finish before the
        // holders are checked.
        executor.shutdown()
        executor.awaitTermination(5, TimeUnit.SECONDS)
        assertTrue(first.closed && second.closed)
        // An already closed holder is expected to be skipped, so handled stays [1, 2] after this
        // second run.
        scheduler.g = ResultHolder("3").apply { close() }
        run(scheduler, 15)
        assertEquals(listOf(1, 2), handled)
    }

    @Test
    fun signedOutClientIsDisconnected() {
        val client = I_2()
        run(ClientHolder(G_2(client) {}), 19)
        // The expected reason starts with the fully qualified class name of I_2.
        assertEquals("${I_2::class.java.name} disconnecting because it was signed out.", client.disconnectReason)
    }

    @Test
    fun downloadCopiesTheUrlOrReportsTheFailure() {
        val source = File.createTempFile("src", null).apply { writeText("hello") }
        val destination = File.createTempFile("dst", null)
        val results = ArrayList<b_2.Result>()
        // Runs kind 21 twice and deletes the source after the first run. The first result must
        // report the 5 bytes of "hello" copied, and the second a FileNotFoundException.
        repeat(2) {
            run(b_2(b_2.Params(source.toURI().toURL(), destination, results::add)), 21)
            source.delete()
        }
        assertEquals("hello", destination.readText())
        assertEquals(5L, results[0].bytesWritten)
        assertTrue(results[1].exception is FileNotFoundException)
    }

    @Test
    fun uploadPostsTheFileOrReportsTheFailure() {
        var body = ""
        // Port 0 lets the system choose a free port, which the URL reads back through
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") {
            body = it.requestBody.readBytes().decodeToString()
            // A content length of -1 sends the 201 headers with no response body.
            it.sendResponseHeaders(201, -1)
        }
        server.start()
        val file = File.createTempFile("upload", null).apply { writeText("data") }
        val results = ArrayList<k.Result>()
        // The second run finds the file deleted and is expected to report an IOException instead
        // of posting.
        repeat(2) {
            run(k(k.Params(file, URL("http://127.0.0.1:${server.address.port}/"), results::add)), 22)
            file.delete()
        }
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0)
        assertEquals("data", body)
        assertEquals(201, results[0].responseCode)
        assertTrue(results[1].exception is IOException)
    }
}
