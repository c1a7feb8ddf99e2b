/*
 * Covers how an installed icon pack reaches the launcher's icons. The flow runs from choosing the
 * pack in the settings, through previewing and overriding an app's icon and label in
 * EditIconActivity and picking a pack icon in EditIconSelectActivity, to clearing those overrides.
 * installPack registers a package whose Resources answer from a small in-memory appfilter and
 * drawable list, with every drawable resolving to R.drawable.horseshoe. addLauncherActivity lists
 * an activity through LauncherApps. Each test installs and lists first, then builds activities and
 * reads the outcome from IconOverrideStore, CustomIconUtils or the drawables' resource ids.
 */
package com.belmerix.launcher3.settings.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Looper
import android.os.Process
import android.util.Xml
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.LauncherAppState
import com.belmerix.launcher3.HubLauncher
import com.belmerix.launcher3.settings.IconOverrideStore
import com.belmerix.launcher3.welcome.WelcomeActivity
import com.google.android.apps.nexuslauncher.CustomIconUtils
import com.google.android.apps.nexuslauncher.SettingsActivity
import com.google.android.material.tabs.TabLayout
import com.home.horoscope.R
import com.home.horoscope.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class IconEditorTest {

    private val context = RuntimeEnvironment.getApplication()
    private val pack = "com.example.staricons"
    /**
     * The appfilter maps this component to star_welcome, and its flattened string is the key used
     * in IconOverrideStore.
     */
    private val app = ComponentName(context, WelcomeActivity::class.java)

    init {  // the launcher's process-wide state belongs to this test's Application
        // JUnit creates a new instance for every test method, so this reset runs before each test.
        LauncherAppState::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Returns the resource id that Robolectric recorded for the preview drawable, so icons are
     * compared by id rather than by pixels.
     */
    private fun preview(editor: EditIconActivity) = shadowOf(editor.findViewById<ImageView>(android.R.id.icon)!!.drawable).createdFromResId

    /** An installed icon pack whose appfilter gives the welcome screen "star_welcome" (with [icons], its drawable list). */
    private fun installPack(icons: Boolean = true) {
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pack
            applicationInfo = ApplicationInfo().apply { packageName = pack; nonLocalizedLabel = "Star icons" }
        })
        val theme = ComponentName(pack, "$pack.Theme")
        pm.addActivityIfNotPresent(theme)
        // With both the activity and this intent filter added, a query for that action finds the
        // pack's theme activity.
        pm.addIntentFilterForActivity(theme, IntentFilter("org.adw.launcher.THEMES"))
        val base = context.resources
        // getIdentifier returns 1 for the appfilter, 2 for the drawable list, R.drawable.horseshoe
        // for either star drawable, and 0, meaning not found, for anything else.
        ShadowPackageManager.resources[pack] = object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun getIdentifier(name: String, type: String, pkg: String?) = when ("$type/$name") {
                "xml/appfilter" -> 1
                "xml/drawable" -> 2
                "drawable/star_welcome", "drawable/star_moon" -> R.drawable.horseshoe
                else -> 0
            }
            // getXml tells the two files apart only by id. Id 1 gives the appfilter mapping the
            // welcome component to star_welcome. Any other id gives the drawable list, which is
            // empty when icons is false and otherwise holds a Sky category with star_welcome and
            // star_moon.
            override fun getXml(id: Int) = xml(if (id == 1)
                "<resources><item component=\"ComponentInfo{${app.flattenToString()}}\" drawable=\"star_welcome\"/></resources>"
            else if (!icons) "<resources/>"
            else "<resources><category title=\"Sky\"/><item drawable=\"star_welcome\"/><item drawable=\"star_moon\"/></resources>")
        }
    }

    /**
     * Wraps a pull parser over the text in a proxy implementing XmlResourceParser. close answers
     * null, and every other call is forwarded to the XmlPullParser method with the same name and
     * parameter types.
     */
    private fun xml(text: String): XmlResourceParser {
        val parser = Xml.newPullParser().apply { setInput(StringReader(text)) }
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, m, args ->
            if (m.name == "close") null
            else XmlPullParser::class.java.getMethod(m.name, *m.parameterTypes).invoke(parser, *(args ?: arrayOf()))
        } as XmlResourceParser
    }

    /** The welcome screen (or [app]) as LauncherApps lists it. */
    private fun addLauncherActivity(app: ComponentName = this.app) {
        // LauncherActivityInfo is built through reflection from the activity's info, a fully
        // loaded incremental state and the current user. Adding it to the LauncherApps shadow
        // lists the activity for that user.
        val info = ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java, from(android.content.Context::class.java, context),
            from(LauncherActivityInfoInternal::class.java, LauncherActivityInfoInternal(
                context.packageManager.getActivityInfo(app, 0), IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())))
        shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), info)
    }

    /**
     * Measuring and laying out at 1080 by 1920 makes the RecyclerView bind and attach its rows.
     * Only rows that fit on that screen come back, in layout order.
     */
    private fun cells(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun anInstalledIconPackAppliesFromTheSettings() {
        installPack()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("settings") as PreferenceFragmentCompat
        fragment.findPreference<Preference>("cat_theme")!!.performClick()
        fragment.findPreference<Preference>("pref_icon_pack")!!.performClick()
        // The lambda passes the latest dialog only while it is showing.
        val dialog = idleUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as androidx.appcompat.app.AlertDialog
        // Position 1 is the row that applies the installed pack, as the next two assertions
        // confirm.
        dialog.listView.performItemClick(null, 1, 1)
        assertEquals(pack, CustomIconUtils.getCurrentPack(context))
        assertEquals("Star icons", fragment.findPreference<Preference>("pref_icon_pack")!!.summary)

        // the editor previews the icon the home shows: the pack's for the app
        addLauncherActivity()
        val editor = Robolectric.buildActivity(EditIconActivity::class.java, Intent().putExtra("component", app)).setup().get()
        assertEquals(R.drawable.horseshoe, preview(editor))
    }

    @Test
    fun theEditorStoresALabelAndAPickedPackIconThatTheHomeShowsAndResetClearsThem() {
        installPack()
        addLauncherActivity()
        val home = Robolectric.buildActivity(HubLauncher::class.java).setup().get()
        // Opening the apps view gives the home an apps list that must pick up the new label later.
        home.showAppsView(false, false)
        assertTrue(EditIconActivity.launchEditor(home, app))
        // The editor is built from the intent that launchEditor actually started, so it receives
        // exactly what the home sent.
        val controller = Robolectric.buildActivity(EditIconActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val editor = controller.get()
        assertEquals(android.R.drawable.sym_def_app_icon, preview(editor))   // no pack in use: the app's own icon
        val list = editor.findViewById<RecyclerView>(R.id.recycler_view)!!
        cells(list)[2].performClick()   // after the reset row and the pack's icon for the app: the pack, to its picker
        // The picker was started for a result, and its request is kept so the answer can be routed
        // back to the editor.
        val pick = shadowOf(editor).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(EditIconSelectActivity::class.java, pick.intent).setup().get()
        assertEquals(2, picker.findViewById<TabLayout>(R.id.tab_layout)!!.tabCount)   // "All" and "Sky"
        shadowOf(Looper.getMainLooper()).idle()
        val search = picker.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.item_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("moon", false)
        // With the query moon, only star_moon matches, so the results list must hold exactly one
        // cell.
        cells(picker.findViewById<RecyclerView>(R.id.results_recycler_view)!!).single().performClick()
        // Delivers the picker's result code and intent to the editor as the answer to its request.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(R.drawable.horseshoe, preview(editor))   // the pick of a pack not in use
        editor.findViewById<TextView>(R.id.label)!!.text = "Stars"
        // The store is read only after pause and stop, by which point the typed label and the
        // picked icon must have been written.
        controller.pause().stop()
        val store = IconOverrideStore.get(context)
        // The icon is stored as the pack name and the drawable name joined by a slash.
        assertEquals("$pack/star_moon", store.getCustomIcon(app.flattenToString()))
        assertEquals("Stars", store.getLabel(app.flattenToString(), ""))

        shadowOf(Looper.getMainLooper()).idle()   // the model has the open apps view reload
        val homeCells = cells(home.findViewById<RecyclerView>(R.id.apps_list)!!).map { (it as TextView).text.toString() }
        assertTrue(homeCells.toString(), "Stars" in homeCells)

        // The editor is resumed so the reset item can be clicked, then stopped again before the
        // store is read.
        controller.start().resume()
        shadowOf(editor).clickMenuItem(R.id.item_reset)
        controller.pause().stop()
        // After reset the icon reads null and the label reads the empty default passed in.
        assertNull(store.getCustomIcon(app.flattenToString()))
        assertEquals("", store.getLabel(app.flattenToString(), ""))
    }

    @Test
    fun searchingAPackWithoutIconsFindsNoMatches() {
        // With icons false the drawable list is empty, while the appfilter still maps the welcome
        // screen.
        installPack(icons = false)
        val picker = Robolectric.buildActivity(EditIconSelectActivity::class.java,
            Intent(context, EditIconSelectActivity::class.java).putExtra("package_name", pack)).setup().get()
        val search = picker.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.item_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("moon", false)
        // An empty search still yields one cell, the row carrying the No Matches text.
        val empty = cells(picker.findViewById<RecyclerView>(R.id.results_recycler_view)!!).single()
        assertEquals("No Matches", empty.findViewById<TextView>(R.id.empty_text)!!.text.toString())
    }

    private fun editor(app: ComponentName = this.app) =
        Robolectric.buildActivity(EditIconActivity::class.java, Intent().putExtra("component", app)).setup().get()

    @Test
    fun theEditorOpensForAnAppThatAnInstalledPackDoesNotCover() {
        installPack()
        // The appfilter names only the welcome screen, so the pack has no icon for this activity
        // and the editor must still stay open.
        val crystalBall = ComponentName(context, com.belmerix.launcher3.crystalball.CrystalBallActivity::class.java)
        addLauncherActivity(crystalBall)
        assertFalse(editor(crystalBall).isFinishing)
    }

    @Test
    fun theEditorWarnsWhenNoPackInUseCoversTheApp() {
        // No pack is installed here, so no pack in use covers the welcome screen.
        addLauncherActivity()
        assertEquals(View.VISIBLE, editor().findViewById<View>(R.id.default_warning)!!.visibility)
    }

    @Test
    fun tickingDisableDecorationsStoresThemDisabled() {
        addLauncherActivity()
        // The store is read straight after the click without stopping the editor, so the choice
        // must be written when the item is handled.
        shadowOf(editor()).clickMenuItem(R.id.item_disable_decorations)
        assertFalse(IconOverrideStore.get(context).isDecorationsEnabled(app.flattenToString()))
    }
}
