/*
 * A placeholder LiveData: observers can attach, but no value is ever set, so they are never
 * called.
 */
package app.horoscope

import androidx.lifecycle.LiveData

/** A LiveData that never has a value. */
class AbsentLiveData<T> private constructor() : LiveData<T>() {
    companion object {
        @JvmStatic
        fun <T> create(): LiveData<T> = AbsentLiveData()
    }
}
