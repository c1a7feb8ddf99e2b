package app.horoscope

import android.os.Bundle

/** Builds a Bundle of extras one value at a time. */
class ExtrasBuilder {
    private val bundle = Bundle()

    fun putLong(key: String, value: Long) = apply { bundle.putLong(key, value) }

    fun putString(key: String, value: String?) = apply { bundle.putString(key, value) }

    fun build(): Bundle = bundle
}
