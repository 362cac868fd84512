// Stand-in for androidx.fragment's FragmentManager: its pending actions and the fragments added by tag.
package androidx.fragment.app

class FragmentManager {
    val pending = ArrayList<Runnable>()
    val added = HashMap<String, m_2>()

    fun y(allowStateLoss: Boolean) {
        while (pending.isNotEmpty()) pending.removeAt(0).run()
    }
}
