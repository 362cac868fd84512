// Stand-in for a play-services connection: `i` is its listener of connection results.
package com.google.android.gms.common.api.internal

import connection.ConnectionStatus

class Q_2(val i: Listener) {
    fun interface Listener {
        fun f(status: ConnectionStatus)
    }
}
