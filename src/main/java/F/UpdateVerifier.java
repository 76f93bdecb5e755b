/*
 * Polls DownloadManager for the download whose id is saved in prefs until it yields a file Uri or
 * the attempts run out, then stores "verified" or "failed" under "state" and finishes the
 * broadcast's pending result. run blocks while it sleeps, so it belongs off the main thread.
 */
package F;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

public final class UpdateVerifier implements Runnable {

    private final SharedPreferences prefs;
    private final Context context;
    private final BroadcastReceiver.PendingResult pendingResult;
    /**
     * Number of polls, one second apart; zero or less skips polling and records "failed".
     */
    private final int timeoutSeconds;

    public UpdateVerifier(SharedPreferences prefs, Context context,
            BroadcastReceiver.PendingResult pendingResult, int timeoutSeconds) {
        this.prefs = prefs;
        this.context = context;
        this.pendingResult = pendingResult;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public void run() {
        boolean verified = false;
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Falls back to -1 when no id has been saved.
            long id = prefs.getLong("download_id", -1L);
            // A Uri is given only once the download has succeeded; ask once a second.
            for (int i = 0; i < timeoutSeconds && !verified; i++) {
                verified = manager.getUriForDownloadedFile(id) != null;
                if (!verified) {
                    SystemClock.sleep(1000);
                }
            }
        } finally {
            // Every path settles the state and finishes the pending broadcast.
            prefs.edit().putString("state", verified ? "verified" : "failed").apply();
            pendingResult.finish();
        }
    }
}
