/*
 * Pairs a ListView with an AutoScroller and state flags. shouldAnimate is true only when the
 * velocity is nonzero and the list can still scroll in its direction (down for positive, up for
 * negative).
 */
package scroll

import android.view.View
import android.widget.ListView

class ScrollController(val listView: ListView) {
    val target: View = listView
    val scroller = AutoScroller()
    var animating = false
    var needsReset = false
    var needsCancel = false

    fun shouldAnimate(): Boolean {
        val velocity = scroller.velocity
        return velocity != 0f && listView.canScrollList(if (velocity > 0) 1 else -1)
    }
}
