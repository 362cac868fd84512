/*
 * Holds a state and an error code that updateState always sets together; shouldReset is true only
 * while the state is InProgress.
 */
package auth

import errors.ErrorCode

class AuthStateController(var state: AuthState = AuthState.Initial, var errorCode: ErrorCode = ErrorCode.NONE) {
    fun updateState(state: AuthState, error: ErrorCode) {
        this.state = state
        errorCode = error
    }

    fun shouldReset() = state == AuthState.InProgress
}
