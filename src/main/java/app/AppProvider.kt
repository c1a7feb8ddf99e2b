/*
 * Keeps the Application in a process-wide field so code without a Context can reach it.
 */
package app

import android.app.Application
import android.content.Context

/** The running Application, for code that has no Context of its own (set by HubLauncherApp.onCreate). */
object AppProvider {
    private lateinit var application: Application

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    /**
     * Throws UninitializedPropertyAccessException until init has run.
     */
    @JvmStatic
    fun get(): Context = application
}
