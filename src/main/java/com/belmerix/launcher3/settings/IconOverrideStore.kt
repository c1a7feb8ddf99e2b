/*
 * Wraps AppSettingsStore with one key per override, made of a prefix plus the component string,
 * for example "icon_override_" followed by "com.a/.Main". Each setter writes its key, each remove
 * call drops it, and the getters fall back to a default when the key is absent.
 */
package com.belmerix.launcher3.settings

import android.content.Context
import app.horoscope.AppSettingsStore

/** The user's per-app overrides (by flattened component): icon ("package/resource"), label, decorations, hidden. */
class IconOverrideStore private constructor(private val store: AppSettingsStore) {

    fun setIcon(component: String, icon: String) = store.putString("icon_override_$component", icon)
    fun removeIcon(component: String) = store.remove("icon_override_$component")
    fun getCustomIcon(component: String): String? = store.getString("icon_override_$component")

    fun setLabel(component: String, label: String) = store.putString("label_override_$component", label)
    fun removeLabel(component: String) = store.remove("label_override_$component")
    fun getLabel(component: String, default: String): String = store.getString("label_override_$component") ?: default

    /**
     * Only true is ever stored for the decorations and hidden flags. Showing removes the key, so
     * an absent key means the default.
     */
    fun hideDecorations(component: String) = store.putBoolean("no_decorations_$component", true)
    fun showDecorations(component: String) = store.remove("no_decorations_$component")
    fun isDecorationsEnabled(component: String): Boolean = !store.getBoolean("no_decorations_$component", false)

    fun hideApp(component: String) = store.putBoolean("hidden_app_$component", true)
    fun showApp(component: String) = store.remove("hidden_app_$component")
    fun isAppHidden(component: String): Boolean = store.getBoolean("hidden_app_$component", false)

    companion object {
        @JvmStatic
        fun get(context: Context) = IconOverrideStore(AppSettingsStore.getInstance(context))
    }
}
