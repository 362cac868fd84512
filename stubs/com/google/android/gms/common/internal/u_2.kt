// Stand-in for play-services' internal helpers: `g` checkNotNull, `k` equals, `m` a pending result as a Task.
package com.google.android.gms.common.internal

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.internal.s_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

object u_2 {
    fun <T> g(value: T?): T = Preconditions.checkNotNull(value)

    fun k(a: Any?, b: Any?) = Objects.equal(a, b)

    @Suppress("UNCHECKED_CAST")
    fun <R : Result, T> m(pending: s_2, converter: (R) -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        pending.a.addListener {
            // Failures always become a plain ApiException; play-services gives a
            // ResolvableApiException when the status has a resolution.
            if (it.status.isSuccess) source.setResult(converter(it as R)) else source.setException(ApiException(it.status))
        }
        return source.task
    }
}
