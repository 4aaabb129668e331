package unnamed;

/**
 * The channel picker MainWindow shows for a favourite slot that is being
 * filled or changed: the channels not yet in a slot, Select puts the chosen
 * one into the slot (see ItemListScreen).
 */
public class PendingView extends ItemListScreen {

    public PendingView(MainWindow window, int slot) {
        super(window, slot);
    }

    /** True when there is no channel to pick, so there is nothing to select. */
    public boolean isLoaded() {
        return isEmpty();
    }

    /** The favourites or the channels changed: list the channels anew. */
    public void dispose() {
        refreshList();
        requestRepaint();
    }
}
