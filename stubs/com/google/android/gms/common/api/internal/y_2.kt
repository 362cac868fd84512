// Stand-in for play-services' BasePendingResult: `setResult` completes it and tells its listeners.
package com.google.android.gms.common.api.internal

import com.google.android.gms.common.api.Result

/**
 * A second setResult overwrites and notifies again, unlike play-services, which throws.
 */
open class y_2(val client: I_2, type: Int) {
    private var result: Result? = null
    private val listeners = ArrayList<(Result) -> Unit>()

    @Synchronized
    fun setResult(result: Result) {
        this.result = result
        listeners.forEach { it(result) }
    }

    @Synchronized
    fun addListener(listener: (Result) -> Unit) {
        val done = result
        if (done == null) listeners.add(listener) else listener(done)
    }
}
