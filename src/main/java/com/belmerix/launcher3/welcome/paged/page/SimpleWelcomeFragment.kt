/*
 * Base welcome page. It inflates the shared page binding and sets the title and subtitle from the
 * subclass's string resources. It then inflates the subclass layout into the binding's container
 * with side padding and hands the result to onContentViewCreated.
 */
package com.belmerix.launcher3.welcome.paged.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.android.launcher3.databinding.FragmentSimpleWelcomePageBinding

abstract class SimpleWelcomeFragment : Fragment() {

    @get:LayoutRes
    abstract val layoutRes: Int
    @get:StringRes
    abstract val titleRes: Int
    @get:StringRes
    abstract val subtitleRes: Int

    /**
     * Passed straight to setPadding, so the value is raw pixels: 32 means 32 px, not dp.
     */
    open val contentPadding = 32

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSimpleWelcomePageBinding.inflate(inflater, parent, false)

        // Ties bound data to the view lifecycle, so updates stop once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setTitleText(getString(titleRes))
        binding.setSubtitleText(getString(subtitleRes))

        val container = binding.container
        container.setPadding(contentPadding, 0, contentPadding, 0)
        // Inflating with attachToRoot false gives the root layout params from the container, and
        // it is then added by hand.
        val contentView = inflater.inflate(layoutRes, container, false).also { container.addView(it) }
        onContentViewCreated(contentView)

        return binding.root
    }

    open fun onContentViewCreated(contentView: View) {
        // nothing
    }
}
