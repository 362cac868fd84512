/*
 * Sends its Bundle as a one-way binder transaction, or skips the send while no binder is set. The
 * Parcel is recycled even if writing or sending throws.
 */
package measurement

import android.os.Bundle
import android.os.IBinder
import android.os.Parcel

class ServiceCallRunnable(private val service: MeasurementService, private val request: Bundle, kind: Int) : Runnable {
    override fun run() {
        val data = Parcel.obtain()
        try {
            data.writeBundle(request)
            service.binder?.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
