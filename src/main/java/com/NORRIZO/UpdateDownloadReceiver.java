/*
 * Handles the system download-complete broadcast: only when the finished id matches the stored
 * "download_id" does it set the state to "verifying" and start an UpdateVerifier thread, passing
 * it the async pending result.
 */
package com.NORRIZO;

import F.UpdateVerifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class UpdateDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
            return;
        }
        // A missing extra yields -1, which still matches if no id was ever stored.
        long completedId = intent.getLongExtra("extra_download_id", -1L);
        final Context appContext = context.getApplicationContext();
        // goAsync keeps the broadcast open after onReceive returns; each path must finish it once.
        final PendingResult pendingResult = goAsync();
        SharedPreferences prefs = appContext.getSharedPreferences("norrizo_app_update", Context.MODE_PRIVATE);
        // Ignore downloads that were not started by the updater
        if (prefs.getLong("download_id", -1L) != completedId) {
            // No background work follows here, so the result is finished immediately.
            pendingResult.finish();
            return;
        }
        prefs.edit().putString("state", "verifying").apply();
        // The pending result is not finished here; it goes to the new thread instead.
        new Thread(new UpdateVerifier(prefs, appContext, pendingResult, 20)).start();
    }
}
