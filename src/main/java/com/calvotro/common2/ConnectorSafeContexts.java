package com.calvotro.common2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * A helper class for working with {@link ConnectorSafeContext} and related concepts.
 */
public final class ConnectorSafeContexts {

    @SuppressWarnings("unchecked")
    public static <T extends Context> ConnectorSafeContext<T> of(T context) {
        if (context instanceof Activity) {
            // Activities get a lifecycle-aware check; every other context type is only checked for
            // still being reachable.
            return (ConnectorSafeContext<T>) new ActivitySafeContext<Activity>((Activity) context);
        } else {
            return new GenericSafeContext<T>(context);
        }
    }

    public static ConnectorSafeContext<Fragment> of(Fragment fragment) {
        return new FragmentSafeContext(fragment);
    }

    /**
     * May only be called from the UI thread.
     *
     * @return If true, the <code>activity</code> is neither finishing nor destroyed.
     */
    public static boolean isSafe(Activity activity) {
        // Null-safe, so an activity that has been collected counts as unsafe.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    static final class ActivitySafeContext<T extends Activity> extends ConnectorSafeContext<T> {

        public ActivitySafeContext(T activity) {
            super(activity);
        }

        @Override
        public boolean isSafe() {
            return ConnectorSafeContexts.isSafe(getOwner());
        }

        @Override
        public Context getContext() {
            return getOwner();
        }

        @Override
        public void disconnect() {
            // May be null if the activity was collected; the instanceof check below then fails and
            // nothing is done.
            T owner = getOwner();

            // Provide the opportunity for the service connection to be disconnected for Clover Activities
            if (owner instanceof CommonActivityApi) {
                ((CommonActivityApi) owner).disconnect();
            }
        }
    }

    /**
     * A fragment is safe while it is attached to an activity that is itself safe.
     */
    static final class FragmentSafeContext extends ConnectorSafeContext<Fragment> {

        public FragmentSafeContext(Fragment fragment) {
            super(fragment);
        }

        @Override
        public boolean isSafe() {
            Fragment owner = getOwner();
            return owner != null && owner.isAdded() && ConnectorSafeContexts.isSafe(owner.getActivity());
        }

        @Override
        public Context getContext() {
            Fragment owner = getOwner();
            return owner == null ? null : owner.getActivity();
        }

        @Override
        public void disconnect() {
            Fragment owner = getOwner();
            if (owner != null && owner.getActivity() instanceof CommonActivityApi) {
                ((CommonActivityApi) owner.getActivity()).disconnect();
            }
        }
    }

    static final class GenericSafeContext<T extends Context> extends ConnectorSafeContext<T> {

        public GenericSafeContext(T context) {
            super(context);
        }

        @Override
        public boolean isSafe() {
            // A context that is not an activity counts as safe for as long as it is reachable.
            return getOwner() != null;
        }

        @Override
        public Context getContext() {
            return getOwner();
        }
    }
}
