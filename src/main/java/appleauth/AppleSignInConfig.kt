/*
 * Plain holder of six sign-in request values; only the nonce may be null.
 */
package appleauth

class AppleSignInConfig(
    val clientId: String,
    val redirectUri: String,
    val responseType: String,
    val scope: String,
    val state: String,
    val nonce: String?,
)
