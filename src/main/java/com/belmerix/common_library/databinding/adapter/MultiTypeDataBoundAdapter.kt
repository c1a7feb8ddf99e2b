package com.belmerix.common_library.databinding.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A row of a MultiTypeDataBoundAdapter: the layout it is shown with, and how it fills that layout. */
interface DataBoundItem {
    @get:LayoutRes
    val layoutId: Int

    fun bind(view: View)
}

/**
 * Rows of several kinds: each item (a [DataBoundItem]) is shown with its own layout. A tap on a row
 * calls the callback's applySelection.
 */
class MultiTypeDataBoundAdapter(
    private val callback: MultiTypeDataBoundAdapterActionCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<Any> = emptyList()

    fun setItems(items: List<Any>?) {
        this.items = items ?: emptyList()
        notifyDataSetChanged()
    }

    private fun item(position: Int) = items[position] as DataBoundItem

    override fun getItemViewType(position: Int) = item(position).layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        item(position).bind(holder.itemView)
        holder.itemView.setOnClickListener { callback.applySelection() }
    }

    override fun getItemCount() = items.size
}
