/*
 * Binder that stores each incoming Bundle under a lock and posts a TaskRunnable to the owner's
 * worker. It accepts every transaction code and always returns true.
 */
package services

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import app.task.TaskRunnable
import measurement.MeasurementController

class ServiceHolder(val owner: MeasurementController) : Binder() {
    val requests = ArrayList<Bundle>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Uses this class's loader so that the Bundle's contents can be unparceled.
        synchronized(requests) { requests.add(data.readBundle(javaClass.classLoader)!!) }
        owner.worker().post(TaskRunnable(this, true))
        return true
    }
}
