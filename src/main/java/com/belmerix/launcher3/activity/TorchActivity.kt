/*
 * Toggles the flashlight through CameraManager, using the first camera that reports a flash. The
 * on/off state lives in a companion field, so it lasts across launches within the process. It is
 * lost when the process restarts and does not see changes made by other apps.
 */
package com.belmerix.launcher3.activity

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.widget.Button
import com.home.horoscope.R

/**
 * Switches the camera torch on or off each time it starts; with the extra "fast_toggle" it finishes at
 * once, otherwise it shows a button that switches it again.
 */
class TorchActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toggleTorch()
        if (intent.getBooleanExtra("fast_toggle", false)) {
            finish()
            return
        }
        setContentView(Button(this).apply {
            setText(R.string.torch_toggle)
            setOnClickListener { toggleTorch() }
        })
    }

    private fun toggleTorch() {
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Without a camera that has a flash, the method returns before flipping torchOn, so the
        // stored state stays as it was.
        val cameraId = cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        } ?: return
        torchOn = !torchOn
        cameraManager.setTorchMode(cameraId, torchOn)
    }

    companion object {
        /** Whether this app last switched the torch on. */
        private var torchOn = false
    }
}
