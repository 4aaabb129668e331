/*
 * Renders one row of a channel or folder list. The row holds an icon, a bold label showing the
 * item's title, a plain label showing the current programme from the EPG data, a channel-number
 * label, and an optional corner badge. The public constructor picks the click behaviour from the
 * item's runtime type. Folders select themselves in the folder selector. Channels stop the player
 * overlay and switch content, and a long press on a digit key stores a shortcut. The private
 * constructor, used only by createForAction, builds a "back" row that has no item. paint re-reads
 * the EPG data on every call, so the programme text follows schedule changes without any explicit
 * update.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ProgramItem extends Container
{
    public ImageView icon;
    public LineLabel startTime;
    public LineLabel title;
    public LineLabel channelNumber;
    public Widget badge;

    public Folderish item;
    public MainScreen mainScreen;
    public PlayerControl playerControl;

    public ProgramItem(PlayerControl playerControl, MainScreen scr, Folderish item)
    {
        // The icon overrides requestRepaint and only forwards it to parent2; when parent2 is
        // unset, the request is dropped.
        paintable = false;

        this.mainScreen = scr;
        this.playerControl = playerControl;

        // create the owner logo
        icon = new ImageView(new Rectangle(Layout.DOT_ICON_RECT), item.getIconUrl(), ImageResources.getLoadingIcon(), true)
        {
            public void requestRepaint()
            {
                if (parent2 != null)
                {
                    parent2.requestRepaint();
                }
            }
        };
        addChild(icon);

        startTime = new LineLabel();
        startTime.setBounds(new Rectangle(Layout.TITLE_BAR_TEXT_RECT));
        startTime.setFont(Fonts.smallBold);
        startTime.setForeground(-10263443);
        startTime.setBackground(-14201725);
        startTime.setAlign(0);
        startTime.setText("");
        addChild(startTime);

        title = new LineLabel();
        title.setBounds(new Rectangle(Layout.TITLE_BAR_TEXT_RECT));
        title.setFont(Fonts.smallPlain);
        title.setForeground(-10263443);
        title.setBackground(-14201725);
        title.setAlign(0);
        title.setText("");
        addChild(title);

        channelNumber = new LineLabel();
        channelNumber.setBounds(new Rectangle(Layout.TAG_RECT));
        channelNumber.setFont(Fonts.smallBold);
        channelNumber.setForeground(-10263443);
        channelNumber.setBackground(-14201725);
        channelNumber.setAlign(0);
        channelNumber.setText("");
        addChild(channelNumber);

        this.item = item;
        // Only Folder and Channel items get a click listener; any other Folderish subtype produces
        // a row that does nothing when clicked.
        if (this.item instanceof Folder)
        {
            if (this.item.getIconUrl() == null)
            {
                ((ImageView) icon).image = ImageResources.getFolderIcon();
            }
            startTime.setText(this.item.getTitle());
            setListener(createSelectAction());
        }
        else if (this.item instanceof Channel)
        {
            startTime.setText(this.item.getTitle());
            setListener(createKeyAction());
        }

        // The title label starts just after the name text, plus a 10-pixel gap. For example, with
        // a 200-pixel text area and a 60-pixel name, titleWidth is 70, so the title label moves 70
        // pixels right and becomes 130 wide. A 250-pixel name is clamped to 200, which leaves the
        // title label zero pixels wide.
        int titleWidth = startTime.getFont().stringWidth(startTime.getText()) + 10;  // spacing, so it doesn't get too close to the label
        Rectangle textRect = new Rectangle(Layout.TITLE_BAR_TEXT_RECT);
        if (titleWidth > textRect.width)
        {
            titleWidth = textRect.width;
        }
        textRect.x += titleWidth;
        textRect.width -= titleWidth;
        title.setBounds(textRect);

        // At most one badge is chosen, in this priority order. First comes the purchase icon for
        // an unsubscribed subscribable item. Next comes a favorite icon for the shortcut slot
        // stored for the item's depth. Last comes a default icon when the item's folder is the
        // currently selected one. The badge is never added as a child; paint draws it by hand.
        if (item.isSubscribable() && !item.isSubscribed())
        {
            badge = new Widget();
            badge.setBounds(new Rectangle(bounds.x,
                                          bounds.y,
                                          Layout.ICON_SIZE_LARGE.x,
                                          Layout.ICON_SIZE_LARGE.y));
            badge.setBackgroundImage(ImageResources.getTvChannelBuyIcon());
            badge.setHighlighted(true);
        }
        else if (ServiceRegistry.getInstance().getUserData().slotOf(item.getDepth()) != -1)
        {
            // create the favorite badge
            badge = new Widget();
            badge.setBounds(new Rectangle(bounds.x,
                                          bounds.y,
                                          Layout.ICON_SIZE_LARGE.x,
                                          Layout.ICON_SIZE_LARGE.y));
            badge.setBackgroundImage(ImageResources.getFavoriteIcon(ServiceRegistry.getInstance().getUserData().slotOf(item.getDepth())));
            badge.setHighlighted(true);
        }
        else if (item.getFolder() == ServiceRegistry.getInstance().getAppState().getSettings().getFolderSelector().getFolder())
        {
            // create the default badge
            badge = new Widget();
            badge.setBounds(new Rectangle(bounds.x,
                                          bounds.y,
                                          Layout.ICON_SIZE_LARGE.x,
                                          Layout.ICON_SIZE_LARGE.y));
            // The default badge uses a negative index derived from depth; for example, depth 5
            // gives -5 - 100 = -105.
            badge.setBackgroundImage(ImageResources.getFavoriteIcon(-item.getDepth() - 100));
            badge.setHighlighted(true);
        }
    }

    /**
     * Like the icon, the row forwards repaint requests to parent2 rather than repainting itself.
     */
    public void requestRepaint()
    {
        if (parent2 != null)
        {
            parent2.requestRepaint();
        }
    }

    /**
     * Builds the "back" row. The item, mainScreen and playerControl fields stay null and no badge
     * is created, so code on this path must not depend on them.
     */
    private ProgramItem(Image image)
    {
        // create the owner logo
        icon = new ImageView(new Rectangle(Layout.DOT_ICON_RECT), image)
        {
            public void requestRepaint()
            {
                if (parent2 != null)
                {
                    parent2.requestRepaint();
                }
            }
        };
        addChild(icon);

        startTime = new LineLabel();
        startTime.setBounds(new Rectangle(Layout.TITLE_BAR_TEXT_RECT));
        startTime.setFont(Fonts.smallBold);
        startTime.setForeground(-10263443);
        startTime.setBackground(-14201725);
        startTime.setAlign(0);
        startTime.setText(ServiceRegistry.getInstance().getSession().translate(1000));
        addChild(startTime);

        title = new LineLabel();
        title.setBounds(new Rectangle(Layout.TITLE_BAR_TEXT_RECT));
        title.setFont(Fonts.smallPlain);
        title.setForeground(-10263443);
        title.setBackground(-14201725);
        title.setAlign(0);
        title.setText("");
        addChild(title);

        channelNumber = new LineLabel();
        channelNumber.setBounds(new Rectangle(Layout.TAG_RECT));
        channelNumber.setFont(Fonts.smallBold);
        channelNumber.setForeground(-10263443);
        channelNumber.setBackground(-14201725);
        channelNumber.setAlign(0);
        channelNumber.setText("");
        addChild(channelNumber);
    }

    public static ProgramItem createForAction(final Folder folder)
    {
        ProgramItem action = new ProgramItem(ImageResources.getFolderBackIcon())
        {

            
            // This override returns the translated label directly, so the base version, which
            // looks up item, is never used for a back row.
            public String getTitleText()
            {
                return ServiceRegistry.getInstance().getSession().translate(1000);
            }
        };
        action.setListener(new ClickHandler()
        {

            public void onActivate(Widget source)
            {
                Log.log(524288L, "Action: " + folder.toString());
                ServiceRegistry.getInstance().getAppState().getSettings().getFolderSelector().setFolder(folder);
            }

        });

        return action;
    }

    /**
     * Returns the first EPG entry for the item's depth, formatted as a time range followed by the
     * entry's title. When there are no entries, or any exception is thrown during the lookup, the
     * item's plain title is returned instead.
     */
    public String getTitleText()
    {
        try
        {
            EpgData store = ServiceRegistry.getInstance().getAppState().getEpgData();
            Vector entries = store.getEntries(item.getDepth());
            if (entries.size() > 0)
            {
                ScheduleEntry entry = (ScheduleEntry) entries.firstElement();
                return UrlEncoder.formatTimeRangeWithSuffix(entry.start, entry.end, entry.title);
            }
            else
            {
                return item.getTitle();
            }
        }
        catch (Exception ex)
        {
            return item.getTitle();
        }
    }

    public void setChannelNumber(int number)
    {
        channelNumber.setText(new String("" + number));
        channelNumber.requestRepaint();
    }

    /**
     * The parameter bounds is the clip area and shadows the field. Each child is painted only
     * within the overlap of the clip and that child's own bounds.
     */
    public void paint(GraphicsWrapper g2d,
                      Rectangle bounds)
    {
        try
        {
            // The title label is rewritten on every paint. It shows the first EPG entry's title,
            // or an empty string when there are no entries or the lookup throws.
            EpgData store = ServiceRegistry.getInstance().getAppState().getEpgData();
            Vector entries = store.getEntries(item.getDepth());
            if (entries.size() > 0)
            {
                ScheduleEntry entry = (ScheduleEntry) entries.firstElement();
                title.setText(entry.title);
            }
            else
            {
                title.setText("");
            }
        }
        catch (Exception ex)
        {
            title.setText("");
        }
        startTime.paint(g2d, bounds.intersection(startTime.getBounds()));
        title.paint(g2d, bounds.intersection(title.getBounds()));
        channelNumber.paint(g2d, bounds.intersection(channelNumber.getBounds()));
        
        icon.paint(g2d, bounds.intersection(icon.getBounds()));
        if (badge != null)
        {
            // The badge is moved to the row's current top-left corner on each paint, because the
            // row may have been moved since it was constructed.
            badge.setBounds(new Rectangle(this.bounds.x,
                                          this.bounds.y,
                                          Layout.ICON_SIZE_LARGE.x,
                                          Layout.ICON_SIZE_LARGE.y));
            badge.paint(g2d, bounds.intersection(badge.getBounds()));
        }
    }

    private ClickHandler createKeyAction()
    {
        return new ClickHandler()
        {

            public void onActivate(Widget source)
            {
                Log.log(524288L, "Action: " + item.toString());

                // Only items with a positive depth react. The player control's timer must be
                // non-null here, because it is cancelled and cleared before the control is closed
                // and the main screen's default layout is restored.
                if (item.getDepth() > 0)
                {
                    playerControl.timer.cancel();
                    playerControl.timer = null;

                    playerControl.close();
                    mainScreen.layoutChildren();
                    ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(item, false);
                }
            }

            public void onKey(int keyCode)
            {
                if (item.getDepth() > 0)
                {
                    // A long press assigns this channel's depth to the pressed digit's shortcut
                    // slot. Keys that are not digits yield -1 and are ignored.
                    int slot = UrlEncoder.digitValue(keyCode);
                    if (slot == -1)
                    {
                        Log.log(537395200L, "Longkeypressed was not a numberkey no action taken...");
                        return;
                    }
                    else
                    {
                        Log.log(537395200L, "Setting shortcut \"" + slot + "\" to: " + item.toString());
                        ServiceRegistry.getInstance().getUserData().assign(item.getDepth(), slot);
                    }
                }
            }

        };
    }

    private ClickHandler createSelectAction()
    {

        return new ClickHandler()
        {

            public void onActivate(Widget source)
            {
                Log.log(524288L, "Action: " + item.toString());
                // The cast is safe only because this handler is attached solely to Folder items in
                // the constructor.
                Folder folder = (Folder) item;
                ServiceRegistry.getInstance().getAppState().getSettings().getFolderSelector().setFolder(folder);

                // The folder is always selected, but content is switched only when the folder has
                // a URL.
                if (folder.getUrl() != null)
                {
                    ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(folder, false);
                }
            }

        };

    }
}
