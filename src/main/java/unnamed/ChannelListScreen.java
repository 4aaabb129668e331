/*
 * Shows nine favorite channel slots as list items and builds the options menu for the highlighted
 * slot. loadChannelItems maps app channel numbers 1 to 9 to ids through the user data, looks each
 * id up in the ECDS root and wraps the result as a favorite item. The shared selection value
 * indexes items, and getSelectedChannelNumber turns it back into a one-based channel number.
 * handleKey plays the selected channel or hands it to the callback window, closes on one key and
 * jumps the selection on digit keys, passing everything else on to ListScreen.
 */
package unnamed;

import java.util.Vector;

/**
 * Class to define the channel list screen items
 */
public class ChannelListScreen extends ListScreen {
    
    /**
     * Window that receives the showSecondary, closeDialogs and onClose calls made by the menu
     * actions and the key handling.
     */
    public MainWindow callback;
    
    public ChannelListScreen(MainWindow callback, int preset, Mediator menuHost) {
        super(preset, menuHost);
        this.callback = callback;
        // Set before init() so that the layout built there uses three rows.
        rowCount = 3;
        //set layout
        init();
    }

    public void layoutChildren() {
        super.layoutChildren();
        // Applied after super.layoutChildren() so the parent's layout does not overwrite this
        // title bar color.
        this.titleBar.setBgColor(0x6f);
    }

    public void onShow() {
        // intentionally empty
    }

    // uses an image scroll bar
    public void createScrollBar() {
        scrollBar = new ImageScrollBarWidget(true);
    }
    
    // loads channel items
    public void loadChannelItems() {
        
        // Replaces the whole list on each call, so earlier items and their focus state are
        // dropped.
        items = new Vector();
        
        // fill items table just the first 9 rows
        for (int i=0;i<9;i++) {
            
            // app channel number 1-9 to ecds id
            int ecdsId = ServiceRegistry.getInstance().getUserData().getChannelId(i + 1);
            // The id from getChannelId is looked up as it is, and the item also gets the slot
            // number i+1 alongside the lookup result.
            Folderish folderish = ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(ecdsId);
            IconBrowserItem item = IconBrowserItem.createFavorite(folderish, i+1);
            
            items.addElement(item);
        }
        
        // select current highlighted row
        if (selection.getValue() != -1 && selection.getValue() < items.size() && items.elementAt(selection.getValue()) != null)
            ((IconBrowserItem)items.elementAt(selection.getValue())).setFocused(true);
    }
 
    public MenuItem[] getMenuItems() {
        // A menu is built only when the selection points at an existing, non-null item; otherwise
        // null is returned. For example, with nine items a selection of 9 or -1 yields null.
        if (selection.getValue() != -1 && selection.getValue() < items.size() && items.elementAt(selection.getValue()) != null) {
            
            Vector menuItems = new Vector();
            // The entries depend on whether the item is a placeholder and on
            // DeviceSettings.networkEnabled. With the network off, a real channel gets Select,
            // Play, Remove, Help and Exit, while a placeholder gets Stop, Help and Exit.
            if (!DeviceSettings.networkEnabled && !((IconBrowserItem)items.elementAt(selection.getValue())).isPlaceholder()) {
                menuItems.addElement(createSelectItem());
            }
            
            if (!((IconBrowserItem)items.elementAt(selection.getValue())).isPlaceholder())
                menuItems.addElement(createPlayItem());
            
            if (((IconBrowserItem)items.elementAt(selection.getValue())).isPlaceholder() && !DeviceSettings.networkEnabled)
                menuItems.addElement(createStopItem());
            
            if (!((IconBrowserItem)items.elementAt(selection.getValue())).isPlaceholder())
                menuItems.addElement(createRemoveItem());
            
            menuItems.addElement(MenuItem.createLinkItem(ServiceRegistry.getInstance().getAppState().getSettings().getRecordUrl())); // Help
            menuItems.addElement(MenuItem.createExitItem()); // Exit
            
            // This local array shadows the items field from here on, and copyInto fills it in the
            // order the entries were added.
            MenuItem[] items = new MenuItem[menuItems.size()];
            menuItems.copyInto(items);
            
            return items;
        }
        
        return null;
    }

    private MenuItem createSelectItem() {
        MenuItem item = MenuItem.createBaseItem();
        item.setTextIndex(13);
        item.setListener(new ClickHandler() {
            public void onActivate(Widget w) {
                // Replays a type 1 key with code -5 through handleKey, so Select takes the same
                // path as pressing that key on the list.
                ChannelListScreen.this.handleKey(KeyEvent.create(1, -5));
            }
        });
        return item;
    }
    
    private MenuItem createPlayItem() {
        MenuItem item = MenuItem.createBaseItem();
        item.setTextIndex(114);
        item.setListener(new ClickHandler() {
            public void onActivate(Widget w) {
                ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
                callback.showSecondary(ChannelListScreen.this.getSelectedChannelNumber());
            }
        });
        return item;
    }
    
    private MenuItem createStopItem() {
        MenuItem item = MenuItem.createBaseItem();
        item.setTextIndex(117);
        item.setListener(new ClickHandler() {
            public void onActivate(Widget w) {
                ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
                callback.showSecondary(ChannelListScreen.this.getSelectedChannelNumber());
            }
        });
        return item;
    }
    
    private MenuItem createRemoveItem() {
        MenuItem item = MenuItem.createBaseItem();
        item.setTextIndex(118);
        item.setListener(new ClickHandler() {
            public void onActivate(Widget w) {
                // getFavorite gives the slot number stored on the item; a value of -1 skips the
                // removal and leaves the menu host running.
                int appChannel = ((IconBrowserItem)items.elementAt(selection.getValue())).getFavorite();
                if (appChannel != -1) {
                    ServiceRegistry.getInstance().getUserData().removeAt(appChannel);
                    ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
                }
            }
        });
        return item;
    }
    
    public int getSelectedChannelNumber() {
        // Selection is zero-based while channel numbers start at 1, so row 0 maps to channel 1 and
        // row 8 to channel 9.
        return this.selection.getValue() +1 ;
    }
    
	public boolean handleKey(KeyEvent keyEvent) {
		
		boolean hasConsumed = false;	
       
       
		// Key -5 on a non-empty list: a non-placeholder item holding a Channel is switched to
		// through the channel list without forcing, and any other item opens the secondary view
		// for its channel number.
		if(keyEvent.getType() == 1 && this.items.size() > 0 && keyEvent.getKeyCode() == -5) {
			if(!((IconBrowserItem)items.elementAt(selection.getValue())).isPlaceholder() && ((IconBrowserItem)items.elementAt(selection.getValue())).getContent() instanceof Channel) {
                Channel channel = (Channel)((IconBrowserItem)items.elementAt(selection.getValue())).getContent();
                ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(channel, false);
			}
            else {
                callback.showSecondary(getSelectedChannelNumber());
            }
			hasConsumed = true;
		}
		else if(keyEvent.getType() == 1 && keyEvent.getKeyCode() == -11) {
			callback.closeDialogs();
            callback.onClose();
			hasConsumed = true;
		}
		else if (keyEvent.getType() == 1 && this.items.size() > 0) {
			int keyIndex = UrlEncoder.digitValue(keyEvent.getKeyCode());
			if(keyIndex != -1) {
				selection.setValue(keyIndex-1);
			}
		}
		
		if(!hasConsumed) {
			hasConsumed = super.handleKey(keyEvent);
		}
		
		return hasConsumed;
		
	}
}
