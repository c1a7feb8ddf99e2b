/*
 * Keeps the games catalogue in the Room database and refreshes it from the backend through
 * Retrofit. A refresh runs fetchCatalogue, then GameDao.replaceAll, then getAll, and posts the
 * result to games. Favorites and Recents are read through the DAO, either as one-shot LiveData or
 * as callbacks. The database is the only shared state, and every read and write runs off the main
 * thread, on IO or on the database's query executor.
 */
package app.horoscope

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import app.SunSignState
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.launcher3.games.Game
import com.belmerix.launcher3.games.GamesDatabase
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The games catalogue: the games backend's list, kept in GamesDatabase with when each game was last
 * opened. Favorites are the catalogue's ranked games, Recents the games opened, last first.
 * Callbacks run on the database's background executor.
 */
@Singleton
class GamesRepository @Inject constructor(@ApplicationContext private val context: Context) {

    private interface GamesApi {
        @GET("api/games")
        fun games(@Query("offset") offset: Int, @Query("limit") limit: Int): Call<List<Game>>
    }

    /**
     * These getters look the database and DAO up again on every access rather than holding them in
     * fields.
     */
    private val database get() = GamesDatabase.getDatabase(context)
    private val dao get() = database.getGameDao()

    /**
     * Each builder runs its query on IO once, when first observed. The liveData builder does not
     * rerun a block that has completed, so later setOpened calls or refreshes do not change these
     * values.
     */
    val favoriteGames: LiveData<List<Game>> = liveData(Dispatchers.IO) { emit(dao.getFavorites()) }
    val recentGames: LiveData<List<Game>> = liveData(Dispatchers.IO) { emit(dao.getRecents()) }

    /**
     * The stored catalogue after a fetch from the backend, or null when the fetch fails. Each observer
     * a screen adds (its first load, a retry, a refresh) fetches again.
     */
    val games: LiveData<Resource<List<Game>>> = object : MutableLiveData<Resource<List<Game>>>() {
        // The observer is registered first, and then a fetch is queued. Every call to observe
        // starts its own fetch.
        override fun observe(owner: LifecycleOwner, observer: Observer<in Resource<List<Game>>>) {
            super.observe(owner, observer)
            database.queryExecutor.execute {
                // Any exception from paging or from replaceAll is caught and logged, and observers
                // get null. On success the catalogue is read back with getAll, so the result
                // carries the kept last-opened times.
                postValue(runCatching { dao.replaceAll(fetchCatalogue()) }
                    .map { Resource(SunSignState.SUCCESS, dao.getAll()) }
                    .onFailure { AppLogger.e(it, "games: fetch failed") }
                    .getOrNull())
            }
        }
    }

    /**
     * The callback gets its own ArrayList on the executor thread. UI work in it must be moved to
     * the main thread.
     */
    fun fetchFavoriteGames(callback: (ArrayList<Game>) -> Unit) =
        database.queryExecutor.execute { callback(ArrayList(dao.getFavorites())) }

    fun fetchRecentGames(callback: (ArrayList<Game>) -> Unit) =
        database.queryExecutor.execute { callback(ArrayList(dao.getRecents())) }

    /** Records [game] as opened now (Recents). */
    fun setOpened(game: Game) = database.queryExecutor.execute { dao.setLastOpened(game.id, System.currentTimeMillis()) }

    /** Every page of the backend's list. */
    private fun fetchCatalogue(): List<Game> {
        // A new Retrofit instance is built for each fetch on the client from
        // HttpClientInitializer. The calls below use execute(), which blocks, so this must run off
        // the main thread.
        val api = Retrofit.Builder()
            .baseUrl("https://games.launcher.example/")
            .client(HttpClientInitializer.getClient(context))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GamesApi::class.java)
        // The number of games received so far is the offset of the next page.
        val games = ArrayList<Game>()
        do {
            val response = api.games(games.size, PAGE_SIZE).execute()
            // A null body ends the whole fetch with the HTTP status in the message. The caller
            // treats this like any other failure.
            val page = response.body() ?: throw IllegalStateException("games: HTTP ${response.code()}")
            games += page
        } while (page.size == PAGE_SIZE)
        // With 120 games the pages hold 50, 50 and 20, and the loop stops on the short page. With
        // exactly 100 games a third request returns an empty page and ends the loop.
        return games
    }

    private companion object {
        /**
         * Used both as the request limit and as the test for a full page.
         */
        const val PAGE_SIZE = 50
    }
}
