// Stand-in for react-native-fs' upload: params `a`, result `b`; `a(task, params)` POSTs the file to the URL.
package com.rnfs

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends the file as a raw POST body, unlike react-native-fs, which builds a multipart upload.
 */
class k(val a: Params) {
    val b = Result()

    class Params(val file: File, val url: URL, val g: Callback)

    class Result {
        var exception: Exception? = null
        var responseCode = 0
    }

    fun interface Callback {
        fun b(result: Result)
    }

    companion object {
        fun a(task: k, params: Params) {
            val connection = params.url.openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { out -> params.file.inputStream().use { it.copyTo(out) } }
                task.b.responseCode = connection.responseCode
            } finally {
                connection.disconnect()
            }
        }
    }
}
