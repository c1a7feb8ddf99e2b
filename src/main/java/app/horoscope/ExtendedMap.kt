/*
 * Extends MutableMap with an extra getOrNull lookup that returns a nullable value.
 */
package app.horoscope

internal interface ExtendedMap<K : Any, V : Any> : MutableMap<K, V>, MutableMapMarker {

    fun getOrNull(key: K): V?
}
