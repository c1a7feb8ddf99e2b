/*
 * Describes a load as in progress, finished with data, or failed with an exception.
 */
package com.belmerix.common_library.networking

sealed class LoadingStatus<out T> {

    class Loading<T> : LoadingStatus<T>()
    class Complete<out T>(val data : T) : LoadingStatus<T>()
    class Failed<out T>(val exception : Exception) : LoadingStatus<T>()

}
