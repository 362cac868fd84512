/*
 * Posts a TaskRunnable of kind 26 to the worker after the given delay in milliseconds.
 */
package measurement

import app.task.TaskRunnable

class UploadTask(val client: MeasurementClient) {
    fun scheduleUpload(delay: Long) {
        client.service.runtime.worker.postDelayed(TaskRunnable(this, 26), delay)
    }
}
