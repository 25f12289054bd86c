package com.zenvizo.xtreamproiptv.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.database.AppPreferences;

/** Opens the app when the device has started, if "start on boot" is on in the settings. */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && AppPreferences.instance.readAutoBootEnable(context)) {
            context.startActivity(new Intent(context, MultiUserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
