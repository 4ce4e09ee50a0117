package com.calvotro.common2;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;

import com.calvotro.common.analytics.ALog;

/**
 * An extension of {@link AsyncTask} which executes {@link #onSafePostExecute(Object)} iff the task's
 * owner/parent context is still safe to use. Generally, this is an Activity, but Services and {@link
 * android.app.Application Application} can also be owners.
 *
 * <h3>Usage</h3>
 *
 * <p>Just as one must create a subclass of {@link AsyncTask} (rather than instantiate the class
 * directly), one must create a sublcass of {@link ConnectorSafeAsyncTask} and implement
 * {@link #onSafePostExecute(Object)} instead of the standard {@link AsyncTask#onPostExecute(Object)}
 * method.</p>
 */
public abstract class ConnectorSafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private ConnectorSafeContext<?> mSafeContext;

    public ConnectorSafeAsyncTask(Context taskOwner) {
        this(ConnectorSafeContexts.of(taskOwner));
    }

    public ConnectorSafeAsyncTask(Fragment taskOwner) {
        this(ConnectorSafeContexts.of(taskOwner));
    }

    /**
     * Rejects a null wrapper; a null owner inside the wrapper is still allowed.
     */
    public ConnectorSafeAsyncTask(ConnectorSafeContext<?> safeContext) {
        if (safeContext == null) {
            throw new NullPointerException();
        }

        mSafeContext = safeContext;
    }

    // Subclasses implement onSafePostExecute() instead.
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        // An unsafe owner gets disconnect() instead of the result; onSafePostExecute() is then
        // never called for this run.
        if (!mSafeContext.isSafe()) {
            ALog.i(this, "%s finished execution but %s is not safe", getName(), getOwnerName());

            mSafeContext.disconnect();
        } else {
            ALog.i(this, "%s safely finished execution", getName());

            onSafePostExecute(result);
        }
    }

    private String getName() {
        return getClass().getName();
    }

    private String getOwnerName() {
        Object taskOwner = getTaskOwner();

        // Null when the owner was passed as null or has since been garbage collected.
        return taskOwner == null ? null : taskOwner.getClass().getSimpleName();
    }

    /**
     * @return Returns the task's {@link Context}, which may vary depending upon what type of
     * owner it has (or may be <code>null</code> if <code>null</code> was passed into the
     * constructor).
     *
     * @see #getTaskOwner()
     */
    public Context getContext() {
        return mSafeContext.getContext();
    }

    /**
     * Returns the object used in the {@link ConnectorSafeAsyncTask} constructor. If an {@link
     * android.app.Activity Activity} was passed into the constructor, this will be the activity.
     * If a {@link Service} was passed in, this will be the service. If an {@link Application} was
     * passed, this will be the application. If <code>null</code> was passed in, then this object
     * will be null too.
     *
     * @see #getContext()
     */
    @SuppressWarnings("unchecked")
    public <T> T getTaskOwner() {
        return (T) mSafeContext.getOwner();
    }

    /**
     * Equivalent to {@link #onPostExecute(Object)}, but is only called iff the task's owner/parent
     * context is still safe to use.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     */
    protected abstract void onSafePostExecute(Result result);
}
