/*
 * Three loosely typed slots behind a lazily created, synchronized singleton. The context argument
 * does not change which instance is returned.
 */
package signin

import android.content.Context

class GoogleSignInStorage(var first: Any? = null, var second: Any? = null, var third: Any? = null) {
    companion object {
        private var instance: GoogleSignInStorage? = null

        @Synchronized
        fun getInstance(context: Context) = instance ?: GoogleSignInStorage().also { instance = it }
    }
}
