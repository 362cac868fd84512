// Stand-in for Material's TextInputLayout: only its end layout `c` and that layout's end icon `p`.
package com.google.android.material.textfield

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout

class TextInputLayout(context: Context) : FrameLayout(context) {
    val c = EndLayout(context).also { addView(it) }

    class EndLayout(context: Context) : FrameLayout(context) {
        val p: CompoundButton = CheckBox(context).also { addView(it) }
    }
}
