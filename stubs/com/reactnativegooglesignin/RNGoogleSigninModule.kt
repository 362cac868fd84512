// Stand-in for the React Native Google sign-in module: its sign-in client, and the settled sign-in call.
package com.reactnativegooglesignin

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import googlesignin.SignInClient

class RNGoogleSigninModule(private val client: SignInClient) {
    var account: GoogleSignInAccount? = null
    var error: Exception? = null

    companion object {
        fun a(module: RNGoogleSigninModule) = module.client

        fun d(module: RNGoogleSigninModule, task: Task<GoogleSignInAccount?>) {
            if (task.isSuccessful) module.account = task.result else module.error = task.exception
        }
    }
}
