/*
 * Restarts the service from the intent saved in MainActivity.floatingServiceIntent, and does
 * nothing when that field is null. From Android O on it uses startForegroundService, which
 * requires the started service to go into the foreground promptly.
 */
package com.brivovio.mouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Fired by the alarm that FloatingViewService sets when it is destroyed or its task is removed:
 * starts the floating mouse again with the app's start intent, unless a deliberate stop cleared it.
 */
public class RestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.floatingServiceIntent == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(MainActivity.floatingServiceIntent);
        else context.startService(MainActivity.floatingServiceIntent);
    }
}
