/*
 * A widget tile that shows a Folderish content's icon, an optional favorite-slot badge and a fade
 * overlay for folders that are neither subscribed nor free. A null content gives a placeholder
 * tile with only a background. getOrCreate keeps a static cache of tiles for non-null content,
 * matched on getDepth(), and on a match refreshes the cached tile's content, badge and state
 * instead of building a new one. A tile starts inactive and non-interactive at the default size
 * from reset. Only a call to the overridden setBounds makes it interactive, and paint draws
 * nothing until then.
 */
package unnamed;

import java.util.Vector;

public class IconBrowserItem extends Widget {

    /**
     * The icon and the fade overlay share the iconNormal offset and this square size.
     */
    private static final int ICON_SIZE = 32;
    private static final Point iconNormal = Layout.SIZE_10_5;
    private static final Point iconOverlay = Layout.SIZE_30_26;

    public static final int ITEM_WIDTH  = Layout.ICON_LARGE_SIZE.width;
    public static final int ITEM_HEIGHT = Layout.ICON_LARGE_SIZE.height;

    private Folderish content; // Is null if this is a placeholder view.
    /**
     * -1 means no favorite slot and keeps the badge out of the child list.
     */
    private int favorite = -1;
    /**
     * Records whether the tile's ImageView was built with a real URL, so setContent replaces it
     * only when content first gains one.
     */
    private boolean hasIcon = false;

    public Widget   favoriteView = new Widget();
    public Widget   labelView    = new Widget();
    public ImageView iconView;
    public Widget   overlayView  = new Widget(); // Shown for chapters that are neither subscribed nor free.

    private boolean placeholder = false;

    // Items reused by getOrCreate, matched on content id.
    private static Vector cache = new Vector();

    /**
     * reset runs first so the default size and inactive state are in place before children are
     * added; the label is the content's depth as text.
     */
    private IconBrowserItem(Folderish c) {
        reset();
        content = c;
        paintable = false;

        if (content != null) {
            setLabel(""+content.getDepth());
            setBackgroundImage(ImageResources.getFavoritesIconBackgroundIcon());
            setHighlighted(true);

            if (content.getIconUrl() != null)
                hasIcon = true;
            else
                hasIcon = false;

            // An ImageView is created even when the URL is null, showing the loading icon; hasIcon
            // stays false so a later setContent can swap in a real one.
            iconView = new ImageView(new Rectangle(iconNormal.x,
                                                   iconNormal.y,
                                                   ICON_SIZE,
                                                   ICON_SIZE),
                                     content.getIconUrl(), ImageResources.getLoadingIcon(), false);
            addChild(iconView);
            overlayView.setBounds(new Rectangle(iconNormal.x,
                                                iconNormal.y,
                                                ICON_SIZE,
                                                ICON_SIZE));
            overlayView.setBackgroundImage(ImageResources.getFadeIcon());
            overlayView.setHighlighted(true);
            addChild(overlayView);
            // The overlay and badge are added first; these updates then remove them again when
            // they do not apply.
            updateOverlay();

            addChild(favoriteView);
            updateFavoriteIcon();
        } else {
            placeholder = true;
            setBackgroundImage(ImageResources.getFavoritesIconBackgroundIcon());
            setHighlighted(true);
            // A placeholder gets no favorite badge unless createFavorite sets one afterwards.
            setFavorite(-1);
        }
    }

    /**
     * Also called on cache reuse, so a reused tile goes back to inactive, non-interactive and
     * default size, with the unselected background from setFocused(false), until setBounds is
     * called again.
     */
    private void reset() {
        setInteractive(false);
        setActive(false);
        setFocused(false);
        super.setBounds(new Rectangle(0, 0, ITEM_WIDTH, ITEM_HEIGHT));
    }

    /**
     * Any external bounds change marks the tile active and interactive; reset bypasses this by
     * calling super.setBounds directly.
     */
    public void setBounds(Rectangle r) {
        setActive(true);
        super.setBounds(r);
        setInteractive(true);
    }

    private void updateFavoriteIcon() {
        // Needs non-null content; the slot returned by user data goes to setFavorite, where -1
        // hides the badge.
        setFavorite(ServiceRegistry.getInstance().getUserData().slotOf(content.getDepth()));
    }

    private void setContent(Folderish c) {
        // The icon is only ever added once: if the tile already has a real icon, a different URL
        // in c is ignored and the old ImageView stays.
        if (!hasIcon && c.getIconUrl() != null) {
            hasIcon = true;
            removeChild(iconView);
            iconView = new ImageView(new Rectangle(iconNormal.x,
                                                   iconNormal.y,
                                                   ICON_SIZE,
                                                   ICON_SIZE),
                                     c.getIconUrl(),
                                     ImageResources.getLoadingIcon(), false);
            addChild(iconView);
            Log.log(16777216L, "Adding image view with iconUrl = "+c.getIconUrl());
        }

        content = c;
        updateOverlay();
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    private void setFavorite(int index) {
        favorite = index;
        // The badge is removed before being re-added so repeated calls do not leave it added
        // twice; it sits at iconOverlay with the large icon size.
        if (favorite != -1) {
            removeChild(favoriteView);
            favoriteView.setBounds(new Rectangle(iconOverlay.x,
                                                 iconOverlay.y,
                                                 Layout.ICON_SIZE_LARGE.x,
                                                 Layout.ICON_SIZE_LARGE.y));
            favoriteView.setHighlighted(true);
            favoriteView.setBackgroundImage(ImageResources.getFavoriteIcon(index));
            favoriteView.requestRepaint();
            favoriteView.setInteractive(true);
            addChild(favoriteView);
        } else {
            favoriteView.setInteractive(false);
            removeChild(favoriteView);
        }
    }

    public int getFavorite() {
        return favorite;
    }

    /**
     * Focus only swaps the background between the selected and normal images and repaints.
     */
    public void setFocused(boolean focused) {
        if (focused) {
            setBackgroundImage(ImageResources.getFavoritesIconBackgroundSelectedIcon());
        } else {
            setBackgroundImage(ImageResources.getFavoritesIconBackgroundIcon());
        }
        requestRepaint();
    }

    public Folderish getContent() {
        return content;
    }

    public void paint(GraphicsWrapper gw, Rectangle repaint) {
        if (isInteractive())
            super.paint(gw, repaint);
    }

    /**
     * Bypasses the cache and applies the given index after construction; for example, null content
     * with index 2 builds a placeholder whose constructor sets -1, and this call then shows the
     * badge for slot 2.
     */
    public static IconBrowserItem createFavorite(Folderish c, int index) {
        IconBrowserItem newItem = new IconBrowserItem(c);
        newItem.setFavorite(index);
        Log.log(16777216L,
                "Creating a new IconBrowserItemView (favorite) with content = "+
                (c==null?"NULL":""+c.getDepth())+" and favorite = "+index);
        return (newItem);
    }

    public static IconBrowserItem getOrCreate(Folderish c) {
        // Locking the cache keeps concurrent callers from both missing a depth and adding two
        // tiles for it.
        synchronized(cache) {

            IconBrowserItem newItem = null;
            if (c != null) {
                for (int i=0; i<cache.size(); i++) {
                    IconBrowserItem item = (IconBrowserItem)cache.elementAt(i);
                    // Every cached tile has non-null content, since only tiles for non-null
                    // content are added below.
                    if (item.getContent().getDepth() == c.getDepth()) {
                        newItem = item;
                        newItem.setContent(c);
                        newItem.updateFavoriteIcon();
                        newItem.reset();

                        Log.log(16777216L,
                                "Using old IconBrowserItemView with content = "+newItem.getLabel());
                        break;
                    }
                }
                if (newItem == null) {
                    newItem = new IconBrowserItem(c);
                    cache.addElement(newItem);
                    Log.log(16777216L,
                            "Creating a new IconBrowserItemView with content = "+newItem.getLabel());
                }
            } else {
                // Placeholders are never cached, so each call with null builds a new one.
                newItem = new IconBrowserItem(null);
                Log.log(16777216L,
                        "Creating a new IconBrowserItemView with content = NULL");
            }
            return (newItem);
        }
    }

    /**
     * The overlay is shown only for Folder content with both isSubscribed and isFree false; any
     * other content, including null, hides it.
     */
    private void updateOverlay() {
        if ((content instanceof Folder) &&
            !((Folder)content).isSubscribed() &&
            !((Folder)content).isFree())
        {
            // Removing before adding keeps the overlay from being added twice when this runs again
            // on a reused tile.
            removeChild(overlayView);
            overlayView.setInteractive(true);
            addChild(overlayView);
        } else {
            overlayView.setInteractive(false);
            removeChild(overlayView);
        }
    }
}
