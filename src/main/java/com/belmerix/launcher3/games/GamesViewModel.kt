/*
 * Gives the games screen lifecycle-surviving access to the repository's LiveData. Only the games
 * stream is exposed, wrapped in Resource.
 */
package com.belmerix.launcher3.games

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.horoscope.GamesRepository
import app.horoscope.Resource

@HiltViewModel
class GamesViewModel @Inject constructor(
    mGamesRepository: GamesRepository,
) : ViewModel() {

    private val favoriteGames: LiveData<List<Game>> = mGamesRepository.favoriteGames
    private val recentGames: LiveData<List<Game>> = mGamesRepository.recentGames
    private val games: LiveData<Resource<List<Game>>> = mGamesRepository.games

    /**
     * Returns the same LiveData object on every call, so each call in the activity observes one
     * shared stream.
     */
    fun getGames() = games

}
