/*
 * Dismisses the dialog when Back is pressed and reports that key as handled.
 */
package com.melrelio.xotttvboxapp.activity

import android.content.DialogInterface
import android.view.KeyEvent

class MaxConnectionsKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog?.dismiss()
            return true
        }
        // Other keys return false so the dialog handles them normally.
        return false
    }
}
