// TEMPORARY integration scaffold (removed before the work lands): stands for a screen that a parallel branch brings in.
package com.belmerix.launcher3.fortune

class FortuneCookieActivity : androidx.appcompat.app.AppCompatActivity()
