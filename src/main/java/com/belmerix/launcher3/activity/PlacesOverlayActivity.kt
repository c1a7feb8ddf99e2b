/*
 * Lets the user pick a place. Each text change sends the trimmed query to the view model, and
 * every new autocomplete result rebuilds both the list and its click handler.
 */
package com.belmerix.launcher3.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import com.belmerix.launcher3.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Place search for the location picker: the typed text gives the matching places of the geolocation
 * backend (LocationSelectViewModel.updateQuery); a tapped place is returned as "location_result".
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PlacesOverlayActivity : Hilt_PlacesOverlayActivity() {
    private val viewModel: LocationSelectViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places_overlay)
        val list = findViewById<ListView>(R.id.places_list)!!
        // Because of the trim, "Paris " and "Paris" send the same text.
        findViewById<EditText>(R.id.places_query)!!.doAfterTextChanged { viewModel.updateQuery(it.toString().trim()) }
        viewModel.autocompleteResults.observe(this) { result ->
            val places = result.getOrDefault(emptyList())
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                places.map { listOfNotNull(it.name, it.area1Name, it.countryName).joinToString(", ") })
            // The listener is replaced with each result, so a tapped position indexes the list
            // currently shown. The place object itself is put in the extra, so its type must be
            // Parcelable or Serializable.
            list.setOnItemClickListener { _, _, position, _ ->
                setResult(Activity.RESULT_OK, Intent().putExtra("location_result", places[position]))
                finish()
            }
        }
    }
}
