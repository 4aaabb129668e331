package unnamed;

import java.util.Vector;

/**
 * Class to define the channel list screen items
 */
public class ChannelListScreen extends ListScreen {
    
    public MainWindow callback;
    
    public ChannelListScreen(MainWindow callback, int preset, MainController2 menuHost) {
        super(preset, menuHost);
        this.callback = callback;
        rowCount = 3;
        //set layout
        init();
    }

    public void layoutChildren() {
        super.layoutChildren();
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
        
        items = new Vector();
        
        // fill items table just the first 9 rows
        for (int i=0;i<9;i++) {
            
            // app channel number 1-9 to ecds id
            int ecdsId = ServiceRegistry.getInstance().getUserSettings().getChannelMap().lookup(i + 1);
            Folderish folderish = ServiceRegistry.getInstance().getContentService().getEcdsRoot().findById(ecdsId);
            IconBrowserItem item = IconBrowserItem.create(folderish, i+1);
            
            items.addElement(item);
        }
        
        // select current highlighted row
        if (selector.getIndex() != -1 && selector.getIndex() < items.size() && items.elementAt(selector.getIndex()) != null)
            ((IconBrowserItem)items.elementAt(selector.getIndex())).setSelected(true);
    }
 
    public MenuItem[] getMenuItems() {
        if (selector.getIndex() != -1 && selector.getIndex() < items.size() && items.elementAt(selector.getIndex()) != null) {
            
            Vector menuItems = new Vector();
            if (!DeviceSettings.networkEnabled && !((IconBrowserItem)items.elementAt(selector.getIndex())).isPlaying()) {
                menuItems.addElement(createSelectItem());
            }
            
            if (!((IconBrowserItem)items.elementAt(selector.getIndex())).isPlaying())
                menuItems.addElement(createPlayItem());
            
            if (((IconBrowserItem)items.elementAt(selector.getIndex())).isPlaying() && !DeviceSettings.networkEnabled)
                menuItems.addElement(createStopItem());
            
            if (!((IconBrowserItem)items.elementAt(selector.getIndex())).isPlaying())
                menuItems.addElement(createRemoveItem());
            
            menuItems.addElement(MenuItem.createLinkItem(ServiceRegistry.getInstance().getContentService().getConfig().getHelpUrl())); // Help
            menuItems.addElement(MenuItem.createExitItem()); // Exit
            
            MenuItem[] items = new MenuItem[menuItems.size()];
            menuItems.copyInto(items);
            
            return items;
        }
        
        return null;
    }

    private MenuItem createSelectItem() {
        MenuItem item = MenuItem.createBaseItem();
        item.setHighlightColor(13);
        item.setListener(new ClickHandler() {
            public void onActivate(Widget w) {
                ChannelListScreen.this.handleKey(KeyEvent.create(1, -5));
            }
        });
        return item;
    }
    
    private MenuItem createPlayItem() {
        MenuItem item = MenuItem.createBaseItem();
        item.setHighlightColor(114);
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
        item.setHighlightColor(117);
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
        item.setHighlightColor(118);
        item.setListener(new ClickHandler() {
            public void onActivate(Widget w) {
                int appChannel = ((IconBrowserItem)items.elementAt(selector.getIndex())).getChannelNumber();
                if (appChannel != -1) {
                    ServiceRegistry.getInstance().getUserSettings().getChannelMap().removeChannel(appChannel);
                    ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
                }
            }
        });
        return item;
    }
    
    public int getSelectedChannelNumber() {
        return this.selector.getIndex() +1 ;
    }
    
	public boolean handleKey(KeyEvent keyEvent) {
		
		boolean hasConsumed = false;	
       
       
		if(keyEvent.getType() == 1 && this.items.size() > 0 && keyEvent.getKeyCode() == -5) {
			if(!((IconBrowserItem)items.elementAt(selector.getIndex())).isPlaying() && ((IconBrowserItem)items.elementAt(selector.getIndex())).getContent() instanceof Channel) {
                Channel channel = (Channel)((IconBrowserItem)items.elementAt(selector.getIndex())).getContent();
                ServiceRegistry.getInstance().getContentService().getConfig().getContentSwitcher().switchContent(channel, false);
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
			int keyIndex = UrlEncoder.indexOfKey(keyEvent.getKeyCode());
			if(keyIndex != -1) {
				selector.setIndex(keyIndex-1);
			}
		}
		
		if(!hasConsumed) {
			hasConsumed = super.handleKey(keyEvent);
		}
		
		return hasConsumed;
		
	}
}
