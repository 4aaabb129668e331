/*
 * Builds a popup menu Model that lists the languages from LocaleSupport. create sets up the pane,
 * the title and a command bar: the left command runs the focused item's handler, and the right
 * command closes. rebuild replaces the items with one EventMenuItem per language, links them into
 * a focus ring and shows the menu. Instances come only from create, which has to run before
 * rebuild. The title "Settings" is overwritten with text index 101 on each rebuild.
 */
package unnamed;

import java.util.Vector;

public class SettingsScreen {

    public Vector items = null;
    private Model menu = null;
	private LineLabel titleLabel;

	private SettingsScreen() {
        
    }

	public static SettingsScreen create() {

		SettingsScreen retval = new SettingsScreen();
        retval.menu = new Model(true);
		// Setup list pane
		Widget pane = new Widget();
		pane.setBounds(new Rectangle(Layout.LIST_PANE_RECT));
		pane.setBackgroundImage(ImageResources.getPopupWhiteIcon());				
		pane.setBgColor(0xFF00FF00);
		pane.setHighlighted(true);
		pane.setPaintable(false);
		pane.requestRepaint();

			// Set up title
            retval.titleLabel = new LineLabel();
			// The title goes on the pane, so it stays while rebuild swaps the items.
			retval.titleLabel.setBounds(new Rectangle(Layout.SUB_HEADER_RECT));
			retval.titleLabel.setFont(Fonts.mediumBold);
			retval.titleLabel.setForeground( 0xff274c83);
			retval.titleLabel.setAlign(0);	
			retval.titleLabel.setText("Settings");
			pane.addChild(retval.titleLabel);

		// Setup command bar
		CommandBar commandBar = CommandBar.createCommandBar();
		// The focused item is read before the menu closes, and its own handler runs after the
		// close.
		commandBar.setLeftValueAction(11, new ClickHandler() {
			public void onActivate(Widget source) {
				Widget selected = (Widget) getMenu(retval).getFocused();              
				getMenu(retval).close();  
                selected.getListener().onActivate(selected);                
			}
		});

		commandBar.setRightValueAction(3, new ClickHandler() {
			public void onActivate(Widget source) {
				getMenu(retval).close();   
			}
		});	
        
        retval.menu.setRootWidget(pane);
        retval.menu.setCommandBar(commandBar);        

        return retval;    
    }

  	/**
  	 * Each item gets a copy of INPUT_RECT moved 18 pixels further down, so the third item sits at
  	 * y+36. setNext links the items into a ring whose last item points back to the first, and
  	 * focus starts on the first item when there is one.
  	 */
  	private void layoutItems() {

		int count = items.size();
		TreeNode prev = null;
		Rectangle rect = new Rectangle(Layout.INPUT_RECT);
		int advance = 18;

		for (int i = 0; i < count; i++) {
			Widget current = (Widget) items.elementAt(i);
			if (prev != null) {
				prev.setNext(current);
			}
			current.setBounds(new Rectangle(rect));
			rect.y += advance;	
			current.setVisible(false);	
			prev = current;
		}

		if (count > 0) {
			TreeNode first = (TreeNode) items.firstElement();
			prev.setNext(first);

			this.menu.setFocus(first);
		}
	
	}

	/**
	 * styleItem adds the item both to the root and to items, so items must not be null. rebuild
	 * creates it before calling this.
	 */
	private void addEntry(String title, ClickHandler handler) {              

		EventMenuItem item = new EventMenuItem();
		item.setBounds(new Rectangle(Layout.INPUT_RECT));
		item.setListener(handler);
		item.setTitle(title);
		item.setText(title);

		// Apply style
		styleItem(item);

        // Do layout
		item.layoutChildren();
	}

	private void styleItem(EventMenuItem item) {
		item.setFont(Fonts.smallBold);
		item.setTextColor(0xff274c83);
		item.setHighlightTextColor(0xff274c83);

		item.setHighlightImage(ImageResources.getHighlightSmallE2Icon());
		item.setHighlighted(true);
		item.setAlignment(1);
		item.setVisible(false);
		item.setPaintable(false);
		this.menu.getRootWidget().addChild(item);
		items.addElement(item);
	}

    public void rebuild() {

		// Old items are detached from the root before the list is replaced, so repeated rebuilds
		// don't pile items up.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				((EventMenuItem) items.elementAt(i)).detach();
			}
			items = null;
		}

		titleLabel.setTextIndex(101);
		
        // Add entries
		items = new Vector();
		// index is copied into a final local so each handler selects its own language position.
		for (int i = 0; i < LocaleSupport.createLanguages().size(); i++) {
			final int index = i;
			addEntry(((MediaInfo) LocaleSupport.createLanguages().elementAt(index)).getDescription(), new ClickHandler() {
				public void onActivate(Widget source) {
					ServiceRegistry.getInstance().getUserData().select(index);
					getMenu(SettingsScreen.this).close();
				}
			});
		}

		layoutItems();
		menu.show();
    }

	public static Model getMenu(SettingsScreen currentSettingsScreen) {
		return currentSettingsScreen.menu;
	}	
}
