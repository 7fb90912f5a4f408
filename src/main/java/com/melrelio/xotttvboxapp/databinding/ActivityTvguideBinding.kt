/*
 * Inflates the guide activity's layout with no parent and exposes its root; the cast requires that
 * root to be a FrameLayout, and the private constructor leaves inflate as the only way in.
 */
package com.melrelio.xotttvboxapp.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.melrelio.xotttvboxapp.R

/**
 * The view binding of activity_tvguide.xml, in the form the generator writes.
 */
class ActivityTvguideBinding private constructor(val root: FrameLayout) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityTvguideBinding =
            ActivityTvguideBinding(inflater.inflate(R.layout.activity_tvguide, null, false) as FrameLayout)
    }
}
