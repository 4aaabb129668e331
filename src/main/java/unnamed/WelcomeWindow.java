package unnamed;

/**
 * Marker for transient windows (options menu, channel dialog, overlays) that
 * WindowManager.goBack() skips when it returns to an earlier window.
 */
public interface WelcomeWindow {
}
