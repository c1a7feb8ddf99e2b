package app.horoscope

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import common.Wallpaper

/** A grid of wallpaper previews; a tap goes to [onClick] with the row's view, wallpaper and position. */
class WallpaperAdapter(context: Context, onClick: (View, Wallpaper, Int) -> Unit) :
    BaseItemAdapter<Wallpaper, WallpaperAdapter.Holder>(context, Glide.with(context), ItemClickListener(onClick)) {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int) = Holder(
        ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(200))
            scaleType = ImageView.ScaleType.CENTER_CROP
        })

    override fun onBindViewHolder(holder: Holder, item: Wallpaper, position: Int) {
        requestManager.load(item.source.lowResUrl).into(holder.image)
    }
}
