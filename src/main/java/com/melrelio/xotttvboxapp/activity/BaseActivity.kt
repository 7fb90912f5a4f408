/*
 * Opens the shared repository with the application context whenever an activity that extends this
 * class is created.
 */
package com.melrelio.xotttvboxapp.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.melrelio.xotttvboxapp.utils.Common

open class BaseActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Common.openRepo(applicationContext)
    }
}
