/*
 * Wraps a context, options and a mode, and creates its own I_2 instance at construction.
 * resultConverter takes the possibly null account out of a SignInResult.
 */
package googlesignin

import android.content.Context
import com.google.android.gms.common.api.internal.I_2

class SignInClient(private val context: Context, val apiOptions: Any, private val mode: Int) {
    private val client = I_2()

    fun asGoogleApiClient() = client

    fun getApplicationContext(): Context = context.applicationContext

    fun signInMode() = mode

    companion object {
        val resultConverter = { result: SignInResult -> result.account }
    }
}
