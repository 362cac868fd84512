// Stand-in for play-services' Status (the build leaves the real one out): a code, a message and a success test.
package com.google.android.gms.common.api

import android.app.PendingIntent
import connection.ConnectionStatus

class Status(val statusCode: Int, val statusMessage: String?, pendingIntent: PendingIntent?, connectionStatus: ConnectionStatus?) : Result {
    val isSuccess get() = statusCode <= 0

    override fun getStatus() = this

    companion object {
        val e = Status(0, null, null, null)
    }
}
