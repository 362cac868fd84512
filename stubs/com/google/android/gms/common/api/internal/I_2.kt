// Stand-in for play-services' GoogleApiClient. Its sign-in service `b` is not rebuilt: a plain stand-in
// that answers every silent sign-in request with status 4 (sign-in required).
package com.google.android.gms.common.api.internal

import com.google.android.gms.common.api.Status

class I_2 {
    val b = SignInService()
    var connected = true
    var disconnectReason: String? = null

    fun disconnect(reason: String) {
        connected = false
        disconnectReason = reason
    }

    class SignInService {
        fun doRead(request: y_2): y_2 {
            request.setResult(Status(4, "SIGN_IN_REQUIRED", null, null))
            return request
        }
    }
}
