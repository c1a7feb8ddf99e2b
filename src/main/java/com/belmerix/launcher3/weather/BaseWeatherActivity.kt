package com.belmerix.launcher3.weather

import android.os.Bundle
import android.view.MenuItem
import com.belmerix.launcher3.util.TrackingActivity

/** Base of the weather screen: the action bar's up arrow closes it. */
abstract class BaseWeatherActivity : TrackingActivity() {
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        finish()
        return true
    }
}
