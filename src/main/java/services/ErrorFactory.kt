/*
 * Builds an ErrorEvent from its three parts without any checks.
 */
package services

object ErrorFactory {
    fun create(reason: Int, operation: Int, result: ServiceResult) = ErrorEvent(reason, operation, result)
}
