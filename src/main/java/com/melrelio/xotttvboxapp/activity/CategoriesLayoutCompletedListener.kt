/*
 * Supplies a DpadRecyclerView layout-completed listener whose callback does nothing, so finished
 * layout passes trigger no work.
 */
package com.melrelio.xotttvboxapp.activity

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class CategoriesLayoutCompletedListener : DpadRecyclerView.OnLayoutCompletedListener {
    override fun onLayoutCompleted(state: RecyclerView.State) {
        // Do nothing
    }
}
