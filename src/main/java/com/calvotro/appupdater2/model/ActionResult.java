package com.calvotro.appupdater2.model;

/**
 * Whether a screen action (a button) is enabled and visible.
 */
public final class ActionResult {
    /**
     * Both flags are fixed at construction and independent of each other, so a hidden action can
     * still be enabled.
     */
    private final boolean enabled;
    private final boolean visible;

    public ActionResult(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }
}
