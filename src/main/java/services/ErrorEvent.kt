/*
 * Value record of a reason, an operation and a ServiceResult; equality compares all three.
 */
package services

data class ErrorEvent(val reason: Int, val operation: Int, val result: ServiceResult)
