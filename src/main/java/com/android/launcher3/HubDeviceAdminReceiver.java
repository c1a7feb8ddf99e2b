/*
 * Reacts to device admin callbacks. It shows a short toast when admin is enabled or disabled, and
 * it supplies a string resource as the warning for a disable request.
 */
package com.android.launcher3;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.home.horoscope.R;

public class HubDeviceAdminReceiver extends DeviceAdminReceiver {

  void showToast(Context context, CharSequence msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public CharSequence onDisableRequested(Context context, Intent intent) {
    // The returned text is shown to the user before the admin is deactivated.
    return context.getString(R.string.dt2s_admin_warning);
  }

  @Override
  public void onDisabled(Context context, Intent intent) {
    showToast(context, "Device admin disabled");
  }

  @Override
  public void onEnabled(Context context, Intent intent) {
    showToast(context, "Device admin enabled");
  }
}
