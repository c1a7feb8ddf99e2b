/*
 * A pass-through screen. It reads the game from its intent, hands it to the repository as opened,
 * opens its URL with the app that handles ACTION_VIEW, and finishes.
 */
package com.belmerix.launcher3.games

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.horoscope.GamesRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Starts the game of extra "game_item": records it as opened (Recents) and opens its URL. */
@AndroidEntryPoint(GamesBaseActivity::class)
class GameStartActivity : Hilt_GameStartActivity() {
    @Inject
    lateinit var gamesRepository: GamesRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getParcelableExtra<Game>("game_item")?.let { game ->
            gamesRepository.setOpened(game)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(game.url)))
        }
        // This runs whether or not the extra was present, so the activity never stays on screen.
        finish()
    }
}
