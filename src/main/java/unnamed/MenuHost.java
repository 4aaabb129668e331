/*
 * Opens an OptionsScreen sized to the current top window's bounds; stop() closes that screen, so
 * it needs a prior start().
 */
package unnamed;

/**
 * Encapsulates options menu handling.
 */
public class MenuHost {
    /// The options screen
    private OptionsScreen screen;
    
    public MenuHost() {
    }
    
    public void start(MenuItem[] items) {
        Model currentWindow = WindowManager.getInstance().getTopWindow();

        screen = new OptionsScreen(this, items, currentWindow.getBounds());
        screen.show();
    }
    
    public void stop() {
        screen.close();
    }
}
