package com.calvotro.common2;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * An abstract class that wraps {@link ConnectorSafeAsyncTask}'s logic, which may slightly vary
 * depending upon whether you're passing in an {@link android.app.Activity Activity} or {@link
 * Context}. The owner is held only through a weak reference.
 */
public abstract class ConnectorSafeContext<T> {

    /**
     * A weak reference, so a long-running task does not keep a finished activity in memory.
     */
    private final WeakReference<T> mWeakOwner;

    public ConnectorSafeContext(T owner) {
        mWeakOwner = new WeakReference<T>(owner);
    }

    /**
     * @return If true, the <code>T</code> is still safe to use. If T is an <code>Activity</code>,
     * for example, this should <em>only</em> be called from the UI thread (typically, the
     * <code>onPostExecute(Object)</code> callback is in the UI thread).
     */
    public abstract boolean isSafe();

    /**
     * @return Returns the owner's {@link Context}. This can be used by casting the
     * object to a specific context (e.g. an {@link Activity}) or by performing an {@code
     * instanceof} check and only calling its methods when the context is a certain context (e.g.
     * service: {@code if (getContext() instanceof Service) { /* Service stuff here }}.
     */
    public abstract Context getContext();

    /**
     * @return Returns the owner passed into the constructor, or null once it has been
     * garbage collected.
     */
    public final T getOwner() {
        // May return null at any time after the owner becomes unreachable, so callers must check
        // for null.
        return mWeakOwner.get();
    }

    /**
     * Called when the object is no longer safe to use
     */
    public void disconnect() {}
}
