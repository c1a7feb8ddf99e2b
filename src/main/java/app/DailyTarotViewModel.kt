/*
 * Holds the day's three-card reading as one LiveData value and derives the card rows and the
 * reading rows from it. At creation the reading is restored from the preference store when its
 * stored day matches the recorded day; otherwise new cards are drawn. observeState writes the
 * reading back on every change. Card names and advice come from JSON raw resources and images from
 * drawables, both found by the name card_<id>.
 */
package app

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.horoscope.AppSettingsStore
import app.horoscope.TarotCardItemData
import app.horoscope.TarotReadingItemData
import com.belmerix.launcher3.tarot.models.Card
import com.google.gson.Gson
import com.home.horoscope.R
import util.CardShuffler
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Today's tarot: three cards (love, work, fortune) drawn once for the day MainTarotActivity recorded
 * as the last tarot start (StartupPrefs), kept in the preference store, so every visit that day
 * shows the same cards until a reset draws new ones. Cards lie face down until [reveal]; the
 * readings are shown only then.
 */
class DailyTarotViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only day and cardIds are stored; revealed is not, so a restored reading always starts face
     * down.
     */
    private data class Reading(val day: String, val cardIds: List<Int>, val revealed: Boolean)

    private class Area(val title: String, val advice: (Card) -> String)

    /**
     * Order matters: index i of cardIds is the card for areas[i], and areas.size sets how many
     * cards are drawn.
     */
    private val areas = listOf(
        Area("Love") { it.advice.love },
        Area("Work") { it.advice.work },
        Area("Fortune") { it.advice.fortune },
    )

    /**
     * Must stay below areas, which storedOrNewReading reads. Kotlin runs property initializers in
     * declaration order, so moving this line above areas would leave areas unset here.
     */
    private val reading = MutableLiveData(storedOrNewReading(application))

    val cards: LiveData<List<Any>> = reading.map { r ->
        r.cardIds.mapIndexed { i, id ->
            TarotCardItemData(
                loadCard(id).name, r.revealed, areas[i].title, cardImage(id), R.drawable.tarot_card_back
            )
        }
    }

    /**
     * E.g. a revealed reading with ids [4, 12, 30] has as its second row "Work: " plus card 12's
     * name, with card 12's work advice.
     */
    val readings: LiveData<List<Any>> = reading.map { r ->
        if (!r.revealed) emptyList() else r.cardIds.mapIndexed { i, id ->
            val card = loadCard(id)
            TarotReadingItemData("${areas[i].title}: ${card.name}", areas[i].advice(card))
        }
    }

    /** Turns today's cards face up. */
    fun reveal() {
        // A value has been set since construction, so the !! holds.
        reading.value = reading.value!!.copy(revealed = true)
    }

    /** Draws new cards for the day, face down. */
    fun reset(activity: Activity) {
        reading.value = Reading(readingDay(activity), CardShuffler.drawCardIds(areas.size), false)
    }

    /** Stores the day's cards whenever they change, while [owner] is started. */
    fun observeState(owner: LifecycleOwner) {
        reading.observe(owner) { r ->
            val store = AppSettingsStore.getInstance(getApplication())
            store.putString(KEY_DAY, r.day)
            store.putString(KEY_CARDS, r.cardIds.joinToString(","))
        }
    }

    /**
     * E.g. a matching stored day with cards "4,12,30" gives ids [4, 12, 30]; a non-numeric part
     * makes toInt throw.
     */
    private fun storedOrNewReading(context: Context): Reading {
        val day = readingDay(context)
        val store = AppSettingsStore.getInstance(context)
        val stored = store.getString(KEY_CARDS)
        return if (store.getString(KEY_DAY) == day && !stored.isNullOrEmpty()) {
            Reading(day, stored.split(",").map { it.toInt() }, false)
        } else {
            Reading(day, CardShuffler.drawCardIds(areas.size), false)
        }
    }

    private fun readingDay(context: Context): String {
        val today = SimpleDateFormat("yyyy/MM/dd").format(Date())
        // Today's date is only the fallback for when no startup day was saved.
        return StartupPrefs.getLastStartup(context, today)
    }

    private fun cardImage(id: Int): Int {
        val app = getApplication<Application>()
        // getIdentifier returns 0 when no drawable named card_<id> exists.
        return app.resources.getIdentifier("card_$id", "drawable", app.packageName)
    }

    private fun loadCard(id: Int): Card {
        val app = getApplication<Application>()
        val rawId = app.resources.getIdentifier("card_$id", "raw", app.packageName)
        return app.resources.openRawResource(rawId).bufferedReader().use {
            Gson().fromJson(it, Card::class.java)
        }
    }

    companion object {
        private const val KEY_DAY = "tarot.daily.day"
        private const val KEY_CARDS = "tarot.daily.cards"
    }
}
