// Stand-in for react-native-fs' download: params `a`, result `c`; `a(task, params, result)` copies the URL to the file.
package com.rnfs

import java.io.File
import java.net.URL

class b_2(val a: Params) {
    val c = Result()

    class Params(val source: URL, val destination: File, val h: Callback)

    class Result {
        var exception: Exception? = null
        var bytesWritten = 0L
    }

    fun interface Callback {
        fun a(result: Result)
    }

    companion object {
        fun a(task: b_2, params: Params, result: Result) {
            params.source.openStream().use { input ->
                params.destination.outputStream().use { result.bytesWritten = input.copyTo(it) }
            }
        }
    }
}
