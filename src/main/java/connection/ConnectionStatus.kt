/*
 * Immutable wrapper around a single integer status code.
 */
package connection

class ConnectionStatus(val code: Int)
