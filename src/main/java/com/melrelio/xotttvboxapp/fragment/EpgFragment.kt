/*
 * loadRows reads the category's channels and their programmes for one six-hour window on an IO
 * thread, turns each into a text row and refreshes the grid that TextAdapter draws from rows. The
 * day and time-of-day indexes pick that window, and playingIndex ties one row to the single
 * VideoView, which clicks and keys switch and grow to full screen. Filter buttons, dialogs and
 * jump-to-live go through TVGuideActivity, and the dialogs hand the chosen index to the activity's
 * setters. Every lookup needs the view to exist, and loading needs the repository already open.
 */
package com.melrelio.xotttvboxapp.fragment

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.xotttvboxapp.R
import com.melrelio.xotttvboxapp.activity.CategoriesLayoutCompletedListener
import com.melrelio.xotttvboxapp.activity.ChannelsLayoutCompletedListener
import com.melrelio.xotttvboxapp.activity.ChannelsSmoothScrollConfig
import com.melrelio.xotttvboxapp.activity.TVGuideActivity
import com.melrelio.xotttvboxapp.model.LiveStreamsDBModel
import com.melrelio.xotttvboxapp.utils.AppConst
import com.melrelio.xotttvboxapp.utils.Common
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The programme guide of one category: its channels, each with the programmes of the selected day
 * and time of day, a player for the chosen channel and an options sidebar.
 */
class EpgFragment : Fragment() {

    /**
     * Visible to other classes; cleared in onDestroyView, and the uses here check for null, so
     * calls made after the view is gone do nothing.
     */
    var programGuideGrid: DpadRecyclerView? = null
    /**
     * One entry per channel, paired with its programme line for the current window; loadRows
     * replaces the whole list, and the adapter reads it through a lambda, so the new list shows
     * after notifyDataSetChanged.
     */
    private var rows = listOf<Pair<LiveStreamsDBModel, String>>()
    /**
     * 0 is today; dayStart adds this many days, and days() offers 0 to DAYS - 1.
     */
    private var daysIndex = 0
    /**
     * Which six-hour window, 0 to 3; it starts at the one holding the current hour, e.g. 14:30
     * gives 14 / 6 = 2, the 12:00 - 18:00 window.
     */
    private var timeOfDayIndex = currentTimeOfDayIndex()
    /**
     * Position in rows of the channel in the player, or -1 before anything plays or after a
     * category change that stops playback.
     */
    private var playingIndex = -1
    private var fullScreen = false
    /**
     * The player's layout params as inflated, kept so leaving full screen restores the small size.
     */
    private var smallPlayerParams: ViewGroup.LayoutParams? = null

    private val tvGuide get() = requireActivity() as TVGuideActivity
    /**
     * Read from the arguments on every access, so userChangedCategory takes effect by rewriting
     * them.
     */
    private val categoryId get() = arguments?.getString(TVGuideActivity.SELECTED_CATEGORY_ID)
    /**
     * Throws if the view is not created yet or the id is absent from it.
     */
    private fun <T : View> find(id: Int): T = requireView().findViewById<T>(id)!!

    val programGuideSelectedDate: String get() = days()[daysIndex]
    val programGuideSelectedTimeOfDay: String get() = TIMES_OF_DAY[timeOfDayIndex]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_epg, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val categories = find<DpadRecyclerView>(R.id.categories)
        categories.addOnLayoutCompletedListener(CategoriesLayoutCompletedListener())
        // Category list: the entry whose id matches the arguments is marked selected, and a click
        // hands its id and name to the activity.
        categories.adapter = TextAdapter({ tvGuide.liveListDetailAvailable.orEmpty() }, {
            "${it.liveStreamCategoryName} (${it.liveStreamCounter})"
        }, { it.liveStreamCategoryID == categoryId }) {
            tvGuide.handleCategoryClick(it.liveStreamCategoryID, it.liveStreamCategoryName)
        }
        val grid = find<DpadRecyclerView>(R.id.programguide_grid)
        grid.addOnLayoutCompletedListener(ChannelsLayoutCompletedListener())
        grid.setSmoothScrollBehavior(ChannelsSmoothScrollConfig(LinearInterpolator()))
        // Channel grid: each row shows the channel name above its programme line; indexOf scans
        // rows for the row's position, which marks the playing row and gives onChannelClick its
        // index.
        grid.adapter = TextAdapter({ rows }, { "${it.first.name}\n${it.second}" }, { rows.indexOf(it) == playingIndex }) {
            onChannelClick(rows.indexOf(it))
        }
        programGuideGrid = grid
        smallPlayerParams = find<View>(R.id.player).layoutParams
        // These filter labels and the sidebar entries below do the same things, each asking the
        // activity to show a dialog or jump to live.
        find<View>(R.id.programguide_day_filter).setOnClickListener { tvGuide.showProgramGuideDateDialog() }
        find<View>(R.id.programguide_time_of_day_filter).setOnClickListener { tvGuide.showProgramGuideTimeOfDayDialog() }
        find<View>(R.id.cl_day_filter).setOnClickListener { tvGuide.showProgramGuideDateDialog() }
        find<View>(R.id.cl_time_of_day).setOnClickListener { tvGuide.showProgramGuideTimeOfDayDialog() }
        find<View>(R.id.cl_jump_to_live).setOnClickListener { tvGuide.autoScrollToCurrentProgram() }
        find<View>(R.id.options).setOnClickListener {
            find<View>(R.id.sidebar).visibility = View.VISIBLE
            find<View>(R.id.cl_jump_to_live).requestFocus()
        }
        showFilters()
        // Focus moves to the first row only once its data is in.
        loadRows { focusRow(0) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        programGuideGrid = null
    }

    private fun showFilters() {
        find<TextView>(R.id.programguide_day_filter).text = tvGuide.getProgramGuideSelectedDate()
        find<TextView>(R.id.programguide_time_of_day_filter).text = tvGuide.getProgramGuideSelectedTimeOfDay()
    }

    /**
     * Reads the category's channels and their programmes in the selected window off the main thread
     * while the loader shows.
     */
    private fun loadRows(then: () -> Unit = {}) {
        // Midnight of the chosen day plus six hours per index, e.g. day 1 and index 2 give
        // tomorrow 12:00; the window ends six hours later.
        val from = dayStart(daysIndex) + timeOfDayIndex * WINDOW_MILLIS
        // Captured before the launch, so the load uses the category current when it began.
        val category = categoryId
        val loader = find<View>(R.id.loader)
        loader.visibility = View.VISIBLE
        // Tied to the view's lifecycle, so a load still running when the view is destroyed is
        // cancelled before it touches views.
        viewLifecycleOwner.lifecycleScope.launch {
            rows = withContext(Dispatchers.IO) {
                // The repository must already be open, e.g. through Common.openRepo.
                val repo = Common.getRepo()!!
                val time = SimpleDateFormat("HH:mm", Locale.getDefault())
                // Each programme becomes start time and title, joined by three spaces, e.g. "20:00
                // News   21:00 Film"; a channel with none in the window gets an empty line.
                repo.getLiveStreams(category).map { channel ->
                    channel to repo.getProgrammes(channel.epgChannelId, from, from + WINDOW_MILLIS)
                        .joinToString("   ") { "${time.format(Date(it.first))} ${it.second}" }
                }
            }
            loader.visibility = View.GONE
            programGuideGrid?.adapter?.notifyDataSetChanged()
            then()
        }
    }

    private fun focusRow(position: Int) {
        val grid = programGuideGrid ?: return
        // Scroll first, then focus after the next layout pass, once the holder exists; if the row
        // still has no holder, focus stays where it was.
        grid.scrollToPosition(position)
        grid.post { grid.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus() }
    }

    private fun onChannelClick(position: Int) {
        // Clicks during a load are ignored, since rows is about to be replaced.
        if (tvGuide.checkLoaderisVisible()) return
        // A second click on the playing channel opens full screen; any other row starts that
        // channel.
        if (position == playingIndex && tvGuide.isChannelPlaying) setFullScreen(true) else play(position)
    }

    /**
     * Plays the row's channel at its address in the panel's live-stream form.
     */
    private fun play(position: Int) {
        val prefs = Common.loginPrefs(requireContext())
        val server = prefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "")
        val username = prefs.getString(AppConst.LOGIN_PREF_USERNAME, "")
        val password = prefs.getString(AppConst.LOGIN_PREF_PASSWORD, "")
        val player = find<VideoView>(R.id.player)
        // E.g. streamId 42 plays server/live/username/password/42.ts; missing prefs fall back to
        // empty segments.
        player.setVideoURI(Uri.parse("$server/live/$username/$password/${rows[position].first.streamId}.ts"))
        player.start()
        val previous = playingIndex
        playingIndex = position
        tvGuide.isChannelPlaying = true
        // Both rows are redrawn: the old one loses its mark and the new one gains it.
        programGuideGrid?.adapter?.run {
            notifyItemChanged(previous)
            notifyItemChanged(position)
        }
    }

    private fun setFullScreen(on: Boolean) {
        fullScreen = on
        // Full screen swaps in match-parent FrameLayout params, so the player's parent must be a
        // FrameLayout; leaving restores the saved params.
        find<View>(R.id.player).layoutParams =
            if (on) FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            else smallPlayerParams
        // INVISIBLE rather than GONE keeps the guide laid out, so its rows and scroll stay as they
        // were.
        find<View>(R.id.epg_content).visibility = if (on) View.INVISIBLE else View.VISIBLE
        if (!on) focusRow(playingIndex)
    }

    fun isPlayerInFullScreen() = fullScreen

    fun onBackPress() {
        if (fullScreen) setFullScreen(false)
    }

    /**
     * In full screen: up and down play the previous and next channel, back leaves full screen.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handled keys return true even when nothing changes, e.g. UP on row 0; with playingIndex
        // -1, DOWN plays row 0 whenever rows is not empty.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> if (playingIndex > 0) play(playingIndex - 1)
            KeyEvent.KEYCODE_DPAD_DOWN -> if (playingIndex < rows.size - 1) play(playingIndex + 1)
            KeyEvent.KEYCODE_BACK -> onBackPress()
            else -> return false
        }
        return true
    }

    /**
     * Key-up for the same three keys is consumed too, so it does not reach other handlers.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean =
        keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BACK

    fun userChangedCategory(liveStreamCategoryID: String?, liveStreamCategoryName: String?, keepPlaying: Boolean) {
        // Rewriting the arguments changes what categoryId returns for the reload and for the
        // category list's mark.
        requireArguments().putString(TVGuideActivity.SELECTED_CATEGORY_ID, liveStreamCategoryID)
        requireArguments().putString(TVGuideActivity.SELECTED_CATEGORY_NAME, liveStreamCategoryName)
        if (!keepPlaying) {
            find<VideoView>(R.id.player).stopPlayback()
            playingIndex = -1
        }
        find<RecyclerView>(R.id.categories).adapter?.notifyDataSetChanged()
        loadRows { focusRow(0) }
    }

    fun checkLoaderisVisible() = find<View>(R.id.loader).visibility == View.VISIBLE

    fun checkSidebarIsOpen() = find<View>(R.id.sidebar).visibility == View.VISIBLE

    fun hideOptionsSidebar(animate: Boolean) {
        val sidebar = find<View>(R.id.sidebar)
        // Runs after the fade or at once: hides the sidebar, restores full opacity for the next
        // open and puts focus back on the options button.
        val close = Runnable {
            sidebar.visibility = View.GONE
            sidebar.alpha = 1f
            find<View>(R.id.options).requestFocus()
        }
        if (animate) sidebar.animate().alpha(0f).setDuration(200).withEndAction(close) else close.run()
    }

    fun shouldResetFocusToTop(): Boolean {
        // False when no grid row has focus; true only when a row below the first has it.
        val focused = programGuideGrid?.focusedChild ?: return false
        return programGuideGrid!!.getChildAdapterPosition(focused) > 0
    }

    fun resetFocusToTop() = focusRow(0)

    /**
     * Today and the window that holds now, then the playing channel's row (else the first).
     */
    fun autoScrollToBestProgramme() {
        daysIndex = 0
        timeOfDayIndex = currentTimeOfDayIndex()
        showFilters()
        // maxOf turns -1, nothing playing, into row 0.
        loadRows { focusRow(maxOf(playingIndex, 0)) }
    }

    fun getCurrentlySelectedEPGDaysFilterIndex() = daysIndex

    /**
     * Position must be 0 to DAYS - 1, since the date label indexes days() with it.
     */
    fun setCurrentlySelectedEPGDaysFilterIndex(position: Int) {
        daysIndex = position
        showFilters()
        loadRows()
    }

    fun getCurrentlySelectedEPGTimeOfDayFilterIndex() = timeOfDayIndex

    fun setCurrentlySelectedEPGTimeOfDayFilterIndex(position: Int) {
        timeOfDayIndex = position
        showFilters()
        loadRows()
    }

    /**
     * The checked item and the chosen index both go through the activity, not the fields here.
     */
    fun showEPGDaysDialog() = showChoiceDialog(R.string.day_filter, days(), tvGuide.getCurrentlySelectedEPGDaysFilterIndex()) {
        tvGuide.setCurrentlySelectedEPGDaysFilterIndex(it)
    }

    fun showEPGTimeOfDayDialog() =
        showChoiceDialog(R.string.time_of_day, TIMES_OF_DAY, tvGuide.getCurrentlySelectedEPGTimeOfDayFilterIndex()) {
            tvGuide.setCurrentlySelectedEPGTimeOfDayFilterIndex(it)
        }

    private fun showChoiceDialog(title: Int, choices: List<String>, checked: Int, choose: (Int) -> Unit) {
        tvGuide.showShadowBehindDialog()
        // The shadow shows while the dialog is up; the dismiss listener hides it whether the user
        // picks, cancels or presses back.
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setSingleChoiceItems(choices.toTypedArray(), checked) { dialog, which ->
                dialog.dismiss()
                choose(which)
            }
            .setOnDismissListener { tvGuide.hideShadowBehindDialog() }
            .show()
    }

    fun showShadowBehindDialog() {
        find<View>(R.id.shadow).visibility = View.VISIBLE
    }

    fun hideShadowBehindDialog() {
        find<View>(R.id.shadow).visibility = View.GONE
    }

    /**
     * A list of focusable text items; the selected one is marked.
     */
    private class TextAdapter<T>(
        val items: () -> List<T>,
        val text: (T) -> String,
        val selected: (T) -> Boolean,
        val click: (T) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * items() is called on every count and bind, so the adapter reads the caller's current
         * list.
         */
        override fun getItemCount() = items().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context, null, 0, R.style.GuideItem).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items()[position]
            (holder.itemView as TextView).text = text(item)
            holder.itemView.isSelected = selected(item)
            // The listener captures this item, so a click acts on what the row showed when bound.
            holder.itemView.setOnClickListener { click(item) }
        }
    }

    companion object {
        private const val DAYS = 7
        /**
         * 6 * 60 * 60 * 1000 = 21,600,000 ms, one of four windows per day.
         */
        private const val WINDOW_MILLIS = 6 * 60 * 60 * 1000L
        /**
         * Labels 00:00 - 06:00, 06:00 - 12:00, 12:00 - 18:00 and 18:00 - 24:00.
         */
        private val TIMES_OF_DAY = List(4) { "%02d:00 - %02d:00".format(it * 6, it * 6 + 6) }

        /**
         * E.g. 23:10 gives 23 / 6 = 3, the last window.
         */
        private fun currentTimeOfDayIndex() = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6

        /**
         * Time fields are zeroed first and days added after, giving local midnight index days from
         * today; Calendar rolls over month and year ends.
         */
        private fun dayStart(index: Int) = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_YEAR, index)
        }.timeInMillis

        /**
         * Weekday, day number and short month in the device locale, one label per day from today.
         */
        private fun days() = List(DAYS) { SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(Date(dayStart(it))) }

        fun newInstance(categoryId: String?, categoryName: String?) = EpgFragment().apply {
            arguments = Bundle().apply {
                putString(TVGuideActivity.SELECTED_CATEGORY_ID, categoryId)
                putString(TVGuideActivity.SELECTED_CATEGORY_NAME, categoryName)
            }
        }
    }
}
