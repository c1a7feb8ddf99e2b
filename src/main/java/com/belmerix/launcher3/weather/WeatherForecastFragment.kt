package com.belmerix.launcher3.weather

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.belmerix.launcher3.activity.LocationSelectActivity
import com.belmerix.launcher3.location.LocationResult
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.belmerix.launcher3.weather.vm.WeatherViewModel
import com.belmerix.weather.api.model.param.Weather
import com.home.horoscope.R
import common.WeatherIconMapper
import common.WeatherTextFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The forecast tab: the place, its current conditions and the days of the one-call forecast that the
 * screen's WeatherViewModel gives; a current Atlantic hurricane adds a button to its map. Another place
 * can be picked on the map (LocationSelectActivity).
 */
class WeatherForecastFragment : Fragment(R.layout.fragment_weather_forecast) {
    private val viewModel: WeatherViewModel by activityViewModels()
    private val picker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val address = result.data?.getParcelableExtra<Address>("address")
        if (result.resultCode == Activity.RESULT_OK && address != null) viewModel.select(LocationResult().apply {
            name = address.locality
            area1Name = address.adminArea
            countryCode = address.countryCode
            countryName = address.countryName
            postCode = address.postalCode
            latitude = address.latitude
            longitude = address.longitude
        })
    }
    private val dayFormat = SimpleDateFormat("EEE, MMM d", Locale.getDefault())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val place = view.findViewById<TextView>(R.id.place)!!
        val current = view.findViewById<TextView>(R.id.current)!!
        val days = view.findViewById<LinearLayout>(R.id.days)!!
        val hurricaneButton = view.findViewById<Button>(R.id.hurricane)!!
        view.findViewById<Button>(R.id.change_location)!!.setOnClickListener {
            val intent = Intent(requireContext(), LocationSelectActivity::class.java)
            viewModel.location.value?.let { intent.putExtra("latitude", it.latitude).putExtra("longitude", it.longitude) }
            picker.launch(intent)
        }
        viewModel.location.observe(viewLifecycleOwner) { location ->
            place.text = listOfNotNull(location?.name, location?.area1Name).joinToString(", ")
        }
        viewModel.forecast.observe(viewLifecycleOwner) { result ->
            days.removeAllViews()
            val forecast = result.getOrNull()
            if (forecast?.current == null) {
                current.setText(R.string.forecast_unavailable)
                return@observe
            }
            current.text = "${forecast.current.temp.roundToInt()}℉ ${describe(forecast.current.weather)}"
            setIcon(current, forecast.current.weather)
            forecast.daily?.forEach { day ->
                days.addView(TextView(requireContext()).apply {
                    text = "${dayFormat.format(Date(day.dt * 1000))}   ${day.temp?.max?.roundToInt()}° / " +
                        "${day.temp?.min?.roundToInt()}°   ${describe(day.weather)}"
                    setIcon(this, day.weather)
                    setPadding(0, 12, 0, 12)
                })
            }
        }
        viewModel.hurricane.observe(viewLifecycleOwner) { hurricane ->
            hurricaneButton.isVisible = hurricane != null
            hurricaneButton.text = getString(R.string.hurricane_map, hurricane?.profile?.name.orEmpty())
            hurricaneButton.setOnClickListener {
                hurricane?.let { startActivity(HurricaneMapActivity.createIntent(requireContext(), it)) }
            }
        }
    }

    private fun describe(weather: List<Weather>?) = WeatherTextFormatter.formatMoreInfo(weather?.firstOrNull()?.moreInfo)

    private fun setIcon(text: TextView, weather: List<Weather>?) {
        val icon = weather?.firstOrNull()?.let { WeatherIconMapper.getIconResource(it.conditionId ?: 0, it.iconCode) } ?: 0
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        text.compoundDrawablePadding = 16
    }
}
