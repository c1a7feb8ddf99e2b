package app.horoscope

import androidx.lifecycle.MutableLiveData

/** Sets the value from any thread (posted to the main thread). */
fun <T> MutableLiveData<T>.updateValue(value: T?) = postValue(value)
