package unnamed;

/**
 * A widget that holds child widgets and can lay each one out again.
 */
public class Container extends Widget {

    /**
     * Called by a child whose bounds changed: places it again relative to this container.
     */
    public void onChildResized(Widget child) {
        // Only the child that changed is laid out again; its siblings are not touched.
        layoutChild(child);
    }
}
