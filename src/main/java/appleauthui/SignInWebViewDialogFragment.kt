/*
 * Subclass of m_2 that only adds a nullable, settable result callback.
 */
package appleauthui

import androidx.fragment.app.m_2
import applecallback.SignInResultCallback

class SignInWebViewDialogFragment : m_2() {
    var callback: SignInResultCallback? = null
}
