/*
 * Hands out one shared CpaRepository, built on the first cpaRepository() call; get() returns the
 * object itself for Java callers.
 */
package common

import app.AppProvider

/** App-wide objects for code that has no injection of its own (the search suggestions provider). */
object AppComponents {
    private val repository by lazy { CpaRepository(AppProvider.get()) }

    @JvmStatic
    fun get(): AppComponents = this

    fun cpaRepository(): CpaRepository = repository
}
