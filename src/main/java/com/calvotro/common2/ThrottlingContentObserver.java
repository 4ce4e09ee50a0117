package com.calvotro.common2;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * A {@link ContentObserver} that throttles callbacks into {@link #onChangedThrottled(boolean, Uri)} per the throttle time.
 *
 * @see #ThrottlingContentObserver(Handler, long)
 */
public abstract class ThrottlingContentObserver extends ContentObserver {
    /**
     * Runs on the main looper whatever handler was passed, so onChangedThrottled always runs on
     * the main thread.
     */
    private final Handler throttleHandler;
    private final long throttleTime;

    public ThrottlingContentObserver(Handler handler, long throttleTime) {
        super(handler);
        throttleHandler = new Handler(Looper.getMainLooper());
        this.throttleTime = throttleTime;
    }

    @Override
    public final void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // Each change cancels the pending callback and restarts the delay, so a steady burst fires
        // once, throttleTime after the last change, with that change's arguments.
        throttleHandler.removeCallbacksAndMessages(null);
        throttleHandler.postDelayed(() -> onChangedThrottled(selfChange, uri), throttleTime);
    }

    /**
     * A callback for changes to content. Calls will be throttled to one callback per the throttle time passed to the
     * {@link ThrottlingContentObserver} constructor.
     *
     * @param selfChange true if the update was caused by a call to {@code notifyChange()} on the observer.
     * @param uri        The Uri of the changed content, or null if unknown.
     * @see #onChange(boolean, Uri)
     */
    public abstract void onChangedThrottled(boolean selfChange, Uri uri);
}
