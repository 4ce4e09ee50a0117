package com.calvotro.common.util

/**
 * We want to know if the keyboard is visible or not. Keyboard visibility listener interface.
 */
interface KeyboardListener {
    /**
     * Called with true when the keyboard is shown and false when it is hidden.
     */
    fun onKeyboardVisible(isVisible: Boolean)
}
