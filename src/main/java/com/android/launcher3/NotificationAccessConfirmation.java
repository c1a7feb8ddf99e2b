/*
 * Shows a dialog about missing notification access. Its positive button opens the system
 * notification listener settings for this app's NotificationListener.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.launcher3.notification.NotificationListener;
import com.home.horoscope.R;

/**
 * Dialog presented when accessing Notification Access settings. Tells the user why
 * this permission is required and dispatches an intent to the Settings.
 */
public class NotificationAccessConfirmation extends DialogFragment
    implements DialogInterface.OnClickListener {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The message resource takes the derived app name as its format argument.
    final String msg = requireActivity().getString(
        R.string.msg_missing_notification_access,
        requireActivity().getString(R.string.derived_app_name));
    // The cancel button has no listener, so it only dismisses the dialog. Only the positive button
    // routes to onClick, which is why onClick ignores which.
    return new AlertDialog.Builder(requireActivity())
        .setTitle(R.string.title_missing_notification_access)
        .setMessage(msg)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(R.string.title_change_settings, this)
        .create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ComponentName cn = new ComponentName(requireActivity(), NotificationListener.class);
    // The listener component's flattened name goes under the ":settings:fragment_args_key" extra,
    // and FLAG_ACTIVITY_NEW_TASK starts the settings screen in a new task.
    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
        .putExtra(":settings:fragment_args_key", cn.flattenToString())
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    startActivity(intent);
  }
}
