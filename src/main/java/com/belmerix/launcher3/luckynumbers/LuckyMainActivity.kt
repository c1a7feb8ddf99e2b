/*
 * Runs the lucky screen, which has six flip cards: number, combo, color, coin flip, die roll and
 * hour. A front tap either opens a dialog (number, combo) or generates a result at once. That step
 * stores the result in a per-type field and its type code in currentType. refreshCard then writes
 * the result into the card's answer view and turns the card. seed is computed once in onCreate
 * from a stored random number and the date and is passed to the seeded generators. flipCount is
 * saved across sessions and sends a front tap to an open-ad screen, while returningFromAd stops
 * onStop from finishing the activity during that trip.
 */
package com.belmerix.launcher3.luckynumbers

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.AppLogger
import app.horoscope.AppSettingsStore
import app.horoscope.LuckyCombo
import app.horoscope.RewardedAdActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.home.horoscope.R
import com.wajahatkarim3.easyflipview.EasyFlipView
import com.belmerix.ads.ui.ActivityOpenAdActivity
import com.belmerix.launcher3.view.HoroscopeBottomNavigationView
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Random
import org.joda.time.DateTime

class LuckyMainActivity : RewardedAdActivity() {
    /**
     * Created on first use, which is in onCreate after super.onCreate, so getInstance receives a
     * fully created activity.
     */
    private val preferences: AppSettingsStore by lazy { AppSettingsStore.getInstance(this) }
    private var rollFlipView: EasyFlipView? = null
    private var flipAnswerImage: ImageView? = null
    private var rollAnswerImage: ImageView? = null
    private var colorAnswer: TextView? = null
    private var comboAnswer: TextView? = null
    private var hourAnswer: TextView? = null
    private var numberAnswer: TextView? = null
    private var numberDialog: Dialog? = null
    private var comboDialog: Dialog? = null
    /**
     * Preset combo text: the five main numbers as plain text followed by the extra range numbers
     * in a colored span; read only while comboUsesSpans is true.
     */
    private var comboSpannable: SpannableStringBuilder? = null
    /**
     * Set just before the ad screen starts so onStop keeps the activity alive; onResume clears it
     * again.
     */
    private var returningFromAd = false
    /**
     * True from showDialog until the open dialog is dismissed; both dialog builders return early
     * while it is set, and dismissDialogs clears it.
     */
    private var dialogShowing = false
    /**
     * Chooses which combo result refreshCard shows and the copy button copies: true after a preset
     * (comboSpannable), false after a custom range (comboResult).
     */
    private var comboUsesSpans = false
    /**
     * This count is restored in onCreate and saved under the same key in onPause, so the ad cadence
     * survives restarts.
     */
    private var flipCount = 0
    /**
     * Computed once in onCreate; passed to the number, combo, color and hour generators, while the
     * coin flip and die roll take no seed.
     */
    private var seed = 0
    private var numberResult: String? = null
    private var comboResult: String? = null
    private var colorResult: String? = null
    private var flipResult: String? = null
    private var hourResult: String? = null
    private var colorFlipView: EasyFlipView? = null
    private var comboFlipView: EasyFlipView? = null
    private var flipFlipView: EasyFlipView? = null
    private var hourFlipView: EasyFlipView? = null
    private var numberFlipView: EasyFlipView? = null
    /**
     * Type code of the last generated item, read by refreshCard: 0 number, 1 combo, 2 color, 3
     * coin flip, 4 roll, 5 hour; the initial -1 matches no branch, so nothing is drawn.
     */
    private var currentType = -1
    /**
     * Die face index from rollDie; refreshCard maps 0 to 5 onto faces one to six, and the copy
     * button adds one to get the face number.
     */
    private var rollResult = -1

    /**
     * Closes whichever dialog is open and clears the guard flag; onStop calls it so no dialog
     * stays attached when the screen goes away.
     */
    private fun dismissDialogs() {
        val number = numberDialog
        if (number != null && number.isShowing) {
            number.dismiss()
        }
        val combo = comboDialog
        if (combo != null && combo.isShowing) {
            combo.dismiss()
        }
        dialogShowing = false
    }

    /**
     * A null result, such as one never generated yet, shows an error toast instead of writing to
     * the clipboard.
     */
    private fun copyToClipboard(label: String, text: CharSequence?) {
        if (text != null) {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
            Toast.makeText(this, "Copied to clipboard!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Error copying to clipboard", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Used only for the two dialog-driven cards, whose refresh runs right after the dialog's
     * dismiss call; the other cards flip at once.
     */
    private fun delayedFlip(flipView: EasyFlipView?) {
        AppLogger.log("delayedViewFlip: waiting .5 sec to flip card")
        getHandler().postDelayed({ flipView?.flipTheView() }, 500L)
    }

    // Start of the current day, used to remember when a daily item was last generated
    private fun todayTimestamp(): Long {
        // The result is stored under LAST_DAILY_NUMBER or LAST_DAILY_COMBO and later compared with
        // the current time in showDailyNotifications.
        val calendar = Calendar.getInstance()
        calendar.clear(Calendar.HOUR)
        calendar.clear(Calendar.HOUR_OF_DAY)
        calendar.clear(Calendar.MINUTE)
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MILLISECOND)
        return calendar.timeInMillis
    }

    /**
     * Like the other generate methods, this logs an event, sets currentType and stores the result
     * without touching any view; the caller decides when refreshCard draws it.
     */
    private fun generateColor() {
        onEvent("lucky_item_generated", Collections.singletonMap("type", "color"))
        currentType = 2
        colorResult = LuckyNumberGenerator.getColorName(seed)
    }

    /**
     * Builds a preset combo: five main numbers from 1..maximum plus amountInRange extra numbers
     * from 1..range. The result is kept both as comma text in comboResult and as partly colored
     * text in comboSpannable. Example with preset (50, 12, 2): main text "4, 17, 23, 38, 50, "
     * followed by two colored extra numbers.
     */
    private fun generateCombo(maximum: Int, range: Int, amountInRange: Int) {
        AppLogger.log("getLuckyCombo: generating combo 5x: " + maximum + ", " + amountInRange + "x: 1-" + range)
        comboUsesSpans = true
        var values = LuckyNumberGenerator.pickLuckyNumbers(seed, 5, 1, maximum)
        AppLogger.logFormat("getLuckyCombo: result: %s", values.toString())
        comboResult = values.toString()
        // Drops the first and last characters of the collection's text form, its brackets, so "[4,
        // 17]" becomes "4, 17".
        comboResult = comboResult?.substring(1, comboResult!!.length - 1)
        // The trailing separator lets the extra numbers be appended straight after the main ones.
        comboResult += ", "
        comboSpannable = SpannableStringBuilder(comboResult)
        var rangeValues = LuckyNumberGenerator.pickLuckyNumbers(seed, amountInRange, 1, range)
        //Avoid creating duplicates here
        var index = 1
        // Retries with seed+1, seed+2 and so on while every extra number also appears among the
        // main numbers. Example: main [3, 12, 26, 40, 55] with extra [12] loops again, while extra
        // [7] stops. With two extras, a retry happens only when both are in the main set.
        while (values.containsAll(rangeValues)) {
            rangeValues = LuckyNumberGenerator.pickLuckyNumbers(seed + index, amountInRange, 1, range)
            index++
        }
        var rangeString = rangeValues.toString()
        rangeString = rangeString.substring(1, rangeString.length - 1)
        val spanString = SpannableString(rangeString)
        // The span covers only the extra numbers, so the main numbers keep the view's default text
        // color.
        spanString.setSpan(ForegroundColorSpan(Color.parseColor("#0000e8")), 0, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Append the second part of the combo in its own color.
        comboSpannable?.append(spanString)
    }

    private fun showNumberDialog() {
        // Prevents stacking a second dialog while one is open. The flag is cleared however this
        // dialog closes, including back press and outside touch.
        if (dialogShowing) return
        // A new Dialog is built on each call and replaces the field, so dismissDialogs only
        // reaches the most recent one.
        numberDialog = Dialog(this)
        numberDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        numberDialog!!.setContentView(R.layout.dialog_generate_lucky_number)
        numberDialog!!.setCanceledOnTouchOutside(true)
        numberDialog!!.setCancelable(true)
        numberDialog!!.setOnDismissListener { dialogShowing = false }
        val displayedValues = arrayOf("1-10", "1-100", "1-1000")
        var numberPicker = numberDialog!!.findViewById<NumberPicker>(R.id.number_picker)
        if (numberPicker != null) {
            numberPicker.wrapSelectorWheel = true
            // Picker values 1, 2 and 3 display as the three range labels. The raw value, not the
            // label, goes to randomNumber, and the default 2 shows "1-100".
            numberPicker.maxValue = 3
            numberPicker.minValue = 1
            numberPicker.value = 2
            numberPicker.displayedValues = displayedValues
        }
        val submitButton = numberDialog!!.findViewById<View>(R.id.submit_button)
        submitButton?.setOnClickListener(View.OnClickListener {
            currentType = 0
            onEvent("lucky_item_generated", Collections.singletonMap("type", "number"))
            // Falls back to 0 if the layout has no picker.
            numberResult = LuckyNumberGenerator.randomNumber(seed, numberPicker?.value ?: 0).toString()
            if (numberDialog != null) {
                numberDialog!!.dismiss()
            }
            dialogShowing = false
            // For type 0, refreshCard sets the text and flips the card half a second later through
            // delayedFlip.
            refreshCurrentCard()
            findViewById<View>(R.id.daily_number_notif)!!.visibility = View.INVISIBLE
            // Saving the day start and hiding the badge keeps the badge off until
            // showDailyNotifications, on a later onCreate, finds a full day has passed.
            preferences.putLong("LAST_DAILY_NUMBER", todayTimestamp())
        })
        showDialog(numberDialog)
    }

    private fun generateRoll() {
        onEvent("lucky_item_generated", Collections.singletonMap("type", "roll"))
        currentType = 4
        rollResult = LuckyNumberGenerator.rollDie()
    }

    /**
     * One layout serves two modes: a list of preset combos and a custom-range form made of pickers
     * plus a submit button. Choosing the last preset switches to the form. The close button goes
     * back from the form to the list, and from the list it dismisses the dialog.
     */
    private fun showComboDialog() {
        if (dialogShowing) return
        comboDialog = Dialog(this)
        comboDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        comboDialog!!.setContentView(R.layout.dialog_generate_lucky_combo)
        comboDialog!!.setCanceledOnTouchOutside(true)
        comboDialog!!.setCancelable(true)

        // Number picker for 5x range
        val numbersPicker = comboDialog!!.findViewById<NumberPicker>(R.id.number_picker_numbers)
        if (numbersPicker != null) {
            numbersPicker.wrapSelectorWheel = true
            // The count of numbers ranges from 1 to 6, default 6.
            numbersPicker.maxValue = 6
            numbersPicker.minValue = 1
            numbersPicker.value = 6
        }

        // Number pickers for 2x range
        val from = comboDialog!!.findViewById<NumberPicker>(R.id.number_picker_from_range)
        if (from != null) {
            from.wrapSelectorWheel = true
            // The lower bound can only be 0 or 1, default 1.
            from.maxValue = 1
            from.minValue = 0
            from.value = 1
        }
        val to = comboDialog!!.findViewById<NumberPicker>(R.id.number_picker_to_range)
        if (to != null) {
            to.wrapSelectorWheel = true
            // The upper bound ranges from 10 to 100, default 69.
            to.maxValue = 100
            to.minValue = 10
            to.value = 69
        }
        val closeButton = comboDialog!!.findViewById<View>(R.id.close)
        // Back press and an outside touch also clear the flag through this listener, not only the
        // buttons.
        comboDialog!!.setOnDismissListener(DialogInterface.OnDismissListener { dialogShowing = false })
        if (closeButton != null) {
            closeButton.setOnClickListener(View.OnClickListener {
                // The list's visibility tells which mode is active: visible means list mode, so
                // close dismisses; otherwise the form is hidden and the list and its title return.
                if (comboDialog!!.findViewById<View>(R.id.popular_recycler_view)!!.visibility == View.VISIBLE) {
                    comboDialog!!.dismiss()
                    dialogShowing = false
                } else {
                    comboDialog!!.findViewById<View>(R.id.popular_recycler_view)!!.visibility = View.VISIBLE
                    comboDialog!!.findViewById<View>(R.id.number_picker_to_range)!!.visibility = View.GONE
                    comboDialog!!.findViewById<View>(R.id.to)!!.visibility = View.GONE
                    comboDialog!!.findViewById<View>(R.id.number_picker_from_range)!!.visibility = View.GONE
                    comboDialog!!.findViewById<View>(R.id.number_picker_numbers)!!.visibility = View.GONE
                    comboDialog!!.findViewById<View>(R.id.numbers_from)!!.visibility = View.GONE
                    comboDialog!!.findViewById<View>(R.id.submit_button)!!.visibility = View.GONE
                    comboDialog!!.findViewById<View>(R.id.range_view)!!.setBackgroundColor(Color.parseColor("#aaaaaa"))
                    val toolbar = comboDialog!!.findViewById<View>(R.id.toolbar)!!
                    val title = toolbar.findViewById<View>(android.R.id.title)
                    (title as TextView).text = resources.getString(R.string.popular_combos_title)
                }
            })
        }
        // Order matters: the adapter position selects a branch below, where positions 0 to 3 are
        // fixed presets and 4 opens the custom form.
        val popularCombos = ArrayList<LuckyCombo>()
        popularCombos.add(LuckyCombo(R.drawable.popular_combo_balls_1))
        popularCombos.add(LuckyCombo(R.drawable.popular_combo_balls_2))
        popularCombos.add(LuckyCombo(R.drawable.popular_combo_balls_3))
        popularCombos.add(LuckyCombo(R.drawable.popular_combo_balls_4))
        popularCombos.add(LuckyCombo(R.drawable.popular_combo_custom))

        //setup images recycler view
        val popularRecyclerView = comboDialog!!.findViewById<RecyclerView>(R.id.popular_recycler_view)
        popularRecyclerView?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        val popularComboAdapter = ComboAdapter(popularCombos)
        popularComboAdapter.setClickListener { position: Int ->
            currentType = 1
            AppLogger.log(position.toString())
            onEvent("lucky_item_generated", Collections.singletonMap("type", "combo"))
            // Preset arguments (maximum, range, extra count): 0 gives 69, 26, 1; 1 gives 70, 25,
            // 1; 2 gives 50, 12, 2; 3 gives 50, 10, 2. Each preset dismisses the dialog and
            // refreshes the combo card.
            when (position) {
                0 -> {
                    generateCombo(69, 26, 1)
                    comboDialog?.dismiss()
                    dialogShowing = false
                    refreshCurrentCard()
                }
                1 -> {
                    generateCombo(70, 25, 1)
                    comboDialog?.dismiss()
                    dialogShowing = false
                    refreshCurrentCard()
                }
                2 -> {
                    generateCombo(50, 12, 2)
                    comboDialog?.dismiss()
                    dialogShowing = false
                    refreshCurrentCard()
                }
                3 -> {
                    generateCombo(50, 10, 2)
                    comboDialog?.dismiss()
                    dialogShowing = false
                    refreshCurrentCard()
                }
                4 -> {
                    // Switches to form mode without generating anything; the result comes later
                    // from the submit button.
                    val dialog = comboDialog
                    if (dialog != null) {
                        dialog.findViewById<View>(R.id.popular_recycler_view)?.visibility = View.GONE
                        dialog.findViewById<View>(R.id.range_view)?.setBackgroundColor(resources.getColor(android.R.color.white))
                        dialog.findViewById<View>(R.id.number_picker_to_range)?.visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.to)?.visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.number_picker_from_range)?.visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.number_picker_numbers)?.visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.numbers_from)?.visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.submit_button)?.visibility = View.VISIBLE
                        val toolbar = dialog.findViewById<View>(R.id.toolbar)
                        val title = toolbar?.findViewById<View>(android.R.id.title)
                        (title as TextView).text = resources.getString(R.string.set_ranges_title)
                    }
                }
            }
            // Runs for every position, including 4, so opening the form also hides the badge and
            // saves today's timestamp.
            findViewById<View>(R.id.daily_combo_notif)!!.visibility = View.INVISIBLE
            preferences.putLong("LAST_DAILY_COMBO", todayTimestamp())
        }
        popularRecyclerView?.layoutManager = layoutManager
        popularRecyclerView?.adapter = popularComboAdapter
        val submitButton = comboDialog!!.findViewById<View>(R.id.submit_button)
        submitButton?.setOnClickListener(View.OnClickListener {
            // Custom ranges produce plain text with no colored part, so the span flag is turned
            // off before anything else.
            comboUsesSpans = false
            currentType = 1
            onEvent("lucky_item_generated", Collections.singletonMap("type", "combo"))
            val requestedNumbers = if (numbersPicker != null) numbersPicker.value else 0
            val rangeFrom = if (from != null) from.value else 0
            val rangeTo = if (to != null) to.value else 0
            // The count must be at most to - from - 1. Example: from 1, to 69, count 6 gives 6 <=
            // 67 and passes. A failing range keeps the dialog open and shows a toast.
            if (rangeFrom < rangeTo && requestedNumbers <= rangeTo - rangeFrom - 1) {
                AppLogger.log("getLuckyCombo: generating number -- to:$rangeTo from: $rangeFrom number: $requestedNumbers to-from " + (rangeTo - rangeFrom))
                // Arguments are seed, count, lower bound and upper bound, in the same order as the
                // preset calls in generateCombo.
                var generatedValues = LuckyNumberGenerator.pickLuckyNumbers(seed, requestedNumbers, rangeFrom, rangeTo)
                AppLogger.logFormat("getLuckyCombo: result: %s", generatedValues.toString())
                comboResult = generatedValues.toString()
                // Unlike the preset path, no trailing separator is added, since nothing is
                // appended.
                comboResult = comboResult?.substring(1, comboResult!!.length - 1)
                comboDialog?.dismiss()
                dialogShowing = false
                refreshCurrentCard()
            } else {
                AppLogger.log("getLuckyCombo: not generating number")
                Toast.makeText(this@LuckyMainActivity, "Please select a valid range!", Toast.LENGTH_SHORT).show()
            }
        })
        showDialog(comboDialog)
    }

    /**
     * The flag is set only when the dialog is actually shown, so a second request while one is
     * open is logged and dropped.
     */
    private fun showDialog(dialog: Dialog?) {
        if (dialogShowing) AppLogger.log("dialog is already showing") else {
            dialog?.show()
            dialogShowing = true
        }
    }

    private fun generateFlip() {
        onEvent("lucky_item_generated", Collections.singletonMap("type", "flip"))
        currentType = 3
        flipResult = LuckyNumberGenerator.coinFlip()
    }

    private fun generateHour() {
        onEvent("lucky_item_generated", Collections.singletonMap("type", "hour"))
        currentType = 5
        hourResult = LuckyNumberGenerator.randomTime(seed)
    }

    /**
     * Resets the tap counter and marks the ad trip so onStop keeps this activity. It then starts
     * the ad screen with an intent back to this activity. No refresh is made here, so the card for
     * the item just generated stays unturned until onNewIntent or onRewardEarned redraws the card
     * for currentType.
     */
    private fun openAdThenReset() {
        flipCount = 0
        returningFromAd = true
        ActivityOpenAdActivity.start(this, Intent(this, LuckyMainActivity::class.java))
    }

    /**
     * Writes the stored result for the given type into its answer view and turns the card. Types 0
     * and 1 flip after a delay and the rest flip at once.
     */
    private fun refreshCard(type: Int) {
        when (type) {
            0 -> {
                numberAnswer?.text = numberResult
                delayedFlip(numberFlipView)
            }
            1 -> {
                if (comboUsesSpans) {
                    if (comboSpannable != null) {
                        // Long preset text gets a smaller font: "12, 33, 45, 51, 60, 7" has 21
                        // characters and crosses the limit.
                        if (comboSpannable!!.length > 20) {
                            comboAnswer?.textSize = 23f
                        }
                        comboAnswer?.text = comboSpannable
                    }
                } else {
                    comboAnswer?.text = comboResult
                }
                delayedFlip(comboFlipView)
            }
            2 -> {
                colorAnswer?.text = colorResult
                colorFlipView?.flipTheView()
            }
            3 -> {
                // Compares against the exact string "Heads"; any other coinFlip result shows the
                // tails image.
                if (flipResult == "Heads") {
                    flipAnswerImage?.setImageResource(R.drawable.lucky_heads)
                } else {
                    flipAnswerImage?.setImageResource(R.drawable.lucky_tails)
                }
                flipFlipView?.flipTheView()
            }
            4 -> {
                val rollDrawable: Int
                // Maps face index 0..5 to the drawables for one to six; anything else, including
                // the initial -1, shows face one.
                rollDrawable = when (rollResult) {
                    0 -> R.drawable.lucky_roll_1
                    1 -> R.drawable.lucky_roll_2
                    2 -> R.drawable.lucky_roll_3
                    3 -> R.drawable.lucky_roll_4
                    4 -> R.drawable.lucky_roll_5
                    5 -> R.drawable.lucky_roll_6
                    else -> R.drawable.lucky_roll_1
                }
                rollAnswerImage?.setImageResource(rollDrawable)
                rollFlipView?.flipTheView()
            }
            5 -> {
                hourAnswer?.text = hourResult
                hourFlipView?.flipTheView()
            }
            else -> {
            }
        }
    }

    /**
     * Every lookup here needs the activity layout, so this must run after setContentView; the
     * non-null assertions throw if an id is missing.
     */
    private fun bindViews() {
        // Set up button click listener to copy lucky number
        findViewById<View>(R.id.lucky_number_copy)!!.setOnClickListener(View.OnClickListener { v ->
            val copy = getString(R.string.lucky_number)
            copyToClipboard(copy, numberResult)
        })
        // Set up button click listener to copy lucky combo
        findViewById<View>(R.id.lucky_combo_copy)!!.setOnClickListener(View.OnClickListener { v ->
            val copy = getString(R.string.lucky_combo)
            copyToClipboard(copy, if (comboUsesSpans) comboSpannable else comboResult)
        })

        // Set up button click listener to copy lucky color
        findViewById<View>(R.id.lucky_color_copy)!!.setOnClickListener(View.OnClickListener { v ->
            val copy = getString(R.string.lucky_color)
            copyToClipboard(copy, colorResult)
        })
        // Set up button click listener to copy lucky flip
        findViewById<View>(R.id.lucky_flip_copy)!!.setOnClickListener(View.OnClickListener { v ->
            val copy = getString(R.string.lucky_flip)
            copyToClipboard(copy, flipResult)
        })
        // Set up button click listener to copy lucky roll
        findViewById<View>(R.id.lucky_roll_copy)!!.setOnClickListener(View.OnClickListener { v ->
            val copy = getString(R.string.lucky_roll)
            // rollResult holds a face index, so one is added to copy the face number.
            copyToClipboard(copy, (rollResult + 1).toString())
        })
        // Set up button click listener to copy lucky hour
        findViewById<View>(R.id.lucky_hour_copy)!!.setOnClickListener(View.OnClickListener { v ->
            val copy = getString(R.string.lucky_hour)
            copyToClipboard(copy, hourResult)
        })

        //Set up all refresh buttons
        findViewById<View>(R.id.lucky_number_refresh)!!.setOnClickListener(View.OnClickListener { v -> numberFlipView?.flipTheView() })
        findViewById<View>(R.id.lucky_combo_refresh)!!.setOnClickListener(View.OnClickListener { v -> comboFlipView?.flipTheView() })
        findViewById<View>(R.id.lucky_color_refresh)!!.setOnClickListener(View.OnClickListener { v -> colorFlipView?.flipTheView() })
        findViewById<View>(R.id.lucky_flip_refresh)!!.setOnClickListener(View.OnClickListener { v -> flipFlipView?.flipTheView() })
        findViewById<View>(R.id.lucky_roll_refresh)!!.setOnClickListener(View.OnClickListener { v -> rollFlipView?.flipTheView() })
        findViewById<View>(R.id.lucky_hour_refresh)!!.setOnClickListener(View.OnClickListener { v -> hourFlipView?.flipTheView() })

        //Keep references to flip view containers
        numberFlipView = findViewById(R.id.lucky_number_flip_view)
        comboFlipView = findViewById(R.id.lucky_combo_flip_view)
        colorFlipView = findViewById(R.id.lucky_color_flip_view)
        flipFlipView = findViewById(R.id.lucky_flip_flip_view)
        rollFlipView = findViewById(R.id.lucky_roll_flip_view)
        hourFlipView = findViewById(R.id.lucky_hour_flip_view)

        //Keep references to the answer views of each flip view
        numberAnswer = findViewById(R.id.lucky_number_answer)
        comboAnswer = findViewById(R.id.lucky_combo_answer)
        colorAnswer = findViewById(R.id.lucky_color_answer)
        flipAnswerImage = findViewById(R.id.lucky_flip_answer)
        rollAnswerImage = findViewById(R.id.lucky_roll_answer)
        hourAnswer = findViewById(R.id.lucky_hour_answer)

        //Number Item click listener
        val numberFlip = numberFlipView
        if (numberFlip != null) numberFlip.setOnClickListener {
            // A tap on the back side only turns the card over; a tap on the front generates a new
            // result.
            if (numberFlip.currentFlipState == EasyFlipView.FlipState.BACK_SIDE) {
                numberFlip.flipTheView()
            } else {
                showNumberDialog()
                // The count is checked before it is incremented, so it runs 0..6. Every seventh
                // tap on a front-facing card opens the ad and resets the count. Number and combo
                // cards are refreshed by their dialog once it produces a result.
                if (flipCount == 6) {
                    openAdThenReset()
                } else {
                    flipCount++
                }
            }
        }

        //Combo Item click listener
        val comboFlip = comboFlipView
        if (comboFlip != null) comboFlip.setOnClickListener {
            if (comboFlip.currentFlipState == EasyFlipView.FlipState.BACK_SIDE) {
                comboFlip.flipTheView()
            } else {
                // Same pattern as the number card, with the combo dialog producing the result.
                showComboDialog()
                if (flipCount == 6) {
                    openAdThenReset()
                } else {
                    flipCount++
                }
            }
        }

        //Color Item click listener
        val colorFlip = colorFlipView
        if (colorFlip != null) colorFlip.setOnClickListener {
            if (colorFlip.currentFlipState == EasyFlipView.FlipState.BACK_SIDE) {
                colorFlip.flipTheView()
            } else {
                generateColor()
                // Unlike the dialog cards, these cards generate at once and refresh in the else
                // branch. On the ad branch refreshCurrentCard is skipped, leaving the card
                // unturned until onNewIntent or onRewardEarned redraws it.
                if (flipCount == 6) {
                    openAdThenReset()
                } else {
                    flipCount++
                    refreshCurrentCard()
                }
            }
        }

        //Flip Item click listener
        val flipFlip = flipFlipView
        if (flipFlip != null) flipFlip.setOnClickListener {
            if (flipFlip.currentFlipState == EasyFlipView.FlipState.BACK_SIDE) {
                flipFlip.flipTheView()
            } else {
                generateFlip()
                // Same pattern as the color card, with the coin flip result.
                if (flipCount == 6) {
                    openAdThenReset()
                } else {
                    flipCount++
                    refreshCurrentCard()
                }
            }
        }

        //Roll Item click listener
        val rollFlip = rollFlipView
        if (rollFlip != null) rollFlip.setOnClickListener {
            if (rollFlip.currentFlipState == EasyFlipView.FlipState.BACK_SIDE) {
                rollFlip.flipTheView()
            } else {
                generateRoll()
                // Same pattern as the color card, with the die roll result.
                if (flipCount == 6) {
                    openAdThenReset()
                } else {
                    flipCount++
                    refreshCurrentCard()
                }
            }
        }

        //Hour Item click listener
        val hourFlip = hourFlipView
        if (hourFlip != null) hourFlip.setOnClickListener {
            if (hourFlip.currentFlipState == EasyFlipView.FlipState.BACK_SIDE) {
                hourFlip.flipTheView()
            } else {
                generateHour()
                // Same pattern as the color card, with the seeded hour result.
                if (flipCount == 6) {
                    openAdThenReset()
                } else {
                    flipCount++
                    refreshCurrentCard()
                }
            }
        }
    }

    /**
     * Badges are only shown here and only hidden by the dialog handlers. Each badge appears once
     * at least DAY_IN_MILLIS has passed since its stored timestamp, and the number and combo
     * badges are checked independently.
     */
    private fun showDailyNotifications() {
        val now = System.currentTimeMillis()
        val lastDailyNumber = preferences.getLong("LAST_DAILY_NUMBER", 0L)
        // A missing key reads as 0, so both badges show on first launch.
        if (now - preferences.getLong("LAST_DAILY_COMBO", 0L) >= DateUtils.DAY_IN_MILLIS) findViewById<View>(R.id.daily_combo_notif)!!.visibility = View.VISIBLE
        if (now - lastDailyNumber >= DateUtils.DAY_IN_MILLIS) findViewById<View>(R.id.daily_number_notif)!!.visibility = View.VISIBLE
    }

    /**
     * Draws the card for the last generated type, then calls loadRewardedAd.
     */
    override fun onRewardEarned() {
        refreshCard(currentType)
        loadRewardedAd()
    }

    /**
     * Also passed to the bottom navigation and to the open-ad load in onResume.
     */
    override fun getScreenName(): String = "lucky"

    /**
     * Read from resources on each access.
     */
    override val adUnitId: String
        get() = getString(R.string.rewarded_video_lucky_numbers)

    @SuppressLint("ApplySharedPref")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception here goes to Crashlytics and is swallowed so the screen still opens. A
        // "from" extra that is null or empty leaves start_from unset, while a missing extra
        // records "icon".
        try {
            //log an analytics event when this screen opens
            val analyticsParams: MutableMap<String, String> = HashMap(2)
            val extras = intent.extras
            if (extras != null && extras.containsKey("from")) {
                val from = extras.getString("from")
                if (from != null && from.isNotEmpty()) {
                    analyticsParams["start_from"] = from
                }
            } else {
                analyticsParams["start_from"] = "icon"
            }
            analyticsParams["screen"] = "lucky"
            onEvent("lucky_open", analyticsParams)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        //check if we opened lucky from enticement notification
        if (intent != null && intent.getBooleanExtra("extra_notification", false)) {
            val params: MutableMap<String, String> = HashMap()
            params["key"] = "action_horoscope_lucky_numbers"
            onEvent("enticement_clicked", params)
        }
        setContentView(R.layout.activity_lucky_main)
        // Restored before bindViews so the first tap sees the saved count.
        flipCount = preferences.getInt("luckyCount", 0)
        val buttonScrollView = findViewById<ScrollView>(R.id.button_scroll)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) buttonScrollView.isVerticalFadingEdgeEnabled = true
        bindViews()
        showDailyNotifications()
        // A random value below 1,000,000 is created once, when none is stored, and committed, so
        // later launches reuse it.
        var storedNumber = preferences.getInt("pref_lucky_number_key", -1)
        if (storedNumber == -1) {
            storedNumber = Random().nextInt(1000000)
            preferences.commitInt("pref_lucky_number_key", storedNumber)
        }
        // Division happens before the addition: stored 500000 on day 100 gives 5000 plus the year.
        // The seed is fixed for the activity's lifetime and can change between days.
        seed = (storedNumber / DateTime.now().dayOfYear + DateTime.now().year)
        val bottomNav = findViewById<HoroscopeBottomNavigationView>(R.id.bottom_navigation)!!
        bottomNav.selectedItemId = R.id.nav_item_lucky_numbers
        bottomNav.screenName = screenName
        // Navigating elsewhere finishes this screen instead of keeping it on the back stack.
        bottomNav.onNavigate = { finish() }
    }

    /**
     * Redraws the card for currentType.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        refreshCurrentCard()
    }

    override fun onPause() {
        super.onPause()
        // Saved on every pause, so the counter survives the activity being finished by onStop.
        preferences.putInt("luckyCount", flipCount)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag here means a later onStop that is not preceded by another ad trip
        // finishes the activity.
        if (returningFromAd) {
            returningFromAd = false
        }
        // Requests the open ad on every resume.
        ActivityOpenAdActivity.loadAd(this, getString(R.string.native_activity_open_horoscope_lucky), screenName)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen for anything other than the ad trip finishes the activity, so coming
        // back runs onCreate again and recomputes the seed.
        dismissDialogs()
        if (!returningFromAd) {
            finish()
        }
    }

    private fun refreshCurrentCard() {
        refreshCard(currentType)
    }
}
