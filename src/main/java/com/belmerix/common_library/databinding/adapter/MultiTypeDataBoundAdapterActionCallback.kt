/*
 * Lets the adapter's owner react to any row tap; no row is passed.
 */
package com.belmerix.common_library.databinding.adapter

/** What a tap on a row of a MultiTypeDataBoundAdapter does. */
interface MultiTypeDataBoundAdapterActionCallback {
    fun applySelection()
}
