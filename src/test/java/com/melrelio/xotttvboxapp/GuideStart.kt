/*
 * Runs the app's start end to end: a loopback XtreamPanel serves the catalogue file, the demo
 * account goes into the login preferences, and AuthRepositoryInterfaceImpl signs in and fetches
 * live categories and streams, which UserRepository stores in the repository opened by
 * Common.openRepo. The panel is stopped before TVGuideActivity is built, so no panel answers while
 * the guide loads. waitFor, from GuideTest, drives the main looper until rows appear and the
 * loader is hidden, and then the categories and grid rows are printed.
 */
package com.melrelio.xotttvboxapp

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.xotttvboxapp.activity.TVGuideActivity
import com.melrelio.xotttvboxapp.callback.APIResult
import com.melrelio.xotttvboxapp.impl.AuthRepositoryInterfaceImpl
import com.melrelio.xotttvboxapp.network.AuthAPI
import com.melrelio.xotttvboxapp.repository.UserRepository
import com.melrelio.xotttvboxapp.utils.AppConst
import com.melrelio.xotttvboxapp.utils.Common
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import panel.XtreamPanel
import java.io.File

/**
 * The app's start (README: mvn -q test -Dtest=GuideStart): signs in to the stand-in panel, imports
 * its live categories and channels as the app's import would, opens the guide under Robolectric
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class GuideStart {
    @Test
    fun start() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // The path is resolved against the working directory, so the run must start in the folder
        // that holds stubs.
        val panel = XtreamPanel(File("stubs/panel/catalogue.properties"))
        val prefs = app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        // commit writes before returning, so the values are in place before anything below reads
        // these preferences.
        prefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, panel.url).putString(AppConst.LOGIN_PREF_USERNAME, "demo")
            .putString(AppConst.LOGIN_PREF_PASSWORD, "demo").putInt(AppConst.LOGIN_PREF_USER_ID, 1).commit()
        val api = AuthAPI.create(panel.url)
        val auth = AuthRepositoryInterfaceImpl(api, api, api, prefs)
        // The cast and !! throw if the sign-in gives anything but Success with user info, which
        // stops the run here.
        val user = (auth.validateLogin("demo", "demo") as APIResult.Success).data.userInfo!!
        println("Signed in to ${panel.url} as ${user.username}: auth ${user.auth}, ${user.status}, max connections ${user.maxConnections}")
        Common.openRepo(app)
        val users = UserRepository(Common.getRepo()!!, auth, app)
        users.addLiveCategories((auth.getLiveCategories("demo", "demo") as APIResult.Success).data, "start")
        users.addAllAvailableChannel((auth.getLiveStreams("demo", "demo") as APIResult.Success).data, "start")
        panel.stop()

        val activity = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        val grid = { activity.findViewById<RecyclerView>(R.id.programguide_grid) }
        // The elvis operator binds tighter than >, so a grid not yet found counts as 0 rows and
        // the wait goes on.
        waitFor { grid()?.childCount ?: 0 > 0 && !activity.checkLoaderisVisible() }
        val categories = activity.findViewById<RecyclerView>(R.id.categories)!!
        println("Categories:")
        for (i in 0 until categories.childCount) {
            val item = categories.getChildAt(i) as TextView
            println((if (item.isSelected) "  * " else "    ") + item.text)
        }
        println("Guide (${activity.getProgramGuideSelectedDate()}, ${activity.getProgramGuideSelectedTimeOfDay()}):")
        // A row holds the channel name and its programmes on separate lines, as GuideTest's rows
        // show; replacing the breaks keeps each row on one printed line.
        for (i in 0 until grid()!!.childCount) println("    " + (grid()!!.getChildAt(i) as TextView).text.toString().replace("\n", " | "))
    }
}
