// TEMPORARY integration scaffold (removed before the work lands): stands for a screen that a parallel branch brings in.
package com.belmerix.launcher3.custom

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class CustomContentActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, CustomContentActivity::class.java))
    }
}
