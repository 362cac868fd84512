/*
 * Error codes; NONE is the only value and AuthStateController's default.
 */
package errors

enum class ErrorCode { NONE }
