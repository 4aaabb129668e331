/*
 * OptionPanel that, on key code -5 in an event of type 1, hands the selected row's option to the
 * owning ItemListScreen; all other keys go to OptionPanel.
 */
package unnamed;

import java.util.Vector;

public final class SelectableListScreen extends OptionPanel {
    private final ItemListScreen owner;

    private SelectableListScreen(ItemListScreen _owner, Container _parent, Rectangle _bounds, Vector _items, int _pageSize) {
        super(_parent, _bounds, _items, _pageSize);
        this.owner = _owner;
    }

    public boolean handleKey(KeyEvent _event) {
        boolean _processed = false;
        if (_event.getType() == 1) {
            int _keyCode = _event.getCode();
            if (_keyCode == -5) {
                _processed = true;
                // The key is consumed even when no valid row is selected, so OptionPanel never
                // sees it.
                if (!(this.items == null || this.selectedIndex < 0 || this.selectedIndex >= this.items.size())) {
                    ItemListScreen.addItemTo(this.owner, ((OptionRow) this.items.elementAt(this.selectedIndex)).option);
                }
            }
        }
        if (!_processed) {
            _processed = super.handleKey(_event);
        }
        return _processed;
    }

    public SelectableListScreen(ItemListScreen _owner, Container _parent, Rectangle _bounds, Vector _items, int _pageSize, SelectableListScreenTag _tag) {
        // Delegates to the private constructor, which stores the owner.
        this(_owner, _parent, _bounds, _items, _pageSize);
    }
}
