/*
 * Pairs an integer result code with its message text, both fixed once constructed.
 */
package services

class ServiceResult(val code: Int, val message: String)
