/*
 * The two states an AuthStateController moves between; Initial is its default.
 */
package auth

enum class AuthState { Initial, InProgress }
