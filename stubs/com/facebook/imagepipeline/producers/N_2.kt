// Stand-in for Fresco's JobScheduler: pending job `g` with status `h`, flags queued `i` and running `j`, executor `k.d`.
package com.facebook.imagepipeline.producers

import java.util.concurrent.Executor
import results.ResultHolder

class N_2(val k: Executors, private val handler: (ResultHolder?, Int) -> Unit) {
    var g: ResultHolder? = null
    var h = 0
    var i = false
    var j = false

    fun q(): Boolean {
        if (!i || j) return false
        j = true
        return true
    }

    class Executors(val d: Executor)

    companion object {
        fun m(scheduler: N_2, holder: ResultHolder?, status: Int) = scheduler.handler(holder, status)
    }
}
