package com.calvotro.common.util

import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class KeyboardLayoutListener : DefaultLifecycleObserver {
    private var rootLayout: ViewGroup? = null
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private lateinit var lifecycleOwner: LifecycleOwner
    private var keyboardListener: KeyboardListener? = null

    override fun onDestroy(owner: LifecycleOwner) {
        // Uses the owner passed to onDestroy, as lifecycleOwner is lateinit and may not have
        // been set.
        owner.lifecycle.removeObserver(this)
        // Removes the global layout listener before the reference is cleared; once rootLayout is
        // null the listener could no longer be reached to remove it.
        rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardLayoutListener)
        rootLayout = null
        keyboardListener = null
    }
}
