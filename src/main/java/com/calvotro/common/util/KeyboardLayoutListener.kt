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
        // lifecycleOwner is lateinit and never assigned here, so this line throws if onDestroy
        // runs before it has been set.
        lifecycleOwner.lifecycle.removeObserver(this)
        // Removes the global layout listener before the reference is cleared; once rootLayout is
        // null the listener could no longer be reached to remove it.
        rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardLayoutListener)
        rootLayout = null
        keyboardListener = null
    }
}
