/*
 * Debug logger with a fixed tag; logger is the shared GoogleSignIn instance.
 */
package signin

import android.util.Log

class SignInLog(private val tag: String) {
    fun debug(message: String) {
        Log.d(tag, message)
    }

    companion object {
        val logger = SignInLog("GoogleSignIn")
    }
}
