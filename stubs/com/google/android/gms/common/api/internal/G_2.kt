// Stand-in for a play-services runnable: `g()` runs its action; `b` is its API client.
package com.google.android.gms.common.api.internal

class G_2(val b: I_2, private val action: Runnable) {
    fun g() = action.run()
}
