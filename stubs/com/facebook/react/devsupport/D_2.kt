// Stand-in for a React Native dev-support runnable: `g()` runs its action, `e` is its flag.
package com.facebook.react.devsupport

class D_2(private val action: Runnable) {
    var e = false

    fun g() = action.run()
}
