package com.melrelio.xotttvboxapp.activity

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

/**
 * Smooth scroll configuration using the given linear interpolator and a fixed duration
 */
class ChannelsSmoothScrollConfig(
    private val linearInterpolator: LinearInterpolator
) : DpadRecyclerView.SmoothScrollByBehavior {

    /**
     * The same interpolator serves every scroll, whatever dx and dy are.
     */
    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
        return linearInterpolator
    }

    /**
     * Duration is fixed at 150 for any distance, so longer scrolls move faster.
     */
    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
        return 150
    }
}
