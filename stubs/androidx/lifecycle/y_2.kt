// Stand-in for androidx.lifecycle's LiveData: lock `a`, pending value `f`, "not set" sentinel `k`, `i` sets the value.
package androidx.lifecycle

class y_2 {
    val a = Any()
    var f: Any? = k
    var value: Any? = null

    fun i(value: Any?) {
        this.value = value
    }

    companion object {
        val k = Any()
    }
}
