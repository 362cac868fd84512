/*
 * Mutable box holding a single nullable connection value of any type.
 */
package clients

class ClientHolder(var connection: Any?)
