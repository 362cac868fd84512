/*
 * Robolectric tests for three sign-in flows, each started through run with a number. The Apple
 * flow's attempt parameters are read back from the dialog the stub FragmentManager holds. The
 * auth-state case checks a reset to Initial. The Google silent sign-in case either reuses the
 * account saved in GoogleSignInStorage or ends with status code 4.
 */
package app.task

import android.accounts.Account
import android.os.Looper
import android.os.Parcel
import androidx.fragment.app.FragmentManager
import appleauth.*
import appleauthui.SignInWebViewDialogFragment
import applecallback.SignInResultCallback
import auth.*
import com.google.android.gms.auth.api.signin.*
import com.google.android.gms.common.api.ApiException
import com.reactnativegooglesignin.RNGoogleSigninModule
import errors.ErrorCode
import googlesignin.SignInClient
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.GoogleSignInStorage

@RunWith(RobolectricTestRunner::class)
class SignInKindsTest {
    private fun appleSignIn(nonce: String): AppleSignInParams {
        val manager = FragmentManager()
        val callback = object : SignInResultCallback {}
        // The dialog appears in manager.added only after y drains the pending actions, because the
        // stub's show queues the add.
        run(GoogleSignInStorage(manager, AppleSignInConfig("id", "https://r", "code", "email", "s", nonce), callback), 2)
        manager.y(true)
        // The escaped dollar keeps the key's text literally as $id instead of interpolating a
        // value.
        val dialog = manager.added["SignInWithAppleButton-\$id-SignInWebViewDialogFragment"] as SignInWebViewDialogFragment
        assertSame(callback, dialog.callback)
        return dialog.arguments!!.getParcelable("authenticationAttempt")!!
    }

    @Test
    fun appleSignInDialogIsShownWithTheAuthorizeUrl() {
        val params = appleSignIn("n")
        assertEquals(
            "https://appleid.apple.com/auth/authorize?client_id=id&redirect_uri=https%3A%2F%2Fr&response_type=code" +
                "&scope=email&response_mode=form_post&state=s&nonce=n",
            params.authenticationUri,
        )
        // A blank nonce drops the nonce parameter from the URL.
        assertFalse(appleSignIn(" ").authenticationUri.contains("nonce"))
        val parcel = Parcel.obtain()
        params.writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0)
        val copy = AppleSignInParams.CREATOR.createFromParcel(parcel)
        assertEquals(listOf(params.authenticationUri, "https://r", "s"), listOf(copy.authenticationUri, copy.redirectUri, copy.state))
    }

    @Test
    fun authStateResetsOnlyDuringAnAttempt() {
        val attempt = AuthStateController(AuthState.InProgress, ErrorCode.NONE)
        run(attempt, 3)
        assertEquals(AuthState.Initial, attempt.state)
        val idle = AuthStateController()
        run(idle, 3)
        assertEquals(AuthState.Initial, idle.state)
    }

    private fun options(idToken: Boolean = false, serverId: String? = null, vararg scopes: String) =
        GoogleSignInOptions(Account("a", "b"), idToken, false, serverId, scopes.toList())

    // The account that the module got, or the status code of its error.
    private fun silentSignIn(saved: GoogleSignInOptions?, requested: GoogleSignInOptions, expiry: Long = 1000, mode: Int = 3): Any {
        val storage = GoogleSignInStorage.getInstance(context())
        // Expiry is in seconds from now; the default of 1000 is about 16 minutes.
        storage.second = GoogleSignInAccount(System.currentTimeMillis() / 1000 + expiry)
        storage.third = saved
        val module = RNGoogleSigninModule(SignInClient(context(), requested, mode))
        run(module, 7)
        // Runs queued main-looper tasks so the result is delivered before account or error is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // The stub API client answers every request with status 4, so 4 means the saved account
        // was not reused.
        return module.account ?: (module.error as ApiException).statusCode
    }

    @Test
    fun silentSignInReusesAFitSavedAccountElseAnswersSignInRequired() {
        val account = silentSignIn(options(), options())
        assertSame(GoogleSignInStorage.getInstance(context()).second, account)
        assertEquals(4, silentSignIn(null, options()))
        assertEquals(4, silentSignIn(null, options(), mode = 1))
    }

    @Test
    fun savedAccountMustCoverScopesIdTokenAndExpiry() {
        // An account expiring in 300 seconds is refused, while one expiring in 1000 seconds is
        // reused.
        assertEquals(4, silentSignIn(options(), options(), expiry = 300))
        // The saved scopes must include every requested scope; extra saved scopes are accepted.
        assertEquals(4, silentSignIn(options(false, null, "a"), options(false, null, "a", "b")))
        assertNotEquals(4, silentSignIn(options(false, null, "a", "b"), options(false, null, "a")))
        // An id-token request needs a saved account that also had an id token, with the same
        // server client id.
        assertEquals(4, silentSignIn(options(false, "x"), options(true, "x")))
        assertEquals(4, silentSignIn(options(true, "y"), options(true, "x")))
        assertNotEquals(4, silentSignIn(options(true, "x"), options(true, "x")))
    }
}
