// Stand-in for play-services' GoogleSignInAccount: `q` its expiry in seconds.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount(val q: Long)
