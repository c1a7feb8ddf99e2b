/*
 * Opens the system speech recognizer as soon as it is created and, when text comes back, starts
 * the launcher search with it tagged as "voice". Every path calls finish, so it never stays on
 * screen.
 */
package com.belmerix.launcher3.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.home.horoscope.R
import app.horoscope.AppLogger
import common.ToastUtils
import common.reportError

class VoiceSearchActivity : AppCompatActivity() {
    /**
     * Registered while the activity is constructed, because the result API requires registration
     * before the activity is started.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onSpeechResult(result)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, VoiceSearchActivity::class.java))
        }
    }

    private fun onSpeechResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            val spokenText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

            // Only the first recognised string is searched; an empty list starts nothing.
            spokenText?.firstOrNull()?.let { text ->
                LauncherSearchActivity.start(
                    this,
                    text,
                    false,
                    "voice"
                )
            }
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If launching fails, for example when no recognizer activity exists, the error is logged
        // and reported, a toast is shown and the activity closes.
        runCatching {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            resultLauncher.launch(intent)
        }.onFailure { t ->
            AppLogger.exception(t, "onCreate: error launching speech input, ${t.message}")

            reportError("voice_search_error", RuntimeException(t))

            ToastUtils.show(this@VoiceSearchActivity, R.string.toast_an_error_occurred)

            finish()
        }
    }
}
