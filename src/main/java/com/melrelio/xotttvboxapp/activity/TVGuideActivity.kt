/*
 * Runs the TV guide screen. Live categories are loaded on an IO thread, two custom entries are put
 * in front of them, a starting category is picked, and an EpgFragment is attached under the tag
 * "epg_fragment". Almost every public method looks that fragment up by tag and forwards to it.
 * Most wrap the lookup in try/catch and fall back to a default, but some have no guard and throw
 * if the fragment is not attached yet. Key events go to the fragment while it reports full screen.
 * Otherwise the activity throttles up/down, moves focus from the filters into the grid, and closes
 * the sidebar on left or right. Back uses OnBackInvokedDispatcher on Android 13+ and KEYCODE_BACK
 * in onKeyDown otherwise.
 */
package com.melrelio.xotttvboxapp.activity

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.melrelio.xotttvboxapp.R
import com.melrelio.xotttvboxapp.databinding.ActivityTvguideBinding
import com.melrelio.xotttvboxapp.fragment.EpgFragment
import com.melrelio.xotttvboxapp.model.LiveStreamCategoryIdDBModel
import com.melrelio.xotttvboxapp.utils.AppConst
import com.melrelio.xotttvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TVGuideActivity : BaseActivity() {

    private var binding: ActivityTvguideBinding? = null
    private var loginSharedPreferences: SharedPreferences? = null

    /**
     * Public flag that both onCreate and handleCategoryClick reset to false, so a category change
     * always starts with no channel marked as playing.
     */
    var isChannelPlaying = false

    private var liveStreamSelectedCategoryID: String? = null
    private var liveStreamSelectedCategoryName: String? = null
    var liveListDetail: ArrayList<LiveStreamCategoryIdDBModel>? = null
    /**
     * After a successful load this points to the same list object as liveListDetail, not a copy,
     * so clearing one empties both.
     */
    var liveListDetailAvailable: ArrayList<LiveStreamCategoryIdDBModel>? = null

    var ref: DatabaseReference? = null
    /**
     * Up and down share this timestamp. Example: down accepted at t=1000, then up at t=1200 gives
     * 200 < 250 and is swallowed, and up at t=1260 is accepted. A swallowed press does not move
     * the timestamp.
     */
    private var DPADLastPressTime: Long = 0
    private val DpadPauseTime = 250
    var shouldBlockLeftRightDPADEvent = false

    /**
     * Each back press unwinds one level: close the options sidebar, else reset focus to the top,
     * else finish. Before the fragment is attached (for example in M3U mode), back finishes.
     */
    private fun backPressed() {
        // Back steps through one level per press: close the sidebar, else reset focus to the top,
        // else finish. With no fragment attached (for example in M3U mode, or before the commit
        // has run), back just finishes. Any exception from the fragment calls ends the press with
        // nothing done.
        try {
            if (supportFragmentManager.findFragmentByTag("epg_fragment") == null) {
                finish()
                return
            }
            if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkSidebarIsOpen()) {
                (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(true)
                return
            }
            if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).shouldResetFocusToTop()) {
                resetFocusToTop()
                return
            }
            finish()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Only API 33+ registers a callback. There, full screen sends back to the fragment's
     * onBackPress and otherwise to backPressed. Older versions are handled through KEYCODE_BACK in
     * onKeyDown.
     */
    private fun handleBackPress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                if (fullScreen()) {
                    onBackPressInActivity()
                } else {
                    backPressed()
                }
            }
        }
    }

    /**
     * Starts on Main, switches to IO for the repository work, then resumes on Main so the fragment
     * transaction is committed on the UI thread.
     */
    private fun loadCategoriesFromDB() = lifecycleScope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            try {
                liveListDetailAvailable?.clear()
                // If the repository returns null, both add calls do nothing,
                // liveListDetailAvailable ends up null and no fragment is loaded. If the stream
                // count is null, the !! throws before the assignment and the catch leaves the
                // previous value in place.
                liveListDetail = Common.getRepo()?.getAllLiveCategories()
                // Adding Custom -> All and Favourite channel categories here :-)
                val liveAllChannelsCount = Common.getRepo()?.getStreamsCount("live")!!
                val liveAllChannelCatObj = LiveStreamCategoryIdDBModel()
                val liveFavouritesChannelCatObj = LiveStreamCategoryIdDBModel()
                // "0" marks All and "-1" marks Favourites. These ids reach EpgFragment like real
                // category ids when either entry is selected.
                liveAllChannelCatObj.liveStreamCategoryID = "0"
                liveAllChannelCatObj.liveStreamCategoryName = resources.getString(R.string.all)
                liveAllChannelCatObj.liveStreamCounter = liveAllChannelsCount
                liveFavouritesChannelCatObj.liveStreamCategoryID = "-1"
                liveFavouritesChannelCatObj.liveStreamCategoryName =
                    resources.getString(R.string.favourites)
                // The Favourites count is taken once from AppConst.liveFavouritesList at load time
                // and does not track later changes.
                liveFavouritesChannelCatObj.liveStreamCounter = AppConst.liveFavouritesList.size
                // All is inserted at index 0 first, then Favourites at index 1. Example: [News,
                // Sports] becomes [All, Favourites, News, Sports].
                liveListDetail?.add(
                    0,
                    liveAllChannelCatObj
                )
                liveListDetail?.add(
                    1, liveFavouritesChannelCatObj
                )
                liveListDetailAvailable = liveListDetail
            } catch (ignored: Exception) {
            }
        }

        // In M3U mode no fragment is attached here, so the guarded forwarders return their
        // defaults and back simply finishes.
        if (Common.getCurrentAPPType(this@TVGuideActivity) != AppConst.TYPE_M3U) {
            // Set the first category and start loading EPG fragment
            if (liveListDetailAvailable != null && liveListDetailAvailable?.isNotEmpty() == true) {
                // Example: [All, Favourites, News, Sports] has size 4 > 2, so News is selected. An
                // empty repository leaves [All, Favourites], size 2, so All is selected.
                if ((liveListDetailAvailable?.size ?: 0) > 2) {
                    // First category after All and Favourites
                    liveStreamSelectedCategoryID = liveListDetailAvailable?.get(2)?.liveStreamCategoryID
                    liveStreamSelectedCategoryName = liveListDetailAvailable?.get(2)?.liveStreamCategoryName
                } else {
                    // Only the custom categories exist, use the first one
                    liveStreamSelectedCategoryID = liveListDetailAvailable?.get(0)?.liveStreamCategoryID
                    liveStreamSelectedCategoryName = liveListDetailAvailable?.get(0)?.liveStreamCategoryName
                }

                loadEPGFragment()
            }
        }
    }

    /**
     * The tag "epg_fragment" is the one every lookup in this class uses. commit() only schedules
     * the transaction, so lookups made straight after it can still return null.
     */
    private fun loadEPGFragment() {
        val epgFragment = EpgFragment.newInstance(
            liveStreamSelectedCategoryID,
            liveStreamSelectedCategoryName
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, epgFragment, "epg_fragment").commit()
    }

    private fun resetFocusToTop() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).resetFocusToTop()
    }

    /**
     * Closes the options sidebar before scrolling. There is no try/catch, so calling this without
     * an attached fragment throws.
     */
    fun autoScrollToCurrentProgram() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(false)
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).autoScrollToBestProgramme()
    }

    /**
     * Returns false whenever the fragment is missing or the call throws.
     */
    fun checkLoaderisVisible(): Boolean {
        try {
            return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkLoaderisVisible()
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * False when there is no fragment, which sends key and back handling down the activity's own
     * non-full-screen paths.
     */
    fun fullScreen(): Boolean {
        try {
            return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).isPlayerInFullScreen()
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * Both filter-index getters fall back to 0 when the fragment is missing.
     */
    fun getCurrentlySelectedEPGDaysFilterIndex(): Int {
        try {
            return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getCurrentlySelectedEPGDaysFilterIndex()
        } catch (ignored: Exception) {
        }
        return 0
    }

    fun getCurrentlySelectedEPGTimeOfDayFilterIndex(): Int {
        try {
            return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getCurrentlySelectedEPGTimeOfDayFilterIndex()
        } catch (ignored: Exception) {
        }
        return 0
    }

    /**
     * Unlike the index getters, these two date and time getters have no guard, so the cast throws
     * if the fragment is not attached.
     */
    fun getProgramGuideSelectedDate(): String {
        return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).programGuideSelectedDate
    }

    fun getProgramGuideSelectedTimeOfDay(): String {
        return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).programGuideSelectedTimeOfDay
    }

    /**
     * The selection is stored before forwarding, so it is kept even if the fragment call fails.
     * The third argument passed on is always false.
     */
    fun handleCategoryClick(liveStreamCategoryID: String?, liveStreamCategoryName: String?) {
        liveStreamSelectedCategoryID = liveStreamCategoryID
        liveStreamSelectedCategoryName = liveStreamCategoryName
        isChannelPlaying = false
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).userChangedCategory(
                liveStreamCategoryID,
                liveStreamCategoryName,
                false
            )
        } catch (ignored: Exception) {
        }
    }

    fun hideShadowBehindDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideShadowBehindDialog()
    }

    fun onBackPressInActivity() {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onBackPress()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Order matters here: the layout is set first, the Firebase reference is only made in Firebase
     * storage mode, the global animation flag is cleared before the fragment is created, and the
     * back callback is registered after loading has been started asynchronously.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTvguideBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        loginSharedPreferences = getSharedPreferences(
            AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE
        )

        isChannelPlaying = false

        if (Common.getAppStoragePreferenceMode(
                this@TVGuideActivity
            ) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE
        ) {
            // If getInstance throws, ref stays null.
            try {
                ref = FirebaseDatabase.getInstance().reference
            } catch (ignored: Exception) {
            }
        }

        // This is a shared flag in AppConst, so clearing it here also affects any other code that
        // reads it.
        AppConst.shouldAnimateFragmentOnResume = false
        loadCategoriesFromDB()

        handleBackPress()
    }

    @SuppressLint("GestureBackNavigation")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In full screen the fragment's own return value decides whether the key is consumed. If
        // the fragment call throws, the key falls through to super.onKeyDown.
        if (fullScreen()) {
            try {
                return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onKeyDown(
                    keyCode,
                    event
                )
            } catch (ignored: Exception) {
            }
        } else {
            when (keyCode) {
                // The when is a statement here, so after backPressed runs, control still continues
                // to super.onKeyDown below.
                KeyEvent.KEYCODE_BACK -> backPressed()
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (System.currentTimeMillis() - DPADLastPressTime < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTime = System.currentTimeMillis()
                    // Returning false leaves the press unhandled, so default focus movement can
                    // run. Returning true swallows it.
                    return false
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (System.currentTimeMillis() - DPADLastPressTime < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTime = System.currentTimeMillis()
                    // Move focus from the filters down to the programme grid
                    try {
                        // Only the day and time-of-day filters hand focus straight to the
                        // programme grid. A press from any other view is left to default
                        // navigation.
                        if (currentFocus != null && (
                                    currentFocus?.id == R.id.programguide_day_filter || currentFocus?.id == R.id.programguide_time_of_day_filter
                                    )
                        ) {
                            if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).programGuideGrid != null) (supportFragmentManager.findFragmentByTag(
                                "epg_fragment"
                            ) as EpgFragment).programGuideGrid?.requestFocus()
                            return true
                        }
                    } catch (ignored: Exception) {
                    }
                    return false
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    try {
                        // Left and right are always consumed while one of these three controls has
                        // focus, so focus cannot move off them sideways. Example: in an LTR
                        // locale, left closes an open sidebar and right does nothing.
                        if (currentFocus != null && (
                                    currentFocus?.id == R.id.cl_jump_to_live || currentFocus?.id == R.id.cl_day_filter || currentFocus?.id == R.id.cl_time_of_day
                                    )
                        ) {
                            if (!Common.isSelectedLocaleRTL(this@TVGuideActivity)) {
                                if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkSidebarIsOpen()) {
                                    (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(
                                        true
                                    )
                                }
                            }
                            return true
                        }
                    } catch (ignored: Exception) {
                    }
                    return false
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    try {
                        if (currentFocus != null && (
                                    currentFocus?.id == R.id.cl_jump_to_live || currentFocus?.id == R.id.cl_day_filter || currentFocus?.id == R.id.cl_time_of_day
                                    )
                        ) {
                            // Mirrors the left-key branch: in an RTL locale the right key is the
                            // one that closes the sidebar.
                            if (Common.isSelectedLocaleRTL(this@TVGuideActivity)) {
                                if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkSidebarIsOpen()) {
                                    (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(
                                        true
                                    )
                                }
                            }
                            return true
                        }
                    } catch (ignored: Exception) {
                    }
                    return false
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Outside full screen, and also when the fragment call throws, key-up returns true and never
     * reaches super.onKeyUp.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (fullScreen()) {
            try {
                return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onKeyUp(
                    keyCode,
                    event
                )
            } catch (ignored: Exception) {
            }
        }
        // Key-up events are always consumed here
        return true
    }

    /**
     * Both filter-index setters are silent no-ops when the fragment is missing.
     */
    fun setCurrentlySelectedEPGDaysFilterIndex(position: Int) {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).setCurrentlySelectedEPGDaysFilterIndex(
                position
            )
        } catch (ignored: Exception) {
        }
    }

    fun setCurrentlySelectedEPGTimeOfDayFilterIndex(position: Int) {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).setCurrentlySelectedEPGTimeOfDayFilterIndex(
                position
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Public setter for the shouldBlockLeftRightDPADEvent field, which keeps the same name as this
     * method.
     */
    fun shouldBlockLeftRightDPADEvent(shouldBlockLeftRightEvent: Boolean) {
        this@TVGuideActivity.shouldBlockLeftRightDPADEvent = shouldBlockLeftRightEvent
    }

    /**
     * This and the two shadow methods below cast without a guard, so each of them throws if no
     * fragment is attached.
     */
    fun showProgramGuideDateDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showEPGDaysDialog()
    }

    fun showProgramGuideTimeOfDayDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showEPGTimeOfDayDialog()
    }

    fun showShadowBehindDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showShadowBehindDialog()
    }

    companion object {
        const val SELECTED_CATEGORY_ID = "SELECTED_CATEGORY_ID"
        const val SELECTED_CATEGORY_NAME = "SELECTED_CATEGORY_NAME"
    }
}
