/*
 * ServiceConnection that keeps its MeasurementService's binder current and hands follow-up work to
 * the worker. On connect it posts a MeasurementRunnable that drains the calls queued while
 * unbound. On disconnect it clears the binder and posts a TaskRunnable of kind 25. The binder is
 * set under the queue lock, so MeasurementService.post either queues a call before the drain is
 * posted or sees the binder and sends the call directly.
 */
package measurement

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.task.TaskRunnable

class MeasurementClient(val service: MeasurementService) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        synchronized(service.queue) { service.binder = binder }
        service.runtime.worker.post(MeasurementRunnable(service, 2))
    }

    override fun onServiceDisconnected(name: ComponentName) {
        service.binder = null
        service.runtime.worker.post(TaskRunnable(this, 25))
    }
}
