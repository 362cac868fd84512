/*
 * Subclass of y_2 built from an I_2 and the constant 1, which also keeps a context and sign-in
 * options.
 */
package signin

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.internal.I_2
import com.google.android.gms.common.api.internal.y_2

class SilentSignInOperation(client: I_2, val context: Context, val options: GoogleSignInOptions) : y_2(client, 1)
