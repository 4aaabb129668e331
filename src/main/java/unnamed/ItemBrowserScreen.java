/*
 * Widget that shows a title, a scrolling second line and an icon for one entry of a VirtualList,
 * filling them from an ItemProvider by column. handleMessage is the entry point: it reads column 0
 * and either sets the title or, on the Integer 303, expands the widget once into a taller message
 * box filled from column -1. setVisible switches between a bold highlighted look with no
 * background and a plain look that restores the line image chosen by setEnabled. Until setEnabled
 * has run, that stored image is null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ItemBrowserScreen extends DefaultSizeWidget {
    private LineLabel itemList;
    private LineLabel mainMenu;
    private Widget footerBar;
    /**
     * Line image picked by setEnabled and reapplied by setVisible(false); null until setEnabled
     * runs.
     */
    private Image background = null;
    /**
     * Set only by handleMessage; it keeps the height multiplication to a single time and makes
     * getDefaultSize report the current bounds instead of defaultBounds.
     */
    private boolean expanded = false;
    private TextWidget messageBox;
    public static Size defaultBounds = Layout.SIZE_SCREEN_WIDTH;

    public Size getDefaultSize() {
        if (this.expanded) {
            return new Size(super.bounds.width, super.bounds.height);
        }
        return defaultBounds;
    }

    public ItemBrowserScreen() {
        setPaintable(false);
        setHighlighted(true);
        setBgColor(-1);
        this.mainMenu = new LineLabel();
        this.mainMenu.setBounds(new Rectangle(Layout.SWITCH_RECT));
        this.mainMenu.setFont(Fonts.smallPlain);
        this.mainMenu.setForeground(-1);
        this.mainMenu.setAlign(0);
        this.mainMenu.setText("");
        addChild(this.mainMenu);
        // Starts inactive; setVisible(true) activates it only when its text is wider than its
        // bounds.
        this.itemList = new ScrollingTextItem();
        this.itemList.setBounds(new Rectangle(Layout.PROGRESS_TRACK_RECT));
        this.itemList.setFont(Fonts.smallPlain);
        this.itemList.setForeground(-1);
        this.itemList.setAlign(0);
        this.itemList.setText("");
        addChild(this.itemList);
        this.itemList.setActive(false);
        this.footerBar = new Widget();
        this.footerBar.setBounds(new Rectangle(Layout.ICON_SLOT_RECT));
        this.footerBar.setPaintable(false);
        addChild(this.footerBar);
        // Built here but added as a child only when the widget expands.
        this.messageBox = new WrappedText(5);
        this.messageBox.setColorIndex(-15921821);
        this.messageBox.setPaintable(false);
        this.messageBox.setVCentered(false);
        this.messageBox.setHighlighted(false);
    }

    public void handleMessage(VirtualList _list, ItemProvider _provider, int _index) {
        Object _o = _provider.getItem(_list, 0, _index);
        if (_o != null && (_o instanceof String)) {
            this.mainMenu.setText((String) _o);
        } else if (_o != null && (_o instanceof Integer) && new Integer(303).equals(_o) && !this.expanded) {
            this.expanded = true;
            // Example: a height of 30 becomes 150, and the message box below then gets the width
            // minus 20 by 130, inset 10 on each side.
            super.bounds.height *= 5;
            removeChild(this.mainMenu);
            removeChild(this.footerBar);
            Rectangle r = new Rectangle(super.bounds);
            r.x = 10;
            r.y = 10;
            r.width -= 20;
            r.height -= 20;
            this.messageBox.setBounds(r);
            addChild(this.messageBox);
            setHighlighted(false);
            // Column -1 carries the message text; a non-String leaves the box's text as it was.
            Object _msg = _provider.getItem(_list, -1, _index);
            if (_msg != null && (_msg instanceof String)) {
                this.messageBox.setText((String) _msg);
            }
            return;
        }
        Object _genre = _provider.getItem(_list, 1, _index);
        String _t = null;
        if (_genre != null && (_genre instanceof String) && !"".equals((String) _genre)) {
            _t = (String) _genre;
            Image _i = ImageResources.getGenreIcon(_t);
            if (_i != null) {
                this.footerBar.setHighlighted(true);
                this.footerBar.setBackgroundImage(_i);
            } else {
                this.footerBar.setHighlighted(false);
            }
        }
        // Covers a missing, non-String or empty column 1 value, which would otherwise leave the
        // previous icon state in place.
        if (_t == null) {
            this.footerBar.setHighlighted(false);
        }
        Object _c = _provider.getItem(_list, 2, _index);
        if (_c != null && (_c instanceof String)) {
            this.itemList.setText((String) _c);
        }
    }

    public void setVisible(boolean _hl) {
        if (_hl) {
            this.itemList.setForeground(-15921821);
            this.itemList.setFont(Fonts.smallBold);
            // The bold font is set first so the width check measures the text as it will be drawn.
            if (this.itemList.getFont().stringWidth(this.itemList.getText()) > this.itemList.getBounds().width) {
                this.itemList.setActive(true);
            }
            this.mainMenu.setFont(Fonts.smallBold);
            this.mainMenu.setForeground(-15921821);
            setBackgroundImage((Image) null);
        } else {
            this.itemList.setForeground(-1);
            this.itemList.setFont(Fonts.smallPlain);
            this.itemList.setActive(false);
            this.mainMenu.setFont(Fonts.smallPlain);
            this.mainMenu.setForeground(-1);
            setBackgroundImage(this.background);
        }
    }

    public void setEnabled(boolean _enabled) {
        super.setEnabled(_enabled);
        // Reads the state back from isEnabled rather than the argument, so whatever
        // super.setEnabled stored decides between the light and dark line image.
        if (isEnabled()) {
            this.background = ImageResources.getFavoritesListLightLineIcon();
        } else {
            this.background = ImageResources.getFavoritesListDarkLineIcon();
        }
        setBackgroundImage(this.background);
    }
}
