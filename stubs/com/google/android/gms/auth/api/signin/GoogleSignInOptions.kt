// Stand-in for play-services' GoogleSignInOptions: account `c`, id token requested `d`, force code for
// refresh token `e`, server client id `p`, scopes `N()`.
package com.google.android.gms.auth.api.signin

import android.accounts.Account

class GoogleSignInOptions(val c: Account?, val d: Boolean, val e: Boolean, val p: String?, private val scopes: List<String>) {
    fun N() = scopes
}
