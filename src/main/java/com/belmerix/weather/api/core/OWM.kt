/*
 * Query options for the weather calls; Unit values reach the query as lower-case text.
 */
package com.belmerix.weather.api.core

/** Request options of the weather backend. */
class OWM {
    /** Units of the answer; sent as the lower-case name. */
    enum class Unit {
        IMPERIAL;

        override fun toString() = name.lowercase()
    }
}
