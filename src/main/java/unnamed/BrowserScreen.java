package unnamed;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class BrowserScreen extends Container {
	
	private ScreenController owner = null;
	private boolean inRootMode = true; // false for VOD mode
	private int currentFolderId = ROOT_ID;
	private int currentBookmarkFolderId = ROOT_ID;
	private Stack folderHistory = new Stack();
	private Stack bookmarkHistory = new Stack();
	private int selectedIndex = 0;
	private int visibleRows = 0;
	private int scrollOffset = 0;
	private Vector items = new Vector();
	private LineLabel titleLabel = null;
	
	public static final int ROOT_ID = -1;
	
	public BrowserScreen(ScreenController owner) {
		super();
		this.owner = owner;
		setBounds(new Rectangle(Layout.FULL_SCREEN_RECT));
		setBgColor(0xfff7f7f7);
		setHighlighted(true);
		setBackgroundImage(ImageResources.getChannelsBackgroundIcon());
		titleLabel = new LineLabel();
		titleLabel.setBounds(new Rectangle(Layout.WIDE_BUTTON_RECT));
		titleLabel.setForeground(0xff63646d);
		titleLabel.setFont(Fonts.smallBold);
		titleLabel.setTextIndex(400);
		addChild(titleLabel);
		visibleRows = (Layout.MID_BODY_RECT.height)
				/ (Layout.HEADER_BAND_RECT.height);
		items = buildItems(ServiceRegistry.getInstance().getAppState().getEcdsRoot());
		layoutItems();
		requestRepaint();
	}
	
	public void refreshRootFolder(Observable source, boolean repaint) {
		if (inRootMode) {
			if (currentFolderId == ROOT_ID) {
				items = buildItems(ServiceRegistry.getInstance().getAppState().getEcdsRoot());
				if (repaint) {
					layoutItems();
				}
			} else {
				items = buildItems((Folder)ServiceRegistry.getInstance().getAppState().getEcdsRoot()
						.findById(currentFolderId));
				if (repaint) {
					layoutItems();
				}
			}
		}
	}
	
	public void refreshBookmarkFolder(Observable source, boolean repaint) {
		if (!inRootMode) {
			if (currentBookmarkFolderId == ROOT_ID) {
				items = buildItems(ServiceRegistry.getInstance().getAppState().getVodRoot());
				if (repaint) {
					layoutItems();
				}
			} else {
				items = buildItems((Folder)ServiceRegistry.getInstance().getAppState().getVodRoot()
						.findById(currentBookmarkFolderId));
				if (repaint) {
					layoutItems();
				}
			}
		}
	}
	
	public Folderish getSelectedItem() {
		if (items != null && items.size() > selectedIndex) {
			return ((DetailPanel)items.elementAt(selectedIndex)).getItem();
		}
		return null;
	}
	
	public void setRootMode(boolean mode) {
		inRootMode = mode;
		if (inRootMode) {
			titleLabel.setTextIndex(400);
			// make this the current folder
			currentFolderId = ROOT_ID;
			items = buildItems(ServiceRegistry.getInstance().getAppState().getEcdsRoot());
			scrollOffset = 0;
			selectedIndex = 0;
			layoutItems();
		} else {
			titleLabel.setTextIndex(401);
			// make this the current folder
			currentBookmarkFolderId = ROOT_ID;
			items = buildItems(ServiceRegistry.getInstance().getAppState().getVodRoot());
			scrollOffset = 0;
			selectedIndex = 0;
			layoutItems();
			if (items.size() == 0) {
				ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(
						ServiceRegistry.getInstance()
								.getAppState().getSettings()
								.buildSubLevelUrl(currentBookmarkFolderId));
			}
		}
		requestRepaint();
	}
	
	public void paint(GraphicsWrapper g, Rectangle dirty) {
		super.paint(g, dirty);
		if (items == null) {
			return;
		}
		Rectangle clip = ShapeFactory.toRect(g);
		ShapeFactory.applyRect(dirty, g);
		int difference = items.size() - (visibleRows - 1);
		if (difference > 1) {
			int knobHeight = (int)((long)Layout.SIDE_STRIP_RECT.height / difference);
			if (knobHeight < 8) {
				knobHeight = 8;
			}
			int knobOffset = scrollOffset * knobHeight;
			if (knobOffset < 0) {
				knobOffset = 0;
			}
			if (selectedIndex == items.size() - 1) {
				knobOffset = Layout.SIDE_STRIP_RECT.height - knobHeight;
			}
			g.setColor(0xff79a2c8); // background color for scroll knob
			g.fillRect(Layout.SIDE_STRIP_RECT.x + Layout.FULL_SCREEN_RECT.x,
					Layout.SIDE_STRIP_RECT.y + Layout.FULL_SCREEN_RECT.y,
					Layout.SIDE_STRIP_RECT.width,
					Layout.SIDE_STRIP_RECT.height);
			g.setColor(0xffcccccc); // color for scroll knob
			g.fillRect(Layout.SIDE_STRIP_RECT.x + Layout.FULL_SCREEN_RECT.x,
					Layout.SIDE_STRIP_RECT.y + Layout.FULL_SCREEN_RECT.y
							+ knobOffset, Layout.SIDE_STRIP_RECT.width,
					knobHeight);
		}
		for (int i = scrollOffset; i < scrollOffset + visibleRows
				&& i < items.size(); i++) {
			((Widget)items.elementAt(i)).paint(g, ((DetailPanel)items
					.elementAt(i)).getBounds());
		}
		ShapeFactory.applyRect(clip, g);
	}
	
	public boolean handleKey(KeyEvent e) {
		if (e.getType() == 1) {
			switch (e.getCode()) {
			case -2: {
				if (items != null && items.size() != 0) {
					moveDown();
				}
				break;
			}
			case -1: {
				if (items != null && items.size() != 0) {
					moveUp();
				}
				break;
			}
			case -3: {
				goBack();
				break;
			}
			case -4: {
				if (items != null && items.size() > 0
						&& items.elementAt(selectedIndex) != null) {
					if (((DetailPanel)items.elementAt(selectedIndex))
							.getItem() instanceof Folder) {
						enterFolder();
					} else {
						playSelected();
					}
				}
				break;
			}
			case -5: {
				if (items != null && items.size() > 0
						&& items.elementAt(selectedIndex) != null) {
					if (((DetailPanel)items.elementAt(selectedIndex))
							.getItem() instanceof Folder) {
						enterFolder();
					} else {
						playSelected();
					}
				}
				break;
			}
			default: {
				return false;
			}
			}
			requestRepaint();
			return true;
		}
		return false;
	}
	
	private void playSelected() {
		if (inRootMode) {
			ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(
					((DetailPanel)items.elementAt(selectedIndex)).getItem(),
					false);
			if (ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getRequestedContent()
					== ((DetailPanel)items.elementAt(selectedIndex)).getItem()) {
				// switched (not refused): watch it in the TV window
				owner.getContext().getTvScreen().show();
			}
			owner.closeScreen();
		} else {
			owner.getContext().getStreamScreen(false).show();
			ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(
					((DetailPanel)items.elementAt(selectedIndex)).getItem(),
					false);
			owner.closeScreen();
		}
	}
	
	private void moveUp() {
		((DetailPanel)items.elementAt(selectedIndex)).setHighlighted(false);
		if (selectedIndex != 0) {
			selectedIndex--;
		} else {
			selectedIndex = items.size() - 1;
		}
		if (selectedIndex < scrollOffset) {
			scrollOffset = selectedIndex;
		} else if (selectedIndex >= scrollOffset + visibleRows) {
			scrollOffset = selectedIndex - (visibleRows - 1);
		}
		layoutItems();
	}
	
	private void moveDown() {
		((DetailPanel)items.elementAt(selectedIndex)).setHighlighted(false);
		selectedIndex++;
		if (selectedIndex >= items.size()) {
			selectedIndex = 0;
		}
		if (selectedIndex < scrollOffset) {
			scrollOffset = selectedIndex;
		} else if (selectedIndex >= scrollOffset + visibleRows) {
			scrollOffset = selectedIndex - (visibleRows - 1);
		}
		layoutItems();
	}
	
	private void layoutItems() {
		if (items != null && items.size() > 0) {
			if (selectedIndex >= items.size()) {
				selectedIndex = 0;
			}
			for (int i = items.size() - 1; i >= 0; i--) {
				if (i >= scrollOffset && i < items.size()
						&& i < scrollOffset + visibleRows) {
					int offsetY = (i - scrollOffset)
							* Layout.HEADER_BAND_RECT.height;
					Point p = new Point(getBounds().x + Layout.MID_BODY_RECT.x,
							getBounds().y + Layout.MID_BODY_RECT.y + offsetY);
					((DetailPanel)items.elementAt(i)).setBounds(new Rectangle(
							p.x, p.y, Layout.HEADER_BAND_RECT.width,
							Layout.HEADER_BAND_RECT.height));
					((DetailPanel)items.elementAt(i)).setVisible(true);
				} else {
					((DetailPanel)items.elementAt(i)).setVisible(false);
				}
			}
			((DetailPanel)items.elementAt(selectedIndex)).setHighlighted(true);
		}
	}
	
	/**
	 * Goes one level up in the tree, if it's possible at all. Changes the state
	 * of the screen to the parent directory.
	 */
	private void goBack() {
		if (inRootMode) {
			if (!folderHistory.empty()) {
				currentFolderId = ((Integer)folderHistory.pop()).intValue();
				if (currentFolderId == ROOT_ID) {
					items = buildItems(
							ServiceRegistry.getInstance().getAppState().getEcdsRoot());
				} else {
					items = buildItems((Folder)ServiceRegistry.getInstance()
							.getAppState().getEcdsRoot()
							.findById(currentFolderId));
				}
				scrollOffset = 0;
				selectedIndex = 0;
				layoutItems();
			}
		} else {
			if (!bookmarkHistory.empty()) {
				currentBookmarkFolderId = ((Integer)bookmarkHistory.pop())
						.intValue();
				if (currentBookmarkFolderId == ROOT_ID) {
					items = buildItems(ServiceRegistry.getInstance().getAppState().getVodRoot());
				} else {
					items = buildItems((Folder)ServiceRegistry.getInstance().getAppState()
							.getVodRoot().findById(currentBookmarkFolderId));
				}
				scrollOffset = 0;
				selectedIndex = 0;
				layoutItems();
			}
		}
	}
	
	/**
	 * Goes one level down in the tree, if it's possible at all. Changes the state
	 * of the screen to the child of the current directory.
	 */
	private void enterFolder() {
		if (inRootMode) {
			folderHistory.push(new Integer(currentFolderId));
			currentFolderId = ((DetailPanel)items.elementAt(selectedIndex))
					.getItem().getDepth();
			items = buildItems((Folder)((DetailPanel)items
					.elementAt(selectedIndex)).getItem());
			scrollOffset = 0;
			selectedIndex = 0;
			layoutItems();
			if (items.size() == 0) {
				ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(
						ServiceRegistry.getInstance()
								.getAppState().getSettings()
								.buildExpandUrl(currentFolderId));
			}
		} else {
			bookmarkHistory.push(new Integer(currentBookmarkFolderId));
			boolean folderUrlOpened = false;
			if ((((Folder)((DetailPanel)items.elementAt(selectedIndex))
					.getItem()).getStreamUrl() != null)
					&& !((Folder)((DetailPanel)items.elementAt(selectedIndex))
							.getItem()).getStreamUrl().equals("")
					&& ((Folder)((DetailPanel)items.elementAt(selectedIndex))
							.getItem()).getChildCount() == 0) {
				ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(
						((Folder)((DetailPanel)items.elementAt(selectedIndex))
							.getItem()).getStreamUrl());
				folderUrlOpened = true;
			}
			currentBookmarkFolderId = ((DetailPanel)items
					.elementAt(selectedIndex)).getItem().getDepth();
			items = buildItems((Folder)((DetailPanel)items
					.elementAt(selectedIndex)).getItem());
			scrollOffset = 0;
			selectedIndex = 0;
			layoutItems();
			if (items.size() == 0 && !folderUrlOpened) {
				ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(
						ServiceRegistry.getInstance()
								.getAppState().getSettings()
								.buildSubLevelUrl(currentBookmarkFolderId));
			}
		}
	}
	
	/**
	 * Creates a vector of items to be displayed by the browser screen.
	 * 
	 * @param folder
	 *            the folder whose items will be added to the vector.
	 * @return a vector of folderish items.
	 */
	private Vector buildItems(Folder folder) {
		if (folder == null) {
			return null;
		}
		Vector result = new Vector();
		for (Enumeration e = folder.getVisibleChildren(); e.hasMoreElements();) {
			result.addElement(new DetailPanel((Folderish)e.nextElement(), inRootMode));
		}
		// Sort items
		UrlEncoder.sort(result, new SortComparator() {
			private final BrowserScreen owner;
			{
				this.owner = BrowserScreen.this;
			}
			public boolean compare(Object a, Object b) {
				return ((DetailPanel)a).getItem() instanceof Folder;
			}
		});
		return result;
	}
	
}
