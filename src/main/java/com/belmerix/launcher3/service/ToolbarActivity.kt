/*
 * Extends the base trampoline with horoscope feature screens, adding five actions to those
 * BaseLauncherActivity already resolves.
 */
package com.belmerix.launcher3.service

import android.content.Intent
import com.belmerix.launcher3.compatibility.CompatibilityActivity
import com.belmerix.launcher3.crystalball.CrystalBallActivity
import com.belmerix.launcher3.fortune.FortuneCookieActivity
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity
import com.belmerix.launcher3.tarot.MainTarotActivity

class ToolbarActivity : BaseLauncherActivity() {

    override fun resolveIntent(action: String?): Intent? {

        // Horoscope actions are matched first; anything else, including null, falls through to the
        // base table, so an action unknown to both still returns null and starts nothing.
        return when(action) {
            "horoscope_lucky" -> Intent(this, LuckyMainActivity::class.java)
            "horoscope_tarot" -> Intent(this, MainTarotActivity::class.java)
            "horoscope_compat" -> Intent(this, CompatibilityActivity::class.java)
            "horoscope_fortune" -> Intent(this, FortuneCookieActivity::class.java)
            "horoscope_crystal" -> Intent(this, CrystalBallActivity::class.java)
            else -> super.resolveIntent(action)
        }
    }
}
