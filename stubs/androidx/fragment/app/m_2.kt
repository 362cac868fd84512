// Stand-in for androidx.fragment's DialogFragment: arguments, show under a tag, dialog and dismiss listener.
package androidx.fragment.app

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

open class m_2 {
    var arguments: Bundle? = null
    var manager: FragmentManager? = null
    var q0: Dialog? = null
    var i0 = DialogInterface.OnDismissListener { manager?.added?.values?.remove(this) }

    fun W(args: Bundle) {
        arguments = args
    }

    fun b0(manager: FragmentManager, tag: String) {
        this.manager = manager
        manager.pending.add(Runnable { manager.added[tag] = this })
    }
}
