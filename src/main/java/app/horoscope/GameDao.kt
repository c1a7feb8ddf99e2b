/*
 * Room data-access interface for the games table. replaceAll runs getAll, deleteAll and insertAll
 * in one transaction, so a failed insert rolls back and the old catalogue is kept.
 */
package app.horoscope

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belmerix.launcher3.games.Game

/** The stored games catalogue (GamesDatabase). */
@Dao
interface GameDao {

    @Query("SELECT * FROM games")
    fun getAll(): List<Game>

    /** The catalogue's ranked games, best first. */
    @Query("SELECT * FROM games WHERE ranking > 0 ORDER BY ranking DESC")
    fun getFavorites(): List<Game>

    /** The games the user has opened, last opened first. */
    @Query("SELECT * FROM games WHERE last_opened > 0 ORDER BY last_opened DESC")
    fun getRecents(): List<Game>

    /**
     * An id that matches no row changes nothing.
     */
    @Query("UPDATE games SET last_opened = :time WHERE id = :id")
    fun setLastOpened(id: Int, time: Long)

    @Query("DELETE FROM games")
    fun deleteAll()

    @Insert
    fun insertAll(games: List<Game>)

    /** Replaces the catalogue with [games], keeping when each known game was last opened. */
    @Transaction
    fun replaceAll(games: List<Game>) {
        // The last-opened times are read by id before deleteAll removes them.
        val opened = getAll().associate { it.id to it.lastOpened }
        deleteAll()
        // A game new to the catalogue gets 0, which keeps it out of getRecents (last_opened > 0).
        // A game with id 7 that was opened at time 1000 keeps 1000.
        insertAll(games.map { it.copy(lastOpened = opened[it.id] ?: 0) })
    }
}
