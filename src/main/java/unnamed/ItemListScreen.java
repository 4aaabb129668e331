/*
 * Screen for one numbered slot that lists Channel entries whose depth has no slot yet. The
 * constructor draws a header with a translated title and the slot number, then refreshList builds
 * either a SelectableListScreen over the candidates from collectItems or a translated notice when
 * there are none. Choosing a row calls addItem through addItemTo, which rewrites the slot
 * assignment in UserData and asks the MainWindow to show this slot's page; key code -11 shows the
 * same page without changing anything.
 */
package unnamed;

import java.util.Vector;

public class ItemListScreen extends Container {
    private int index;
    private MainWindow model;
    private OptionPanel list;
    private TextWidget emptyLabel;
    /**
     * Readded at the end of every refreshList so it stays the last child after the list or notice.
     */
    private Widget footer = new StartScreen();

    public ItemListScreen(MainWindow model, int index) {
        this.model = model;
        this.index = index;
        setBounds(new Rectangle(Layout.CONTENT_BOUNDS_RECT));
        setBackgroundImage(ImageResources.getMainScreenBackgroundIcon());
        setPaintable(true);
        setHighlighted(true);
        buildHeader();
        refreshList();
    }

    private void buildHeader() {
        Widget container = new Container();
        container.setBounds(new Rectangle(Layout.PANEL_INNER_RECT));
        LineLabel label = new LineLabel();
        label.setBounds(new Rectangle(Layout.SHORT_LABEL_RECT));
        label.setForeground(-1);
        label.setFont(Fonts.mediumBold);
        label.setAlign(1);
        // Example: with the translation "X" and index 3 the header reads "X 3".
        label.setText(new StringBuffer().append(ServiceRegistry.getInstance().getSession().translate(902)).append(" ").append(this.index).toString());
        container.addChild(label);
        addChild(container);
    }

    public void refreshList() {
        // Both old children are removed first so repeated refreshes never stack a second list or
        // notice.
        if (this.list != null) {
            removeChild(this.list);
        }
        if (this.emptyLabel != null) {
            removeChild(this.emptyLabel);
        }
        Vector _items = collectItems();
        if (_items.size() > 0) {
            this.emptyLabel = null;
            // This screen is both the owner, which receives the selection, and the parent; rows
            // are paged 4 at a time.
            this.list = new SelectableListScreen(this, this, new Rectangle(Layout.MIDDLE_RECT), _items, 4, null);
            this.list.setEnabled2(true);
            this.list.setHighlighted(false);
            this.list.setPaintable(false);
            addChild(this.list);
        } else {
            this.list = null;
            this.emptyLabel = new WrappedText(5);
            this.emptyLabel.setAlignment(0);
            this.emptyLabel.setVCentered(false);
            this.emptyLabel.setText(ServiceRegistry.getInstance().getSession().translate(909));
            // The notice takes the middle area inset 10 px left and right and 20 px top and
            // bottom.
            Rectangle r = new Rectangle(Layout.MIDDLE_RECT);
            r.x += 10;
            r.y += 20;
            r.width -= 20;
            r.height -= 40;
            this.emptyLabel.setBounds(r);
            this.emptyLabel.setColorIndex(-15921821);
            addChild(this.emptyLabel);
        }
        removeChild(this.footer);
        addChild(this.footer);
    }

    public boolean isEmpty() {
        // True while the notice is shown instead of a list.
        return this.list == null;
    }

    private Vector collectItems() {
        Vector _new = new Vector();
        Vector _old = new Vector();
        Vector _children = ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves();
        // Ascending by getIndex; the strict comparison keeps entries with equal indexes in their
        // prior order.
        UrlEncoder.bubbleSort(_children, new SortComparator() {
            public boolean compare(Object _l, Object _r) {
                return ((Folderish) _l).getIndex() < ((Folderish) _r).getIndex();
            }
        });
        for (int i = 0; i < _children.size(); i++) {
            if (_children.elementAt(i) instanceof Channel) {
                Channel _c = (Channel) _children.elementAt(i);
                // Only channels whose depth has no slot assigned are offered.
                if (ServiceRegistry.getInstance().getUserData().slotOf(_c.getDepth()) == -1) {
                    if (!_c.isSubscribed() && !_c.isFree()) {
                        _old.addElement(_c);
                    } else {
                        _new.addElement(_c);
                    }
                }
            }
        }
        // Appends the channels that are neither subscribed nor free after the others, each group
        // in sorted order; e.g. A (index 1, neither) and B (index 2, subscribed) give [B, A].
        UrlEncoder.copyElements(_old, 0, _new, _new.size(), _old.size());
        return _new;
    }

    private void addItem(Folderish _f) {
        UserData _catalog = ServiceRegistry.getInstance().getUserData();
        // Clears whatever slot currently holds this depth before assigning the depth to this
        // screen's index, then shows that page.
        _catalog.removeAt(_catalog.slotOf(_f.getDepth()));
        _catalog.assign(_f.getDepth(), this.index);
        this.model.showPage(this.index);
    }

    public boolean handleKey(KeyEvent _event) {
        boolean _processed = false;
        if (_event.getType() == 1) {
            int _keyCode = _event.getCode();
            if (_keyCode == -11) {
                this.model.showPage(this.index);
                _processed = true;
            }
        }
        if (!_processed) {
            _processed = super.handleKey(_event);
        }
        return _processed;
    }

    /**
     * Static bridge that lets SelectableListScreen reach the private addItem.
     */
    public static void addItemTo(ItemListScreen _ilscr, Folderish _f) {
        _ilscr.addItem(_f);
    }
}
