/*
 * start runs a background thread that only posts back to the main looper, where the listener is
 * told unless stop ran first. loading and mode are public fields the caller sets; the posted task
 * clears loading. The stopped flag is volatile and is read on the main thread, so a stop from any
 * thread before the post runs suppresses that report.
 */
package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads the install's attributions off the main thread, then clears loading and reports to its
 * listener on the main thread. The caller sets loading and mode before start(). This build has
 * no attribution source to load from, so the load itself ends at once.
 */
public final class AttributionLoader {
    public interface Listener {
        void onAttributionsLoaded();
    }

    private final Listener listener;
    private volatile boolean stopped;
    public boolean loading;
    public int mode;

    public AttributionLoader(Context context, Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Reset so that a loader can be started again after stop.
        stopped = false;
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is always called on the main thread, never on the worker thread.
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // After stop, the late post changes nothing, so stop(true) is the only
                        // report the listener gets.
                        if (!stopped) {
                            loading = false;
                            listener.onAttributionsLoaded();
                        }
                    }
                });
            }
        }).start();
    }

    /** Ends the load; the listener hears of it only when report is true. */
    public void stop(boolean report) {
        stopped = true;
        // Cleared here as well, because the posted task won't clear it after a stop.
        loading = false;
        if (report) {
            listener.onAttributionsLoaded();
        }
    }
}
