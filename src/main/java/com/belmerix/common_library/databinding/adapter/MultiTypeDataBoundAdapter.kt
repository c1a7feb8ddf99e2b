/*
 * Shows a list of mixed items in a RecyclerView through data binding. Each item's layout id
 * doubles as its view type, so onCreateViewHolder inflates exactly that layout. onBindViewHolder
 * hands the item to the row's binding and wires a tap to the callback. setItems replaces the whole
 * list at once.
 */
package com.belmerix.common_library.databinding.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/** A row of a MultiTypeDataBoundAdapter: the data-binding layout it is shown with. */
interface DataBoundItem {
    @get:LayoutRes
    val layoutId: Int
}

/**
 * Rows of several kinds: each item (a [DataBoundItem]) is shown with its own data-binding layout, and is that
 * row binding's `listItemData`. A tap on a row calls the callback's applySelection.
 */
class MultiTypeDataBoundAdapter(
    private val callback: MultiTypeDataBoundAdapterActionCallback
) : RecyclerView.Adapter<MultiTypeDataBoundAdapter.BindingHolder>() {

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<Any> = emptyList()

    fun setItems(items: List<Any>?) {
        this.items = items ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Every item must implement DataBoundItem, or this cast throws; items with the same layout
     * share recycled holders.
     */
    override fun getItemViewType(position: Int) = (items[position] as DataBoundItem).layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.binding.setVariable(LIST_ITEM_DATA, items[position])
        // Binding now rather than on the next frame keeps a recycled row from briefly showing its
        // previous item's data.
        holder.binding.executePendingBindings()
        holder.itemView.setOnClickListener { callback.applySelection() }
    }

    override fun getItemCount() = items.size

    private companion object {
        /** The BR id of the row layouts' variable "listItemData" (com.android.launcher3.DataBinderMapperImpl). */
        const val LIST_ITEM_DATA = 7
    }
}
