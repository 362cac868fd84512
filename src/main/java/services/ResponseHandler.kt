/*
 * Pairs a ServiceClient with a listener that receives each reported result.
 */
package services

import java.util.function.Consumer

class ResponseHandler(val client: ServiceClient, private val listener: Consumer<ServiceResult>) {
    fun notifyResult(result: ServiceResult) = listener.accept(result)
}
