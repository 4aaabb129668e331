package unnamed;

/**
 * Marks a window that only shows loading progress (the spinner window of
 * InteractivityController).
 */
public interface LoadingScreen {
}
