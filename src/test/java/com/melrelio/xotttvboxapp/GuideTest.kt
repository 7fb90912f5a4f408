/*
 * Robolectric tests of TVGuideActivity and its EpgFragment over a catalogue written straight into
 * the local repository, along with the top-level helpers that GuideStart reuses. Before each test
 * the repository gets two categories, three channels and two guide entries for channel 1, one
 * spanning the current time and one a day later. open builds the activity and waits until the
 * fragment tagged epg_fragment is ready, and then the tests click views or send key events and
 * read the categories and grid back as plain text.
 */
package com.melrelio.xotttvboxapp

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.xotttvboxapp.activity.APPInPurchaseActivity
import com.melrelio.xotttvboxapp.activity.MaxConnectionsKeyListener
import com.melrelio.xotttvboxapp.activity.TVGuideActivity
import com.melrelio.xotttvboxapp.callback.LiveStreamCategoriesCallback
import com.melrelio.xotttvboxapp.callback.LiveStreamsCallback
import com.melrelio.xotttvboxapp.fragment.EpgFragment
import com.melrelio.xotttvboxapp.impl.AuthRepositoryInterfaceImpl
import com.melrelio.xotttvboxapp.network.AuthAPI
import com.melrelio.xotttvboxapp.repository.UserRepository
import com.melrelio.xotttvboxapp.utils.AppConst
import com.melrelio.xotttvboxapp.utils.Common
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Polls check for up to 5 seconds, idling the main looper on each pass so posted work runs. It
 * asserts check once more at the end, so a timeout fails the test instead of returning quietly.
 */
fun waitFor(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!check() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue(check())
}

/**
 * Signs in user 1 and stores what the panel's import would: categories, channels and a guide.
 */
fun userRepositoryFor(context: Context, userID: Int = 1): UserRepository {
    val prefs = context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
    prefs.edit().putInt(AppConst.LOGIN_PREF_USER_ID, userID).putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "http://localhost:8080")
        .putString(AppConst.LOGIN_PREF_USERNAME, "ann").putString(AppConst.LOGIN_PREF_PASSWORD, "pw").commit()
    val api = AuthAPI.create("http://localhost/")
    // openRepo must come before getRepo, whose nullable result is forced with !!.
    Common.openRepo(context)
    return UserRepository(Common.getRepo()!!, AuthRepositoryInterfaceImpl(api, api, api, prefs), context)
}

fun category(id: String, name: String) = LiveStreamCategoriesCallback().apply { categoryId = id; categoryName = name; parentId = 0 }

/**
 * Channel 1 gets epg1, the channel_id of both programmes inserted in storeCatalogue, so only its
 * row shows a programme.
 */
fun channel(id: Int, name: String, category: String) = LiveStreamsCallback().apply {
    streamId = id; this.name = name; categoryId = category; epgChannelId = "epg$id"; added = "$id"
}

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    private val app = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Before
    fun storeCatalogue() = runBlocking {
        val users = userRepositoryFor(app)
        users.addLiveCategories(listOf(category("10", "News"), category("20", "Sports")), "test")
        users.addAllAvailableChannel(listOf(channel(1, "News One", "10"), channel(2, "News Two", "10"), channel(3, "Sport One", "20")), "test")
        val guide = Common.getRepo()!!.writableDatabase
        // Morning Show runs from 10 minutes before now to 10 minutes after, so it falls on today's
        // grid. Tomorrow Show starts 86,400,000 ms (24 hours) later and lasts 600,000 ms, so it
        // shows only on the next day. user_id 1 matches userRepositoryFor's default.
        listOf(arrayOf<Any>("epg1", "Morning Show", now - 600_000, now + 600_000), arrayOf<Any>("epg1", "Tomorrow Show", now + 86_400_000, now + 87_000_000))
            .forEach { guide.execSQL("INSERT INTO epg (user_id, login_type, channel_id, title, start, stop) VALUES (1, 'api', ?, ?, ?, ?)", it) }
    }

    private fun open(): Pair<TVGuideActivity, EpgFragment> {
        val activity = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        // The tests read rows right after open, so it waits for the fragment's view as well as for
        // the loader to be hidden.
        waitFor { activity.supportFragmentManager.findFragmentByTag("epg_fragment")?.view != null && !activity.checkLoaderisVisible() }
        return activity to activity.supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment
    }

    private fun texts(activity: TVGuideActivity, list: Int) =
        activity.findViewById<RecyclerView>(list).run { (0 until childCount).map { (getChildAt(it) as TextView).text.toString() } }

    /**
     * The holder is null for a position that is not laid out, and !! then throws.
     */
    private fun rowOf(fragment: EpgFragment, position: Int) = fragment.programGuideGrid!!.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun opensOnTheFirstCategoryWithItsProgrammes() {
        val (activity, _) = open()
        // All counts every channel, 3. News holds channels 1 and 2, and the third entry, News,
        // starts selected.
        assertEquals(listOf("All (3)", "Favourites (0)", "News (2)", "Sports (1)"), texts(activity, R.id.categories))
        assertTrue(activity.findViewById<RecyclerView>(R.id.categories).getChildAt(2).isSelected)
        val rows = texts(activity, R.id.programguide_grid)
        assertEquals(2, rows.size)
        assertTrue(rows[0].startsWith("News One\n") && rows[0].contains("Morning Show") && !rows[0].contains("Tomorrow"))
        // Channel 2 has no guide entries, so its row is just its name and a newline.
        assertEquals("News Two\n", rows[1])
    }

    @Test
    fun choosingACategoryOrADayReloadsTheRows() {
        val (activity, fragment) = open()
        activity.findViewById<RecyclerView>(R.id.categories).getChildAt(0).performClick()
        waitFor { texts(activity, R.id.programguide_grid).size == 3 }

        activity.findViewById<View>(R.id.programguide_day_filter).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.shadow).visibility)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog opens on index 0, today. Item 1 is the next day, where Tomorrow Show lies.
        assertEquals(0, dialog.listView.checkedItemPosition)
        shadowOf(dialog).clickOnItem(1)
        waitFor { texts(activity, R.id.programguide_grid)[0].contains("Tomorrow Show") }
        assertEquals(1, activity.getCurrentlySelectedEPGDaysFilterIndex())
        assertEquals(fragment.programGuideSelectedDate, activity.findViewById<TextView>(R.id.programguide_day_filter).text)
        // The shadow overlay, shown while the dialog is up, is hidden again once a day is chosen.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shadow).visibility)
    }

    @Test
    fun backClosesTheSidebarThenGoesToTheTopThenFinishes() {
        val (activity, fragment) = open()
        activity.findViewById<View>(R.id.options).performClick()
        assertTrue(fragment.checkSidebarIsOpen())
        // Back works in steps: it closes the sidebar if it is open, then moves focus up to the
        // first row if focus is lower, and only then finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitFor { !fragment.checkSidebarIsOpen() }

        rowOf(fragment, 1).requestFocus()
        assertTrue(fragment.shouldResetFocusToTop())
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitFor { rowOf(fragment, 0).isFocused }
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun upAndDownWithin250MsAreSwallowed() {
        val (activity, _) = open()
        val up = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, up))
        // The same up event goes in each time, so only the keyCode argument changes. A down key
        // within 250 ms of an up is consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, up))
        // This is a real sleep past the 250 ms window, after which up is passed on again.
        Thread.sleep(300)
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, up))
    }

    @Test
    fun aChannelPlaysThenGoesFullScreenAndBackLeavesIt() {
        val (activity, fragment) = open()
        // The first click on a row plays its channel, and a second click on the playing row goes
        // full screen.
        rowOf(fragment, 0).performClick()
        assertTrue(activity.isChannelPlaying)
        val player = shadowOf(activity.findViewById<android.widget.VideoView>(R.id.player))
        assertEquals("http://localhost:8080/live/ann/pw/1.ts", player.videoURIString)
        rowOf(fragment, 0).performClick()
        assertTrue(activity.fullScreen())
        // In full screen, down with a null event moves to the next channel, 2, using the same URL
        // form.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null)
        assertEquals("http://localhost:8080/live/ann/pw/2.ts", player.videoURIString)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertFalse(activity.fullScreen())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun inM3UModeNoGuideOpensAndBackFinishes() {
        // With the M3U login type the activity skips the guide: no epg_fragment is added, and back
        // finishes at once.
        app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_APP_TYPE, AppConst.TYPE_M3U).commit()
        val activity = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        waitFor { activity.liveListDetailAvailable != null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("epg_fragment"))
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePurchaseScreenStartsAndMaxConnectionsDialogTakesBack() {
        val activity = Robolectric.buildActivity(APPInPurchaseActivity::class.java).setup().get()
        // The dialog is built here, not by the activity, so only MaxConnectionsKeyListener is
        // tested: it keeps the dialog open on up and dismisses it on back.
        val dialog = AlertDialog.Builder(activity).setOnKeyListener(MaxConnectionsKeyListener()).show()
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(dialog.isShowing)
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(dialog.isShowing)
    }
}
