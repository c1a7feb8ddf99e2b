/*
 * Base fragment that shows one app widget in a FrameLayout. Subclasses supply the host, pick the
 * provider, build a fallback view and fill that view. createWidgetView looks up the widget id
 * saved under "main_widget_id". If that id is bound to the chosen provider, the real widget view
 * is shown. Otherwise the fallback view is shown, and tapping it launches the system bind request
 * with a newly allocated id; the result is saved and the container is rebuilt. The host is created
 * in onCreate, before onCreateView needs it.
 */
package com.belmerix.launcher3.qsb

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.android.launcher3.AppWidgetResizeFrame
import com.android.launcher3.LauncherAppState
import app.horoscope.AppLogger
import app.horoscope.ProductCatalog
import common.WidgetHost
import common.WidgetHostView

abstract class CustomWidgetFragment<Host : WidgetHost, HostView : WidgetHostView> : Fragment() {
    /**
     * registerForActivityResult must be called before the fragment is created, hence the property
     * initializer.
     */
    private val bindLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onWidgetBindResult(result)
    }

    private lateinit var widgetHost: Host

    private var host: HostView? = null

    private var container: FrameLayout? = null

    /**
     * The orientation at creation; onResume passes it to needsRebind.
     */
    private var orientation = 0

    abstract fun createHost(): Host

    abstract fun findWidgetProvider(
        context: Context,
        providers: List<AppWidgetProviderInfo>
    ): AppWidgetProviderInfo?

    abstract fun createFallbackView(group: ViewGroup): View

    abstract fun bindWidget(view: View, id: Int)

    /**
     * A cancelled or empty result deletes the host and leaves the saved id unchanged.
     */
    private fun onWidgetBindResult(result: ActivityResult) {
        // Binding was cancelled or returned no widget id
        if (result.resultCode != Activity.RESULT_OK || result.data == null) {
            widgetHost.deleteHost()
            return
        }

        // A result with no id extra saves -1; the next createWidgetView then finds no widget info
        // for it and shows the fallback.
        result.data
            ?.let { data -> data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) }
            .let { id -> saveWidgetId(id ?: -1) }
        // Rebuilds the view so a newly bound id shows the real widget.
        rebindFragment()
    }

    private fun createWidgetView(group: ViewGroup): View {
        // Either lookup returning null leads straight to the fallback, with no click-to-bind.
        val manager = AppWidgetManager.getInstance(context) ?: return createFallbackView(group)
        val providers = manager.installedProviders ?: return createFallbackView(group)

        val widgetInfo = findWidgetProvider(requireActivity(), providers)
        if (widgetInfo != null) {
            val appWidgetManager = AppWidgetManager.getInstance(requireActivity())
            val profile = LauncherAppState.getIDP(requireActivity())
            // Size ranges for a span of numColumns by 3 cells; the rect's left, top, right and
            // bottom become the min/max width and height options.
            val size = AppWidgetResizeFrame.getWidgetSizeRanges(
                requireActivity(),
                profile.numColumns,
                3,
                null
            )
            val options = bundleOf(
                "appWidgetMinWidth" to size.left,
                "appWidgetMinHeight" to size.top,
                "appWidgetMaxWidth" to size.right,
                "appWidgetMaxHeight" to size.bottom
            )

            // -1 means no widget id has been saved yet.
            val widgetId = ProductCatalog.getPrefs(requireActivity()).getInt("main_widget_id", -1)

            // True only when the saved id resolves to widget info from the chosen provider; an id
            // of -1, an unbound id or a changed provider all give false.
            val boundWidget = appWidgetManager.getAppWidgetInfo(widgetId)
                ?.let { it.provider == widgetInfo.provider } == true
            // A stale saved id is released through the host; when none is saved, the host itself
            // is deleted.
            if (!boundWidget) {
                if (widgetId > -1) {
                    widgetHost.deleteAppWidgetId(widgetId)
                } else {
                    widgetHost.deleteHost()
                }
            }

            if (boundWidget) {
                val widgetView = widgetHost.createView(
                    requireActivity().applicationContext,
                    widgetId,
                    widgetInfo
                )
                // Passes the computed size so the provider can lay out for this span.
                widgetView.updateAppWidgetOptions(options)
                return widgetView
            } else {
                AppLogger.debug("createView: widget not bound")
                // The fallback receives the stale id or -1, and a tap starts binding.
                return createFallbackView(group).apply {
                    bindWidget(this, widgetId)
                    setOnClickListener { view ->
                        onWidgetViewClicked(widgetInfo, view)
                    }
                }
            }
        }

        return createFallbackView(group)
    }

    private fun onWidgetViewClicked(
        widgetInfo: AppWidgetProviderInfo,
        view: View
    ) {
        // Each tap allocates a fresh id; the system asks the user to allow binding, and the
        // outcome arrives in onWidgetBindResult.
        bindLauncher.launch(
            Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetHost.allocateId())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, widgetInfo.provider)
        )
    }

    private fun rebindFragment() {
        // Requires both a built container and an attached activity, because createWidgetView calls
        // requireActivity.
        if (container != null && activity != null) {
            container!!.removeAllViews()
            container!!.addView(createWidgetView(container!!))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        widgetHost = createHost()
        orientation = resources.configuration.orientation
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container is kept so rebindFragment can replace its child later.
        return FrameLayout(requireActivity()).apply {
            addView(createWidgetView(this))
            container = this
        }
    }

    override fun onDestroy() {
        // Exceptions from stopListening are swallowed so super.onDestroy still runs.
        runCatching {
            widgetHost.stopListening()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds only when the host view reports that it needs a rebind for the orientation
        // recorded at creation.
        if (host?.needsRebind(orientation) == true) {
            rebindFragment()
        }
    }

    private fun saveWidgetId(id: Int) {
        // Same key that createWidgetView reads, so the next rebuild uses this id.
        ProductCatalog.getPrefs(requireActivity()).putInt("main_widget_id", id)
    }
}
