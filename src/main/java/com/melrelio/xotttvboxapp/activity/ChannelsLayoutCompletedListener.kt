package com.melrelio.xotttvboxapp.activity

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

/**
 * An OnLayoutCompletedListener that ignores layout completion.
 */
class ChannelsLayoutCompletedListener : DpadRecyclerView.OnLayoutCompletedListener {
    /**
     * The body is empty, so nothing reacts when the channels list finishes layout.
     */
    override fun onLayoutCompleted(state: RecyclerView.State) {
        // Do nothing
    }
}
