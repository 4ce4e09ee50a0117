/*
 * Calls onInactive once the time since the last update exceeds a timeout read from the callable,
 * checking every INTERVAL ms on a single scheduler thread. start must come first: update while
 * stopped refreshes the time but schedules nothing. All shared fields are guarded by the instance
 * lock.
 */
package com.calvotro.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class InactivityTimer {

    private long last;
    private long timeout;
    private boolean running;
    private ScheduledFuture<?> pendingCheck;
    private Runnable inactiveCheckRunner = new Runnable() {
        @Override
        public void run() {
            synchronized(InactivityTimer.this) {
                if ( running ) {
                    long now = System.currentTimeMillis();
                    long inactive = (now - last);
                    // A timeout of -1 never fires but keeps checking. With timeout 30000 and an
                    // update at 0, the checks at 10, 20 and 30 seconds reschedule because 30000 is
                    // not greater than 30000. The check at 40 seconds fires with 40000, and no
                    // further check runs until update.
                    if ( timeout != -1 && inactive > timeout ) {
                        onInactive(inactive);
                    } else {
                        scheduleCheck();
                    }
                }
            }
        }
    };

    private static final long INTERVAL = 10000;

    private final Callable<Long> timeoutCallable;

    private final ScheduledExecutorService scheduler  = Executors.newScheduledThreadPool(1);

    public InactivityTimer(final Callable<Long> timeoutCallable) {
        this.timeoutCallable = timeoutCallable;
    }

    public synchronized void start() {
        running = true;
        update();
    }

    public synchronized void stop() {
        running = false;
    }

    /**
     * Marks activity and refreshes the timeout. Each call replaces the pending check with a new
     * one, so only one check is scheduled at a time.
     */
    public synchronized void update() {
        try {
            timeout = timeoutCallable.call();
        } catch (Exception e) {
            // keep the previous timeout
        }
        last = System.currentTimeMillis();
        scheduleCheck();
    }

    private void scheduleCheck() {
        if ( running ) {
            if ( pendingCheck != null ) {
                // cancel(false) does not interrupt a check that has already begun; such a check
                // waits for the lock and then sees the new last time.
                pendingCheck.cancel(false);
            }
            pendingCheck = scheduler.schedule(inactiveCheckRunner, INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    protected abstract void onInactive(long time);

}
