// TEMPORARY integration scaffold (removed before the work lands): stands for a screen that a parallel branch brings in.
package com.belmerix.launcher3.search

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

class LauncherSearchActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, query: String?, selectQuery: Boolean, startFrom: String?) = Unit
    }
}
