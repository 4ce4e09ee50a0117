package com.calvotro.common2;

import android.animation.Animator;

/**
 * Lets a fragment supply an Animator for its transition instead of the default.
 */
public interface SupportCommonFragment$CreateAnimatorCallback {
    /**
     * Called to create the animation for a transition.
     *
     * @param transit One of the FragmentTransaction transit constants, or
     *      the value given to {@link FragmentTransaction#setCustomAnimations(int, int, int, int)
     *      FragmentTransaction.setCustomAnimations()}.
     * @param enter {@code true} if this is a transition being introduced, or {@code false} if
     *      this is a transition being removed.
     * @param nextAnim One of the values given to {@link FragmentTransaction#setCustomAnimations(int, int, int, int)
     *      FragmentTransaction.setCustomAnimations()}.
     * @return An {@link android.animation.Animator Animator} to be played for the
     *      Fragment transition.
     */
    Animator onCreateAnimator(int transit, boolean enter, int nextAnim);
}
