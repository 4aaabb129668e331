package unnamed;

import java.util.Vector;

/**
 * A grid of items with a title bar, a scroll bar and an observable selection.
 * Subclasses fill {@link #items} in {@link #loadChannelItems()} and choose the
 * scroll bar in {@link #createScrollBar()}; the arrow keys move the selection
 * (left/right by one, up/down by a row of {@link #rowCount} items).
 */
public abstract class ListScreen extends Container implements Listener {

    /** Items per grid row. */
    public int rowCount = 1;
    /** The grid items (IconBrowserItem), filled by loadChannelItems(). */
    public Vector items = new Vector();
    /** The content of each item (Folderish, null for an empty item). */
    public Vector pages = new Vector();
    /** Index of the selected item; observers learn about every move. */
    public ObservableValue selection;
    public LineLabel titleBar;
    public ScrollBarWidget scrollBar;

    /** First grid row shown. */
    private int firstRow = 0;

    /**
     * @param preset index of the item selected first
     * @param controller the application mediator
     */
    public ListScreen(int preset, Mediator controller) {
        selection = new ObservableValue(preset < 0 ? 0 : preset);
        setBounds(new Rectangle(Layout.BODY_RECT));
    }

    /** Creates the scroll bar into {@link #scrollBar}. */
    public abstract void createScrollBar();

    /** Fills {@link #items}. */
    public abstract void loadChannelItems();

    /** Called whenever the screen is made active. */
    public abstract void onShow();

    /** Builds the screen: title bar, scroll bar and the items in their grid. */
    public void init() {
        titleBar = new LineLabel();
        titleBar.setFont(Fonts.mediumBold);
        titleBar.setForeground(0xffffffff);
        titleBar.setAlign(LineLabel.ALIGN_CENTER);
        titleBar.setTextIndex(900);
        addChild(titleBar);

        createScrollBar();
        if (scrollBar != null) {
            addChild(scrollBar);
        }

        fillItems();
        selection.addObserver(this);
        layoutChildren();
    }

    private void fillItems() {
        loadChannelItems();
        pages = new Vector();
        for (int i = 0; i < items.size(); i++) {
            IconBrowserItem item = (IconBrowserItem) items.elementAt(i);
            pages.addElement(item == null ? null : item.getContent());
            if (item != null) {
                addChild(item);
            }
        }
    }

    /**
     * Reloads the items, e.g. after the data behind them changed, and keeps the
     * selection.
     */
    public void deactivate() {
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) != null) {
                removeChild((Widget) items.elementAt(i));
            }
        }
        fillItems();
        layoutChildren();
        requestRepaint();
    }

    /** Places title, grid rows (scrolled to the selection) and scroll bar. */
    public void layoutChildren() {
        titleBar.setBounds(new Rectangle(Layout.TITLE_RECT));

        Rectangle strip = new Rectangle(Layout.NARROW_STRIP_RECT);
        if (scrollBar != null && scrollBar.getBounds().isEmpty()) {
            scrollBar.setBounds(strip);
        }
        int columns = rowCount < 1 ? 1 : rowCount;
        int width = IconBrowserItem.ITEM_WIDTH;
        int height = IconBrowserItem.ITEM_HEIGHT;
        int gapX = Math.max(0, (strip.x - columns * width) / (columns + 1));
        int visibleRows = Math.max(1, strip.height / height);
        int gapY = Math.max(0, (strip.height - visibleRows * height) / (visibleRows + 1));
        int rows = (items.size() + columns - 1) / columns;

        int selectedRow = selection.getValue() / columns;
        if (selectedRow < firstRow) {
            firstRow = selectedRow;
        } else if (selectedRow >= firstRow + visibleRows) {
            firstRow = selectedRow - visibleRows + 1;
        }

        for (int i = 0; i < items.size(); i++) {
            IconBrowserItem item = (IconBrowserItem) items.elementAt(i);
            if (item == null) {
                continue;
            }
            int row = i / columns - firstRow;
            int column = i % columns;
            item.setBounds(new Rectangle(gapX + column * (width + gapX),
                                         strip.y + gapY + row * (height + gapY),
                                         width, height));
            if (row < 0 || row >= visibleRows) {
                item.setInteractive(false);
            }
        }

        if (scrollBar != null) {
            int rowHeight = height + gapY;
            scrollBar.setTrackLength(rows * rowHeight);
            if (rows > 0 && scrollBar.thumbSize != -1) {
                scrollBar.setThumbOffset(firstRow * scrollBar.getBounds().height / rows);
            }
        }
    }

    /** Slot number (1-based) of the selected item. */
    public int getSelectedPage() {
        return selection.getValue() + 1;
    }

    public void setActive(boolean flag) {
        super.setActive(flag);
        if (flag) {
            onShow();
        }
    }

    /** Arrow keys move the selection inside the grid. */
    public boolean handleKey(KeyEvent event) {
        if (event.getType() == KeyEvent.TYPE_PRESSED && items.size() > 0) {
            int index = selection.getValue();
            int next = index;
            switch (event.getCode()) {
                case -3: next = index - 1; break;
                case -4: next = index + 1; break;
                case -1: next = index - rowCount; break;
                case -2: next = index + rowCount; break;
                default: return super.handleKey(event);
            }
            if (next >= 0 && next < items.size() && next != index) {
                selection.setValue(next);
            }
            return true;
        }
        return super.handleKey(event);
    }

    /** Moves the highlight when the selection changes. */
    public void onEvent(Observable event) {
        if (event != selection) {
            return;
        }
        int previous = selection.getPreviousValue();
        int current = selection.getValue();
        if (previous >= 0 && previous < items.size() && items.elementAt(previous) != null) {
            ((IconBrowserItem) items.elementAt(previous)).setFocused(false);
        }
        if (current >= 0 && current < items.size() && items.elementAt(current) != null) {
            ((IconBrowserItem) items.elementAt(current)).setFocused(true);
        }
        layoutChildren();
        requestRepaint();
    }
}
