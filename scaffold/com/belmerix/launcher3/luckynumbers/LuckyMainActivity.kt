// TEMPORARY integration scaffold (removed before the work lands): stands for a screen that a parallel branch brings in.
package com.belmerix.launcher3.luckynumbers

class LuckyMainActivity : androidx.appcompat.app.AppCompatActivity()
