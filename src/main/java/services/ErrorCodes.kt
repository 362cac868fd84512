/*
 * Shared ServiceResult with code -1, used as the service error result.
 */
package services

object ErrorCodes {
    val SERVICE_ERROR = ServiceResult(-1, "Service error")
}
