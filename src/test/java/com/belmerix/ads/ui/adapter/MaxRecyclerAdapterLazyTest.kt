package com.belmerix.ads.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaxRecyclerAdapterLazyTest {

    private class Rows(val items: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position]
        }
        override fun getItemCount() = items.size
    }

    @Test
    fun wrapsTheListShowingEveryRowAndReportsLoadedAds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rows = Rows(mutableListOf("a", "b", "c"))
        val loaded = mutableListOf<Int>()
        val listener = object : MaxAdPlacer.Listener {
            override fun onAdLoaded(position: Int) { loaded += position }
            override fun onAdRemoved(position: Int) {}
            override fun onAdClicked(ad: MaxAd?) {}
            override fun onAdRevenuePaid(ad: MaxAd?) {}
        }
        val lazy = MaxRecyclerAdapterLazy({ activity }, { rows }, { "unit" }, { "screen" },
            MaxNativeAdViewBindings.Medium().build(), { listener }, {
                addFixedPosition(4)
                addFixedPosition(1)
            })
        assertFalse(lazy.isInitialized())

        val recycler = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = lazy.value
        }
        activity.setContentView(recycler, FrameLayout.LayoutParams(1000, 1000))
        lazy.value.loadAds()
        rows.items += "d"
        rows.notifyItemInserted(3)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1000, 1000)

        assertTrue(lazy.isInitialized())
        assertEquals(listOf(1, 4), loaded)
        assertEquals(4, lazy.value.itemCount)
        assertEquals(listOf("a", "b", "c", "d"), (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() })
        assertFalse(lazy.value.adPlacer.isAdPosition(1))
    }
}
