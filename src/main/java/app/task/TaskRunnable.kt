/*
 * Runs one of several deferred actions, picked by an integer kind and applied to a single untyped
 * target fixed at construction. run() dispatches on the kind, casts the target to the type that
 * branch expects, and finishes the work inline. Some branches post further work: the scroll and
 * queue-draining branches schedule this runnable or a new one again, and the sign-in branch
 * registers a completion listener. Any kind outside 0..28, negative values included, falls through
 * to the trigger-registration branch, so a mismatched kind and target fails with a
 * ClassCastException.
 */
package app.task

import appleauth.AppleSignInConfig
import appleauth.AppleSignInParams
import appleauthui.SignInWebViewDialogFragment
import applecallback.SignInResultCallback
import auth.AuthState
import auth.AuthStateController
import callbacks.Callback
import cleanup.ReferenceCleaner
import clients.ClientHolder
import connection.ConnectionStatus
import errors.ErrorCode
import googlesignin.SignInClient
import googlesignin.SignInResult
import holders.ReleasableHolder
import measurement.BackgroundEvent
import measurement.MeasurementClient
import measurement.MeasurementController
import measurement.MeasurementFlags
import measurement.MeasurementRunnable
import measurement.MeasurementRuntime
import measurement.MeasurementScheduler
import measurement.MeasurementService
import measurement.MeasurementStorage
import measurement.MeasurementTask
import measurement.RecorderTask
import measurement.ServiceCallRunnable
import measurement.TriggerTask
import measurement.UploadController
import measurement.UploadMetadata
import measurement.UploadTask
import network.NetworkMonitor
import presenter.Presenter
import refs.CleanupReference
import results.ResultHolder
import scroll.ScrollController
import services.ErrorCodes
import services.ErrorFactory
import services.ResponseHandler
import services.ServiceHolder
import settings.ControllerSettings
import signin.GoogleSignInStorage
import signin.SignInLog
import signin.SilentSignInOperation
import strings.StringChecks
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.facebook.imagepipeline.producers.N_2
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.textfield.TextInputLayout
import com.reactnativegooglesignin.RNGoogleSigninModule
import com.facebook.react.uimanager.ViewManager
import java.io.IOException

/**
 * Runnable that performs one of several deferred actions on [target], selected by [kind].
 */
class TaskRunnable : Runnable {
    /**
     * Every branch casts target without checking, so the constructor that built this runnable must
     * pair each kind with the target type its branch expects.
     */
    public override fun run() {
        when (kind) {
            0 -> {
                val e = IOException("TIMEOUT")
                // trySetException returns false when the task has already completed, so the
                // timeout warning is logged only when the timeout is what ends the task.
                if ((target as TaskCompletionSource<*>).trySetException(e)) {
                    Log.w("Rpc", "No response")
                }
                return (Unit)
            }
            1 -> {
                val e = (target as TextInputLayout).c.p
                // The click is followed by jumpDrawablesToCurrentState, so the view's drawables
                // jump straight to their final state instead of animating the pressed-state
                // change.
                e.performClick()
                e.jumpDrawablesToCurrentState()
                return (Unit)
            }
            2 -> {
                val e = target as GoogleSignInStorage
                // The storage triple is used in order: first is the fragment manager that shows
                // the dialog, second is the config, and third is the result callback.
                val params = e.second as AppleSignInConfig
                val authorizationUrl = Uri.parse("https://appleid.apple.com/auth/authorize")
                    .buildUpon()
                    .apply { appendQueryParameter("client_id", params.clientId)
                        appendQueryParameter("redirect_uri", params.redirectUri)
                        appendQueryParameter("response_type", params.responseType)
                        appendQueryParameter("scope", params.scope)
                        // The response mode is fixed as form_post, so the redirect carries its
                        // result as a form post rather than in query parameters.
                        appendQueryParameter("response_mode", "form_post")
                        appendQueryParameter("state", params.state)
                        // The nonce is added only when it is not blank, so the URL carries six
                        // parameters without it and seven with it.
                        if (!StringChecks.isBlank(params.nonce)) {
                            appendQueryParameter("nonce", params.nonce)
                        }
                    }
                    .build()
                    .toString()
                // The attempt keeps the redirect URI and state next to the URL, so the dialog can
                // recognise the redirect and match its state.
                val authenticationAttempt = AppleSignInParams(authorizationUrl, params.redirectUri, params.state)
                val dialogFragment = SignInWebViewDialogFragment()
                val args = Bundle()
                // The attempt travels in the fragment's argument bundle under the key
                // authenticationAttempt, so the dialog can read it back after the fragment is
                // recreated.
                args.putParcelable("authenticationAttempt", authenticationAttempt)
                dialogFragment.W(args)
                // The callback is set after the arguments and before the dialog is shown.
                dialogFragment.callback = e.third as SignInResultCallback
                dialogFragment.b0(e.first as FragmentManager, "SignInWithAppleButton-\$id-SignInWebViewDialogFragment")
                return (Unit)
            }
            3 -> {
                val e = target as AuthStateController
                // The state returns to Initial with ErrorCode.NONE only when shouldReset() agrees;
                // otherwise this run changes nothing.
                if (e.shouldReset()) {
                    e.updateState(AuthState.Initial, ErrorCode.NONE)
                }
                return (Unit)
            }
            4 -> {
                val e = target as NetworkMonitor
                // While running stays true, each run sends the broadcast and posts checkRunnable
                // 10000 ms later; once running is false, nothing more is posted from here.
                if (e.running) {
                    e.context.sendBroadcast(Intent("com.amazon.tv.networkmonitor.CONNECTIVITY_CHECK"))
                    e.handler.postDelayed(e.checkRunnable, 10000L)
                }
                return (Unit)
            }
            5 -> {
                val e = target as ScrollController
                if (e.animating) {
                    val scroller = e.scroller
                    // A pending reset restarts the scroller's timing at the current animation time
                    // and clears stopTime to -1, so the stop check below cannot end the scroll
                    // until a stop is set again.
                    if (e.needsReset) {
                        e.needsReset = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        scroller.startTime = now
                        scroller.stopTime = -1L
                        scroller.deltaTime = now
                        scroller.stopValue = 0.5f
                    }
                    // The scroll stops when a stop time is set and the ramp-down after it has
                    // fully elapsed, or when shouldAnimate() returns false; in either case
                    // animating is cleared and the runnable is not reposted.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !e.shouldAnimate()) {
                        e.animating = false
                        return (Unit)
                    }
                    val view = e.target
                    // A single ACTION_CANCEL is sent to the view the first time needsCancel is
                    // set, and the event is recycled right after use.
                    if (e.needsCancel) {
                        e.needsCancel = false
                        val now = SystemClock.uptimeMillis()
                        val cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                        view.onTouchEvent(cancel)
                        cancel.recycle()
                    }
                    // A deltaTime of 0 means the scroller was never started, so no elapsed time
                    // can be measured.
                    if (scroller.deltaTime == 0L) {
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    }
                    val now = AnimationUtils.currentAnimationTimeMillis()
                    val clampedTime = scroller.valueAt(now)
                    val timePassed = now - scroller.deltaTime
                    scroller.deltaTime = now
                    // The factor 4v − 4v² peaks at v = 0.5 and is zero at 0 and 1. For example, v
                    // = 0.5, 16 ms elapsed and a velocity of 0.5 give 16 × 1 × 0.5 = 8 pixels. The
                    // result is truncated toward zero by toInt().
                    val distance = (timePassed * (clampedTime * 4.0f - 4.0f * clampedTime * clampedTime) * scroller.velocity).toInt()
                    e.listView.scrollListBy(distance)
                    // Reposting this same runnable on the next animation frame keeps the scroll
                    // going until the stop check above clears animating.
                    ViewCompat.postOnAnimation(view, this)
                }
                return (Unit)
            }
            6 -> {
                val e = target as ResponseHandler
                // The client is reset to state 0 with no service before the error is logged and
                // reported, so anything the notification triggers sees the client already cleared.
                e.client.state = 0
                e.client.service = null
                val errorResult = ErrorCodes.SERVICE_ERROR
                e.client.logEvent(ErrorFactory.create(24, 6, errorResult))
                e.notifyResult(errorResult)
                return (Unit)
            }
            7 -> {
                val e = RNGoogleSigninModule.a(target as RNGoogleSigninModule)
                val googleApiClient = e.asGoogleApiClient()
                val reactContext = e.getApplicationContext()
                val googleSignInOptions = e.apiOptions as GoogleSignInOptions
                // A sign-in mode of 3 makes the code skip the silent attempt when no saved result
                // is usable.
                val noSavedAccount = e.signInMode() == 3
                val signInLog = SignInLog.logger
                signInLog.debug("silentSignIn()")
                signInLog.debug("getEligibleSavedSignInResult()")
                com.google.android.gms.common.internal.u_2.g(googleSignInOptions)
                val googleSignInStorage = GoogleSignInStorage.getInstance(reactContext)
                // The storage's second and third entries are read while holding the storage's
                // lock, one read per lock.
                val savedOptions = synchronized(googleSignInStorage) {
                    googleSignInStorage.third as GoogleSignInOptions?
                }
                // A saved result is reused only if it was obtained with compatible options and has not expired.
                var cached: SignInResult? = null
                if (savedOptions != null) {
                    val savedAccount = savedOptions.c
                    val requestedAccount = googleSignInOptions.c
                    // Field c must match between saved and requested options, requested e must be
                    // false, and when requested d is set, saved d must be set as well and u_2.k
                    // must accept both p values.
                    if (savedAccount == requestedAccount && !googleSignInOptions.e &&
                        (!googleSignInOptions.d || savedOptions.d && com.google.android.gms.common.internal.u_2.k(googleSignInOptions.p, savedOptions.p))) {
                        val savedScopes = savedOptions.N()
                        val requestedScopes = googleSignInOptions.N()
                        // The saved scopes must cover every requested scope. For example, saved
                        // {email, profile} covers requested {email}, but not requested {email,
                        // drive}.
                        if (HashSet(savedScopes).containsAll(HashSet(requestedScopes))) {
                            val googleSignInAccount = synchronized(googleSignInStorage) {
                                googleSignInStorage.second as GoogleSignInAccount?
                            }
                            // q is compared against the current time in seconds, with a margin of
                            // 300 seconds. For example, with q = 10000 a check at 9650 s reuses
                            // the account, but a check at 9750 s does not, because 9750 is not
                            // below 9700.
                            if (googleSignInAccount != null && System.currentTimeMillis() / 1000L < googleSignInAccount.q - 300L) {
                                cached = SignInResult(googleSignInAccount, Status.e)
                            }
                        }
                    }
                }

                // There are three outcomes: an immediately set cached result, an immediately set
                // result with status code 4 when silent sign-in is skipped, or a silent sign-in
                // read queued through googleApiClient.b.
                val pendingResult = if (cached != null) {
                    signInLog.debug("Eligible saved sign in result found")
                    val result = com.google.android.gms.common.api.internal.y_2(googleApiClient, 1)
                    result.setResult(cached)
                    com.google.android.gms.common.api.internal.s_2(result)
                } else if (noSavedAccount) {
                    val status = Status(4, null, null, null)
                    val signInResult = SignInResult(null, status)
                    val result = com.google.android.gms.common.api.internal.y_2(googleApiClient, 1)
                    result.setResult(signInResult)
                    com.google.android.gms.common.api.internal.s_2(result)
                } else {
                    signInLog.debug("trySilentSignIn()")
                    val request = SilentSignInOperation(googleApiClient, reactContext, googleSignInOptions)
                    val execute = googleApiClient.b.doRead(request)
                    com.google.android.gms.common.api.internal.s_2(execute)
                }
                // The pending result is turned into a task through SignInClient.resultConverter,
                // so the same completion path handles all three outcomes.
                val onResult = com.google.android.gms.common.internal.u_2.m(pendingResult, SignInClient.resultConverter)
                // A task that has already succeeded is handed straight to the module. Otherwise a
                // listener built from this runnable with code 13 is added and called when the task
                // completes.
                if (onResult.isSuccessful) {
                    RNGoogleSigninModule.d(target as RNGoogleSigninModule, onResult)
                    return (Unit)
                }
                onResult.addOnCompleteListener(Callback(this, 13))
                return (Unit)
            }
            8 -> {
                val e = target as ReleasableHolder
                // The released check and the release call both run under the holder's lock, so no
                // other synchronized access can run between them.
                synchronized(e) {
                    if (!e.released) {
                        e.release()
                    }
                }
                return (Unit)
            }
            9 -> {
                (target as Presenter).setState(0)
                return (Unit)
            }
            10 -> {
                val e = target as androidx.fragment.app.m_2
                e.i0.onDismiss(e.q0)
                return (Unit)
            }
            11 -> {
                (target as androidx.fragment.app.i_2).d()
                return (Unit)
            }
            12 -> {
                (target as FragmentManager).y(true)
                return (Unit)
            }
            13 -> {
                val e = target as androidx.lifecycle.y_2
                var t: Any? = null
                // The current value of f is taken and replaced with y_2.k under lock a. i then
                // receives the taken value outside the lock.
                synchronized(e.a) {
                    t = e.f
                    e.f = androidx.lifecycle.y_2.k
                }
                e.i(t)
                return (Unit)
            }
            14 -> {
                val e = target as com.bumptech.glide.l_2
                e.c.b(e)
                return (Unit)
            }
            15 -> {
                // Kind 15 is the only kind that keeps its logic in a separate method.
                drainQueue()
                return (Unit)
            }
            16 -> {
                val e = target as com.facebook.react.devsupport.D_2
                if (!e.e) {
                    e.g()
                }
                return (Unit)
            }
            17 -> {
                // trimMemory is called on every view manager in the list, in list order.
                for (viewManager in (target as ArrayList<ViewManager>)) {
                    viewManager.trimMemory()
                }
                return (Unit)
            }
            18 -> {
                (target as com.google.android.gms.common.api.internal.G_2).g()
                return (Unit)
            }
            19 -> {
                val e = ((target as ClientHolder).connection as com.google.android.gms.common.api.internal.G_2).b
                // The disconnect message begins with the runtime class name of b, followed by the
                // sign-out reason.
                e.disconnect(e.javaClass.name + " disconnecting because it was signed out.")
                return (Unit)
            }
            20 -> {
                (target as com.google.android.gms.common.api.internal.Q_2).i.f(ConnectionStatus(4))
                return (Unit)
            }
            21 -> {
                val e = target as com.rnfs.b_2
                try {
                    // On success the callback receives c. On any exception, c gets the exception
                    // attached and goes to the same callback, so the callback runs exactly once in
                    // either case.
                    com.rnfs.b_2.a(e, e.a, e.c)
                    e.a.h.a(e.c)
                } catch (ex: Exception) {
                    val result = e.c
                    result.exception = ex
                    e.a.h.a(result)
                }
                return (Unit)
            }
            22 -> {
                val e = target as com.rnfs.k
                try {
                    // This mirrors the branch above: b reaches g.b whether the work completes or
                    // throws, and on failure it carries the exception.
                    com.rnfs.k.a(e, e.a)
                    e.a.g.b(e.b)
                } catch (ex: Exception) {
                    val result = e.b
                    result.exception = ex
                    e.a.g.b(result)
                }
                return (Unit)
            }
            23 -> {
                val e = target as ReferenceCleaner
                // The runnable holds its thread until the thread is interrupted, blocking in
                // remove() and passing each dequeued reference to clean().
                while (true) {
                    try {
                        e.clean(e.queue.remove() as CleanupReference)
                    } catch (ex: InterruptedException) {
                        // The interrupt flag is set again before returning, so code further up the
                        // thread can still see that the thread was interrupted.
                        Thread.currentThread().interrupt()
                        return (Unit)
                    }
                }
            }
            24 -> {
                (target as ServiceHolder).owner.startProcessing()
                return (Unit)
            }
            25 -> {
                val e = (target as MeasurementClient).service
                val context = e.runtime.context
                // The service component is addressed by class name within the runtime's own
                // context package.
                MeasurementService.connect(e, ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"))
                return (Unit)
            }
            26 -> {
                val e = (target as UploadTask).client.service
                val worker = e.runtime.worker
                // The worker must pass requireComponent before anything is posted to it.
                MeasurementRuntime.requireComponent(worker)
                worker.post(MeasurementRunnable(e, 2))
                return (Unit)
            }
            27 -> {
                // Defaults to 1000 ms and is replaced by the configured minimum latency only when
                // the package has no override. For example, with no override and a configured
                // value of 5000, the upload is scheduled with 5000 ms.
                var uploadLatency = 1000L
                val e = target as BackgroundEvent
                val sessionTracker = e.tracker.sessionManager
                // The background flag is set in prefs first and then on the session tracker, and
                // every step runs on the worker thread.
                sessionTracker.checkOnWorkerThread()
                val componentManager = sessionTracker.runtime
                val logger = componentManager.logger
                MeasurementRuntime.requireComponent(logger)
                logger.info.log("Application going to the background")
                val prefs = componentManager.prefs
                MeasurementRuntime.requireInitialized(prefs)
                prefs.inBackground.set(true)
                sessionTracker.checkOnWorkerThread()
                sessionTracker.backgrounded = true
                val config = componentManager.config
                // The session timer is updated with the event's elapsed time, and its timeout task
                // is cancelled, only when session updates are enabled.
                if (!config.isSessionUpdateDisabled()) {
                    val elapsedMillis = e.elapsedMillis
                    val sessionTimer = sessionTracker.sessionTimer
                    sessionTimer.update(false, false, elapsedMillis)
                    sessionTimer.timeoutTask.cancel()
                }
                val backgroundLogger = componentManager.logger
                MeasurementRuntime.requireComponent(backgroundLogger)
                backgroundLogger.debug.logValue(e.timestampMillis, "Application backgrounded at: timestamp_millis")
                val recorder = componentManager.recorder
                MeasurementRuntime.requireService(recorder)
                recorder.checkOnWorkerThread()
                recorder.checkInitialized()
                val recorderRuntime = recorder.runtime
                val service = recorderRuntime.service()
                service.checkOnWorkerThread()
                service.checkInitialized()
                // Older service versions do not receive the background event.
                var sendBackgroundEvent = true
                // The version is checked only when the service is available. An unavailable
                // service leaves sendBackgroundEvent true, and the request is still posted.
                if (service.isServiceAvailable()) {
                    val serviceUtils = service.runtime.utils
                    MeasurementRuntime.requireInitialized(serviceUtils)
                    if (serviceUtils.getServiceVersion() < 242600) {
                        sendBackgroundEvent = false
                    }
                }
                if (sendBackgroundEvent) {
                    val eventService = recorderRuntime.service()
                    eventService.checkOnWorkerThread()
                    eventService.checkInitialized()
                    val request = eventService.createRequest(true)
                    eventService.post(ServiceCallRunnable(eventService, request, 2))
                }
                // Batch upload scheduling depends only on the flag; it is independent of whether
                // the background event was sent.
                if (config.isEnabled(null, MeasurementFlags.SGTM_BATCH_UPLOAD)) {
                    val utils = componentManager.utils
                    MeasurementRuntime.requireInitialized(utils)
                    val context = componentManager.context
                    if (!utils.isOverridden(context.packageName, config.overrides)) {
                        uploadLatency = config.getLong(context.packageName, MeasurementFlags.SGTM_UPLOAD_MIN_LATENCY)
                    }
                    MeasurementRuntime.requireComponent(backgroundLogger)
                    backgroundLogger.verbose.logValue(uploadLatency, "[sgtm] Scheduling batch upload with minimum latency in millis")
                    MeasurementRuntime.requireScheduler(componentManager.uploadScheduler)
                    componentManager.uploadScheduler.scheduleUpload(uploadLatency)
                }
                return (Unit)
            }
            28 -> {
                val e = target as MeasurementController
                // Components are created and initialized one after another, and each is stored on
                // the controller before the next is built. initialized is set only after all of
                // them exist.
                e.worker().checkOnWorkerThread()
                e.triggerTask = TriggerTask(e)
                val measurementStorage = MeasurementStorage(e)
                measurementStorage.initialize()
                e.storage = measurementStorage
                val remoteConfig = e.config()
                val clientId = e.clientInfo
                com.google.android.gms.common.internal.u_2.g(clientId)
                remoteConfig.clientInfo = clientId
                val uploadMetadata = UploadMetadata(e)
                uploadMetadata.initialize()
                e.uploadMetadata = uploadMetadata
                val measurementScheduler = MeasurementScheduler(e)
                measurementScheduler.initialize()
                e.scheduler = measurementScheduler
                val measurementTask = MeasurementTask(e, 1)
                measurementTask.initialize()
                e.measurementTask = measurementTask
                val uploadController = UploadController(e)
                uploadController.initialize()
                e.uploadController = uploadController
                e.serviceHolder = ServiceHolder(e)
                // A component count mismatch is only logged; initialization continues and still
                // marks the controller initialized.
                if (e.componentsInitialized != e.componentsExpected) {
                    e.logger().error.logValues("Not all upload components initialized", e.componentsInitialized, e.componentsExpected)
                }
                e.initialized.set(true)
                val logger = e.logger()
                logger.verbose.log("UploadController is now fully initialized")
                e.worker().checkOnWorkerThread()
                val storage = e.storage
                MeasurementController.requireStorage(storage)
                storage.cleanup()
                storage.checkOnWorkerThread()
                storage.checkInitialized()
                if (storage.isReady()) {
                    val maxAge = MeasurementFlags.TRIGGER_URI_MAX_AGE
                    // A maximum age of 0 turns the cleanup off. Otherwise, rows whose timestamp
                    // differs from now by more than the age are deleted in either direction. For
                    // example, with an age of 86400000, a row 90000000 ms old is removed.
                    if ((maxAge.get(null) as Long) != 0L) {
                        val writableDatabase = storage.database()
                        val runtime = storage.runtime
                        val rowsDeleted = writableDatabase.delete(
                            "trigger_uris",
                            "abs(timestamp_millis - ?) > cast(? as integer)",
                            arrayOf(
                                System.currentTimeMillis().toString(),
                                maxAge.get(null).toString()
                            )
                        )
                        if (rowsDeleted > 0) {
                            val runtimeLogger = runtime.logger
                            MeasurementRuntime.requireComponent(runtimeLogger)
                            runtimeLogger.verbose.logValue(rowsDeleted, "Deleted stale trigger uris. rowsDeleted")
                        }
                    }
                }
                // The first run time is set only while it is still 0, so later runs keep the first
                // recorded value.
                if (e.uploadMetadata.firstRunTime.get() == 0L) {
                    val firstRunTime = e.uploadMetadata.firstRunTime
                    e.clock()
                    firstRunTime.set(System.currentTimeMillis())
                }
                // Processing starts only after initialization and cleanup have finished.
                e.startProcessing()
                return (Unit)
            }
            else -> {
                val e = target as MeasurementRuntime
                val utils = e.utils
                MeasurementRuntime.requireInitialized(utils)
                utils.checkOnWorkerThread()
                // Only an eligibility value of exactly 1 lets the registration go ahead; every
                // other value just logs a warning.
                if (utils.getTriggerEligibility() == 1L) {
                    val recorder = e.recorder
                    MeasurementRuntime.requireService(recorder)
                    recorder.checkOnWorkerThread()
                    val pendingTask = recorder.pendingTask
                    // Any pending recorder task is cancelled before a new RecorderTask with code 3
                    // is started on its own fresh thread.
                    if (pendingTask != null) {
                        pendingTask.cancel()
                    }
                    MeasurementRuntime.requireService(recorder)
                    val recorderTask = RecorderTask(recorder, 3)
                    val thread = Thread(recorderTask)
                    thread.start()
                } else {
                    val logger = e.logger
                    MeasurementRuntime.requireComponent(logger)
                    logger.warning.log("registerTrigger called but app not eligible")
                }
            }
        }
    }

    // Takes the pending job, processes it, and reschedules itself when more work is queued.
    private fun drainQueue() {
        val e = target as N_2
        var pending: ResultHolder? = null
        var status = 0
        synchronized(e) {
            pending = e.g
            status = e.h
            e.g = null
            e.i = false
        }

        // The taken value is processed only if ResultHolder.isValid accepts it, and it is closed
        // in finally even if processing throws.
        if (ResultHolder.isValid(pending)) {
            try {
                N_2.m(e, pending, status)
            } finally {
                ResultHolder.closeSafely(pending)
            }
        }
        var shouldReschedule = false
        // j is cleared and q() is evaluated under the same lock, so the reschedule decision
        // reflects the state at that moment.
        synchronized(e) {
            e.j = false
            shouldReschedule = e.q()
        }

        if (shouldReschedule) {
            // A reschedule builds a new TaskRunnable of kind 15 for the same target and runs it
            // through e.k.d, not on the current thread.
            e.k.d.execute(TaskRunnable(e, 15))
        }
    }

    @JvmField
    val kind: Int
    @JvmField
    val target: Any

    /**
     * Fixes the kind to 24, which calls startProcessing on the holder's owner.
     */
    public constructor(target: ServiceHolder, flag: Boolean) {
        this.kind = 24
        this.target = target
    }

    /**
     * Fixes the kind to 28, the controller initialization branch.
     */
    public constructor(target: MeasurementController, settings: ControllerSettings) {
        this.kind = 28
        this.target = target
    }

    /**
     * The kind and target are stored as given with no validation, so the caller is responsible for
     * pairing them correctly.
     */
    public constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }
}
