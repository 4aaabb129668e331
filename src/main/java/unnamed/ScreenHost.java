package unnamed;

/**
 * The screen a ScreenListener belongs to.
 */
public interface ScreenHost {
}
