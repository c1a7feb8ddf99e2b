package app.horoscope

import android.app.DatePickerDialog
import android.content.Context

/** A date picker dialog; the spinner form comes from the theme passed in ([themeRes]'s datePickerStyle). */
class SpinnerDatePickerDialog(
    context: Context,
    themeRes: Int,
    listener: OnDateSetListener,
    year: Int,
    month: Int,
    dayOfMonth: Int
) : DatePickerDialog(context, themeRes, listener, year, month, dayOfMonth) {

    fun setDialogTitle(title: String) = setTitle(title)
}
