/*
 * Counts permission denials in AppSettingsStore under one key per permission; a permission never
 * counted reads 0.
 */
package app.horoscope

import android.content.Context

/** How often the user denied a runtime permission, kept in the preference store. */
object PermissionDenialCounter {
    /**
     * Keys look like permission_denials. followed by the permission name, one counter per
     * permission.
     */
    private fun key(permission: String) = "permission_denials.$permission"

    @JvmStatic
    fun getCount(context: Context, permission: String): Int = AppSettingsStore.getInstance(context).getInt(key(permission), 0)

    @JvmStatic
    fun increment(context: Context, permission: String) {
        // The 0 is the value the count starts from when no count is stored yet.
        AppSettingsStore.getInstance(context).incrementInt(key(permission), 0)
    }
}
