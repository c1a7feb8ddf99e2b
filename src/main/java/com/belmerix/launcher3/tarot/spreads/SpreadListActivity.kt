/*
 * Shows a list of tarot spreads, some of which are locked. Tapping an unlocked spread opens
 * SpreadActivity for it, and tapping a locked one starts a rewarded video. Each spread's locked
 * flag is read from a boolean preference, found by its position in prefKeys. When applySelection
 * runs, it clears that preference for the spread in selectedItem and rebuilds the list.
 * selectedItem is kept across recreation as a Parcelable, and the list is shown through a
 * native-ad wrapper whose ad slots are set by SpreadPlacerConfigurer.
 */
package com.belmerix.launcher3.tarot.spreads

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import common.BaseRewardedActivity
import app.horoscope.InsetItemDecoration
import app.horoscope.Dimens
import common.PreferenceUtils
import app.horoscope.SpacingDecoration
import common.SpreadListAdapter
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.home.horoscope.R
import com.belmerix.ads.ui.adapter.MaxRecyclerAdapterLazy
import com.belmerix.ads.ui.binding.MaxNativeAdViewBindings
import com.belmerix.launcher3.tarot.spreads.fragments.BaseFragment
import com.belmerix.launcher3.tarot.spreads.fragments.CareerPathSpreadFragment
import com.belmerix.launcher3.tarot.spreads.fragments.CelticCrossFragment
import com.belmerix.launcher3.tarot.spreads.fragments.HorseshoeFragment
import com.belmerix.launcher3.tarot.spreads.fragments.LoveFragment
import com.belmerix.launcher3.tarot.spreads.fragments.SingleCardFragment
import com.belmerix.launcher3.tarot.spreads.fragments.SuccessFragment
import com.belmerix.launcher3.tarot.spreads.fragments.ThreeCardSpreadFragment

class SpreadListActivity : BaseRewardedActivity() {
    /**
     * One row of the list. position is both the row's index in buildSpreads' list and the index of
     * its key in prefKeys, so the two orders must stay in step.
     */
    class SpreadItem(
        val isLocked: Boolean,
        val name: String,
        val description: String,
        val imageResId: Int,
        val layoutRes: Int,
        val clazz: Class<out BaseFragment>,
        val position: Int
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Fields are written in a fixed order that createFromParcel reads back the same way.
         * isLocked goes in as 1 or 0, and clazz is written as a Serializable Class object.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (isLocked) 1 else 0)
            dest.writeString(name)
            dest.writeString(description)
            dest.writeInt(imageResId)
            dest.writeInt(layoutRes)
            dest.writeSerializable(clazz)
            dest.writeInt(position)
        }

        class SpreadItemCreator : Parcelable.Creator<SpreadItem> {
            /**
             * Reads in the same order as writeToParcel. The !! calls hold because name and
             * description are non-null Strings when written, and any non-zero int counts as
             * locked.
             */
            override fun createFromParcel(source: Parcel): SpreadItem = SpreadItem(
                source.readInt() != 0,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readSerializable() as Class<out BaseFragment>,
                source.readInt()
            )

            override fun newArray(size: Int): Array<SpreadItem?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SpreadItem> = SpreadItemCreator()
        }
    }

    private val adapter: SpreadListAdapter by lazy {
        // The tapped item is stored before branching, locked or not, so that applySelection knows
        // which spread to unlock once the reward flow calls it.
        SpreadListAdapter(this, null) { _, item, _ ->
            selectedItem = item
            if (!item.isLocked) {
                // The fragment class goes in as a Serializable extra, next to the layout id and
                // the display name.
                startActivity(
                    Intent(this, SpreadActivity::class.java)
                        .putExtra("layout", item.layoutRes)
                        .putExtra("class", item.clazz)
                        .putExtra("spread", item.name)
                )
            } else {
                showRewardedVideo()
            }
        }
    }

    /**
     * Every argument is a lambda, so the context, adapter, ad unit id and screen name are only
     * read when the wrapper is first built through value.
     */
    private val nativeAdAdapter = MaxRecyclerAdapterLazy(
        { this },
        { adapter },
        { getString(R.string.native_banner_spread_list) },
        { getScreenName() },
        MaxNativeAdViewBindings.Custom(R.layout.tarot_explore_native_ad).build(),
        SpreadPlacerConfigurer
    )

    // Indexed by spread position; a stored true marks the spread as locked.
    private val prefKeys: Array<String> = arrayOf(
        "pref_tarot_spread_single_card",
        "pref_tarot_spread_three_card",
        "pref_tarot_spread_love",
        "pref_tarot_spread_success",
        "pref_tarot_spread_career",
        "pref_tarot_spread_horseshoe",
        "pref_tarot_spread_celtic_cross"
    )
    /**
     * Null until a row is tapped. It is restored in onCreate from the "selected_item" key.
     */
    private var selectedItem: SpreadItem? = null

    override fun getScreenName(): String = "tarot_spread"

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    private fun getDrawableId(name: String): Int =
        resources.getIdentifier(name, "drawable", packageName)

    /**
     * Builds the seven spreads in the order of prefKeys. Each position is taken from
     * arrayList.size just before adding, which gives 0 through 6. locked[0] is never read, so the
     * single card is always unlocked. locked needs at least seven entries.
     */
    private fun buildSpreads(locked: List<Boolean>): ArrayList<SpreadItem> {
        val arrayList = ArrayList<SpreadItem>()
        arrayList.add(
            SpreadItem(
                false,
                getString(R.string.single_card),
                getString(R.string.single_card_description),
                getDrawableId(getString(R.string.single_card_image_name)),
                R.layout.fragment_single_card,
                SingleCardFragment::class.java,
                arrayList.size
            )
        )
        arrayList.add(
            SpreadItem(
                locked[1],
                getString(R.string.three_card),
                getString(R.string.three_card_description),
                getDrawableId(getString(R.string.three_card_image_name)),
                R.layout.fragment_three_card,
                ThreeCardSpreadFragment::class.java,
                arrayList.size
            )
        )
        arrayList.add(
            SpreadItem(
                locked[2],
                getString(R.string.love),
                getString(R.string.love_description),
                getDrawableId(getString(R.string.love_image_name)),
                R.layout.fragment_love,
                LoveFragment::class.java,
                arrayList.size
            )
        )
        arrayList.add(
            SpreadItem(
                locked[3],
                getString(R.string.success),
                getString(R.string.success_description),
                getDrawableId(getString(R.string.success_image_name)),
                R.layout.fragment_success,
                SuccessFragment::class.java,
                arrayList.size
            )
        )
        arrayList.add(
            SpreadItem(
                locked[4],
                getString(R.string.career),
                getString(R.string.career_description),
                getDrawableId(getString(R.string.career_image_name)),
                R.layout.fragment_career_path,
                CareerPathSpreadFragment::class.java,
                arrayList.size
            )
        )
        arrayList.add(
            SpreadItem(
                locked[5],
                getString(R.string.horseshoe),
                getString(R.string.horseshoe_description),
                getDrawableId(getString(R.string.horseshoe_image_name)),
                R.layout.fragment_horseshoe,
                HorseshoeFragment::class.java,
                arrayList.size
            )
        )
        arrayList.add(
            SpreadItem(
                locked[6],
                getString(R.string.celtic_cross),
                getString(R.string.celtic_cross_description),
                getDrawableId(getString(R.string.celtic_cross_image_name)),
                R.layout.fragment_celtic_cross,
                CelticCrossFragment::class.java,
                arrayList.size
            )
        )
        return arrayList
    }

    private fun readPrefBoolean(key: String): Boolean = PreferenceUtils.getBoolean(this, key)

    /**
     * Does nothing if no spread has been selected. For example, if Love (position 2) was selected,
     * "pref_tarot_spread_love" is set to false. The list is then rebuilt with locked[2] false, and
     * row 2 is redrawn.
     */
    override fun applySelection() {
        val item = selectedItem ?: return
        PreferenceUtils.putBoolean(this, prefKeys[item.position], false)
        // SpreadItem is immutable, so the whole list is rebuilt from the preferences instead of
        // editing one item.
        adapter.setItems(buildSpreads(prefKeys.map(::readPrefBoolean)))
        adapter.notifyItemChanged(item.position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the selection first, so a reward that finishes after recreation still knows
        // which spread to unlock.
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_item")) {
            selectedItem = savedInstanceState.getParcelable("selected_item")
        }
        adapter.setItems(buildSpreads(prefKeys.map(::readPrefBoolean)))
        setContentView(R.layout.activity_spread_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Advanced Spreads"
        findViewById<RecyclerView?>(R.id.layout_list)?.let { recyclerView ->
            recyclerView.addItemDecoration(SpacingDecoration(Dimens.dpToPx(8)))
            // Adds the extra inset only to rows the ad placer has marked as ad positions.
            recyclerView.addItemDecoration(object : InsetItemDecoration(Dimens.dpToPx(8)) {
                override fun applyInsets(position: Int): Boolean =
                    nativeAdAdapter.value.adPlacer.isAdPosition(position)
            })
            // Reading value builds the lazy wrapper. Ads start loading before the wrapper becomes
            // the RecyclerView's adapter.
            val adAdapter: MaxRecyclerAdapter = nativeAdAdapter.value
            adAdapter.loadAds()
            recyclerView.adapter = adAdapter
        }
        initRewardedVideo()
    }

    /**
     * The action bar's up arrow acts the same as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == android.R.id.home) {
        onBackPressed()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores null when nothing has been selected. onCreate then restores null, because the key
        // is still present.
        outState.putParcelable("selected_item", selectedItem)
    }

    override fun getRewardedAdUnitId(): String =
        getString(R.string.rewarded_video_advanced_spreads)
}
