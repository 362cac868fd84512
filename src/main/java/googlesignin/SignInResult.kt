/*
 * Pairs a possibly null sign-in account with the Status that the Result interface exposes.
 */
package googlesignin

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status

class SignInResult(val account: GoogleSignInAccount?, private val status: Status) : Result {
    override fun getStatus() = status
}
