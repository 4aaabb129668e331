/*
 * Shows schedule details for one browse item: a program panel plus a scroll list with the time
 * range, title and description of a schedule entry. With no entry, the list holds the item's title
 * and a translated placeholder instead. The constructor observes user data and rebuilds the panel
 * from the active content on each change. Two keys close the view back to the controller's layout
 * or its guide, and type 2 events file the active content under a day number in user data.
 */
package unnamed;

public class TimetableScreen extends Container {

	private MainScreen controller;
	private ProgramItemWidget currentPanel;
	private TextLabel infoLabel;
	private LineLabel footerBar;
	private LineLabel titleBar;
	private ScrollingList contentGroup;

	public TimetableScreen(MainScreen controller) {
		this.controller = controller;
		this.setBounds(new Rectangle(0, 0, Layout.FOOTER_RECT.width, Layout.FOOTER_RECT.height));
		// The container itself is not painted; only its children draw.
		this.setPaintable(false);

		// Each user-data change rebuilds the panel from the channel list's active content, not
		// from the item last passed to updateTimetable.
		ServiceRegistry.getInstance().getUserData().addObserver(new Listener(){
			public void onEvent(Observable sender) {
				removeChild(currentPanel);
				currentPanel = new ProgramItemWidget(new Rectangle(Layout.CHECK_ICON_RECT), ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent(), true);
				addChild(currentPanel);
				requestRepaint();
			}
		});
	}

	public void updateTimetable(Folderish item, ScheduleEntry schedule) {
		// The old panel is detached first so repeated calls leave a single panel; with a null item
		// none is added back.
		removeChild(currentPanel);

		if (item != null) {
			currentPanel = new ProgramItemWidget(new Rectangle(Layout.CHECK_ICON_RECT), item, true);
			addChild(currentPanel);
		}
		// Text columns are the tab width minus the scrollbar width, so labels stay clear of the
		// bar.
		int width = Layout.TAB_RECT.width - ScrollingList.SCROLLBAR_WIDTH;
		if (schedule != null) {
			titleBar = new LineLabel();
			titleBar.setBounds(new Rectangle(Layout.CURSOR_LINE_RECT.x, Layout.CURSOR_LINE_RECT.y, width, Layout.CURSOR_LINE_RECT.height));
			titleBar.setText(UrlEncoder.formatTimeRange(schedule.start, schedule.end));

			footerBar = new LineLabel();
			footerBar.setBounds(new Rectangle(Layout.CURSOR_LINE_OFFSET_RECT.x, Layout.CURSOR_LINE_OFFSET_RECT.y, width, Layout.CURSOR_LINE_OFFSET_RECT.height));
			footerBar.setFont(Fonts.smallBold);
			footerBar.setText(schedule.title);

			String string = schedule.description;
			infoLabel = new TextLabel("");
			infoLabel.setColorIndex(0xff63646d);
			infoLabel.setText(string);
			// Height is measured from the text at that width, so the scroll list gets the label's
			// full extent.
			infoLabel.setBounds(new Rectangle(Layout.CURSOR_RECT_EMPTY.x, Layout.CURSOR_RECT_EMPTY.y, width, this.infoLabel.measureHeight(string, width)));

			// The previous list is removed before the new one is built, and the new one is
			// attached once at the end for both branches.
			removeChild(this.contentGroup);
			this.contentGroup = new ScrollingList();
			this.contentGroup.setPaintable(false);
			this.contentGroup.setBounds(new Rectangle(Layout.TAB_RECT));
			this.contentGroup.addChild(this.titleBar);
			this.contentGroup.addChild(this.footerBar);
			this.contentGroup.addChild(this.infoLabel);
		} else {
			// When schedule is null the item must be non-null, because its title fills the bold
			// line.
			this.footerBar = new LineLabel();
			this.footerBar.setBounds(new Rectangle(Layout.CURSOR_LINE_OFFSET_RECT.x, Layout.CURSOR_LINE_OFFSET_RECT.y, width, Layout.CURSOR_LINE_OFFSET_RECT.height));
			this.footerBar.setFont(Fonts.smallBold);
			this.footerBar.setText(item.getTitle());

			this.infoLabel = new TextLabel("");
			this.infoLabel.setColorIndex(0xff63646d);
			this.infoLabel.setText(ServiceRegistry.getInstance().getSession().translate(303));

			this.infoLabel.setBounds(new Rectangle(Layout.CURSOR_RECT_EMPTY.x, Layout.CURSOR_RECT_EMPTY.y, width, this.infoLabel.measureHeight(ServiceRegistry.getInstance().getSession().translate(303), width)));

			this.removeChild(this.contentGroup);
			this.contentGroup = new ScrollingList();
			this.contentGroup.setPaintable(false);
			this.contentGroup.setBounds(new Rectangle(Layout.TAB_RECT));
			this.contentGroup.addChild(this.footerBar);
			this.contentGroup.addChild(this.infoLabel);
		}
		this.addChild(this.contentGroup);
	}

	public boolean handleKey(KeyEvent event) {
		if (active && event.getType() == 1) {
			switch (event.getKeyCode()) {
			case -4:
				// Both keys detach this screen from its parent before handing control back to the
				// controller.
				removeFromParent();
				controller.layoutChildren();
				return true;
			case -3:
				removeFromParent();
				controller.showGuide();
				return true;
			}
		} else if(active && event.getType() == 2) {
			// Only a day value other than -1 with active content present is stored and consumed;
			// everything else falls through to the superclass.
			int dayOfWeek = UrlEncoder.digitValue(event.getKeyCode());
			Folderish item = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
			if (dayOfWeek != -1 && item != null) {
				ServiceRegistry.getInstance().getUserData().assign(item.getDepth(), dayOfWeek);
				return true;
			}
		}
		return super.handleKey(event);
	}
}
