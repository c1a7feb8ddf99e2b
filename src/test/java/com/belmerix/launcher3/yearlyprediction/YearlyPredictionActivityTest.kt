/*
 * Tests the yearly prediction screen against the stub horoscope server. On first open, a
 * month-and-day picker collects a birthday. A stored birthday is sent with a month counted from
 * one. When the server is down, the empty view offers a refresh. texts() reads every list row by
 * binding each position itself, so rows that are not laid out are read as well. storeBirthday
 * writes the settings keys the activity reads on start.
 */
package com.belmerix.launcher3.yearlyprediction

import com.home.horoscope.idleUntil
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppSettingsStore
import com.google.gson.JsonParser
import com.home.horoscope.R
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class YearlyPredictionActivityTest {
    @get:Rule val stubServer = StubServerRule()
    private val server get() = stubServer.server

    @Suppress("UNCHECKED_CAST")
    private fun YearlyPredictionActivity.texts(): List<String> {
        val list = findViewById<RecyclerView>(R.id.yearly_prediction_view_more_recyclerView)!!
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).mapNotNull {
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            (holder.itemView as? TextView)?.text?.toString()
        }
    }

    /**
     * month0 counts from zero, so 11 stands for December.
     */
    private fun storeBirthday(day: Int, month0: Int) = AppSettingsStore.getInstance(RuntimeEnvironment.getApplication()).apply {
        putInt("dateDay", day)
        putInt("dateMonth", month0)
        putBoolean("isDateChosen", true)
    }

    @Test fun aBirthdayPickedOnFirstOpenShowsItsPersonalYearFromTheServer() {
        val activity = Robolectric.buildActivity(YearlyPredictionActivity::class.java).setup().get()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The platform's internal "year" id inside the DatePicker is looked up to check that the
        // year spinner is hidden.
        val year = picker.datePicker.findViewById<View>(activity.resources.getIdentifier("year", "id", "android"))
        assertEquals(View.GONE, year!!.visibility) // month and day spinners only
        // updateDate takes a zero-based month, so 2 is March; this gives "March 14" on screen and
        // dateMonth 2 in settings.
        picker.datePicker.updateDate(1990, 2, 14)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertNotNull(idleUntil { activity.texts().size > 2 })
        val texts = activity.texts()
        assertEquals(activity.getString(R.string.personal_year_considered_d, LocalDate.now().year), texts[0])
        // The number is cut from "Personal year number N", and the next row must open with that
        // same number.
        val number = texts[1].removePrefix("Personal year number ").toInt()
        assertTrue(texts[2].startsWith("A personal year $number ")) // personal_year.json's texts of that number
        assertEquals("March 14", activity.findViewById<TextView>(R.id.personal_year_set_date)!!.text)
        val settings = AppSettingsStore.getInstance(activity)
        assertEquals(2, settings.getInt("dateMonth", -1)) // stored 0-based
        assertTrue(settings.getBoolean("isDateChosen", false))
    }

    @Test fun aStoredBirthdayIsAskedForWithItsMonthCountedFromOne() {
        storeBirthday(31, 11)
        var asked: String? = null
        // The handler records the day and month query parameters and replies with a fixed report.
        server.handle("/api/horoscope/personalyear") {
            asked = "${it.param("day")}/${it.param("month")}"
            StubServer.Reply.json(JsonParser.parseString(
                """{"personalYearNumber": 8, "consideredYear": 2030, "dbReport": {"reports": ["Aim high."]}}"""))
        }
        val activity = Robolectric.buildActivity(YearlyPredictionActivity::class.java).setup().get()
        assertNotNull(idleUntil { activity.texts().size >= 3 })
        // The stored 31 and 11 are sent as 31/12, with the month raised by one.
        assertEquals("31/12", asked)
        // The rows come in order: the considered year as "Your year 2030", the number, then the
        // report's first text.
        assertEquals(listOf("Your year 2030", "Personal year number 8", "Aim high."), activity.texts().take(3)) // articles follow
    }

    @Test fun withoutTheServerTheEmptyViewOffersARefresh() {
        storeBirthday(1, 0)
        // With the server stopped, the request fails. The empty view shows server_unavailable with
        // a refresh button, and the contents are hidden.
        server.stop()
        val activity = Robolectric.buildActivity(YearlyPredictionActivity::class.java).setup().get()
        val empty = activity.findViewById<View>(R.id.empty)!!
        assertNotNull(idleUntil { empty.visibility == View.VISIBLE })
        assertEquals(activity.getString(R.string.server_unavailable), activity.findViewById<TextView>(R.id.empty_text)!!.text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.refresh_button)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.prediction_contents)!!.visibility)
    }
}
