/*
 * Shows an item's icon through ImageView, with a small badge in the bottom-left corner chosen from
 * the item's state. The constructor picks at most one badge, in priority order. The choices are a
 * buy icon when the item can be subscribed but is not, a favorite icon for the slot user data
 * assigns to the item's depth, or a favorite icon when the item's folder is the one selected in
 * settings. paint draws the icon and then the badge.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ProgramItemWidget extends ImageView {

    /**
     * Null when none of the badge conditions hold; paint then draws only the icon.
     */
    public Widget arrowWidget = null;

    public ProgramItemWidget(Rectangle bounds, Folderish folderish, boolean focusable) {
        super(bounds, folderish.getIconUrl(), ImageResources.getLoadingIcon(), focusable);

        // The conditions are tested in order, so a subscribable, unsubscribed item shows the buy
        // badge even if it also has a slot.
        if (folderish.isSubscribable() && !folderish.isSubscribed()) {
            this.arrowWidget = new Widget();
            this.arrowWidget.setBounds(new Rectangle(bounds.x,
                                                     bounds.y + bounds.height -
                                                     Layout.CHECK_SIZE.y,
                                                     Layout.CHECK_SIZE.x,
                                                     Layout.CHECK_SIZE.y));
            this.arrowWidget.setBackgroundImage(ImageResources.getTvChannelBuyIcon());
            this.arrowWidget.setHighlighted(true);
        }
        else if (ServiceRegistry.getInstance().getUserData().slotOf(folderish.getDepth()) != -1) {
            // slotOf gives -1 when there is no slot; the slot found picks the icon, and the lookup
            // runs a second time for it.
            this.arrowWidget = new Widget();
            this.arrowWidget.setBounds(new Rectangle(bounds.x,
                                                     bounds.y + bounds.height -
                                                     Layout.CHECK_SIZE.y,
                                                     Layout.CHECK_SIZE.x,
                                                     Layout.CHECK_SIZE.y));
            Image arrow = ImageResources.getSmallFavoriteIcon(ServiceRegistry.getInstance().getUserData().slotOf(folderish.getDepth()));
            this.arrowWidget.setBackgroundImage(arrow);
            this.arrowWidget.setHighlighted(true);
        }
        else if (folderish.getFolder() == ServiceRegistry.getInstance().getAppState().getSettings().getFolderSelector().getFolder()) {
            // The condition above compares folder references by identity with the selector's
            // current folder.
            this.arrowWidget = new Widget();
            this.arrowWidget.setBounds(new Rectangle(bounds.x,
                                                     bounds.y + bounds.height -
                                                     Layout.CHECK_SIZE.y,
                                                     Layout.CHECK_SIZE.x,
                                                     Layout.CHECK_SIZE.y));
            // The icon index is derived from the depth as -depth - 100, e.g. depth 3 gives -103.
            Image arrow = ImageResources.getSmallFavoriteIcon(-folderish.getDepth() - 100);
            this.arrowWidget.setBackgroundImage(arrow);
            this.arrowWidget.setHighlighted(true);
        }
    }

    public void paint(GraphicsWrapper graphics, Rectangle clip) {
        super.paint(graphics, clip);
        if (this.arrowWidget != null) {
            // Badge bounds are rebuilt from the current bounds on every paint, so the badge
            // follows any change to this widget's bounds after construction.
            this.arrowWidget.setBounds(new Rectangle(this.bounds.x,
                                                     this.bounds.y + this.bounds.height -
                                                     Layout.CHECK_SIZE.y,
                                                     Layout.CHECK_SIZE.x,
                                                     Layout.CHECK_SIZE.y));
            this.arrowWidget.paint(graphics, clip);
        }
    }
}
