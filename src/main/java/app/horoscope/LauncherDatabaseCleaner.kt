/*
 * Deletes a leftover database from the app's database list, logging whether it existed and whether
 * the deletion worked.
 */
package app.horoscope

import android.content.Context

object LauncherDatabaseCleaner {
    /**
     * Checks for a database named "hub_launcher.db" and deletes it if it exists.
     */
    fun deleteHubDatabase(context: Context) {
        // Everything runs inside try so that any Throwable, including one from databaseList, is
        // only logged and never reaches the caller.
        try {
            val exists = StringArrayUtils.contains(context.databaseList(), "hub_launcher.db")
            AppLogger.debug("delete: database exists = $exists")
            if (exists) {
                val result = context.deleteDatabase("hub_launcher.db")
                AppLogger.debug("delete: database deleted = $result")
            }
        } catch (t: Throwable) {
            AppLogger.warn("delete: error. ${t.message}")
        }
    }
}
