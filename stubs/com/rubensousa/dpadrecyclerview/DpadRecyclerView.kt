// Stand-in for the DpadRecyclerView library (a RecyclerView for TV D-pad navigation), which no registry
// here serves. It keeps only what the guide uses: a vertical list that calls each registered layout
// listener after every layout pass and runs its smooth scrolls with the registered interpolator and
// duration.
package com.rubensousa.dpadrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class DpadRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    interface OnLayoutCompletedListener {
        fun onLayoutCompleted(state: RecyclerView.State)
    }

    interface SmoothScrollByBehavior {
        fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator
        fun configSmoothScrollByDuration(dx: Int, dy: Int): Int
    }

    private val layoutCompletedListeners = ArrayList<OnLayoutCompletedListener>()
    private var smoothScrollBehavior: SmoothScrollByBehavior? = null

    init {
        // Always a vertical LinearLayoutManager in this stub, unlike the library, which installs
        // its own pivot-based layout manager. The layout listeners fire only through this manager.
        layoutManager = object : LinearLayoutManager(context) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                layoutCompletedListeners.forEach { it.onLayoutCompleted(state) }
            }
        }
    }

    fun addOnLayoutCompletedListener(listener: OnLayoutCompletedListener) {
        layoutCompletedListeners.add(listener)
    }

    fun setSmoothScrollBehavior(behavior: SmoothScrollByBehavior) {
        smoothScrollBehavior = behavior
    }

    override fun smoothScrollBy(dx: Int, dy: Int) {
        val behavior = smoothScrollBehavior ?: return super.smoothScrollBy(dx, dy)
        smoothScrollBy(
            dx, dy,
            behavior.configSmoothScrollByInterpolator(dx, dy),
            behavior.configSmoothScrollByDuration(dx, dy)
        )
    }
}
