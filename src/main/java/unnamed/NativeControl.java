package unnamed;

/**
 * Whether the device's native video layer has control of the screen (the
 * full-screen TV overlay of OverlayManager).
 */
public class NativeControl {

    private static boolean active = false;

    public static synchronized boolean isActive() {
        return active;
    }

    public static synchronized void setActive(boolean value) {
        active = value;
    }
}
