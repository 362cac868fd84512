// Stand-in for an androidx.fragment runnable: `d()` runs the deferred action it was built with.
package androidx.fragment.app

class i_2(private val action: Runnable) {
    fun d() = action.run()
}
