/*
 * Builds modal detail screens for browse items. buildScreen picks a builder by the item's runtime
 * type, and any other value, null included, gets a bare dialog. Every screen is a Model whose root
 * is a full-screen Container with a fixed background and whose left command dismisses it. The
 * place and stop builders also add a footer message and a right command chosen from the item's
 * subscribable, subscribed and unsubscribable flags. That right command starts an asynchronous
 * HTTP request and closes the screen.
 */
package unnamed;

public class ScreenFactory {

	public ScreenFactory() {}

	/**
	 * Checks run Folder, then Channel, then Video, and the first match wins.
	 */
	public Model buildScreen(Folderish item) {
		Model screen = null;

		if(item != null && item instanceof Folder) {
			screen = this.buildPlaceMenu((Folder) item);
		} else if (item != null && item instanceof Channel) {
			screen = this.buildStopMenu((Channel) item);
		} else if (item != null && item instanceof Video) {
			screen = this.buildInfoMenu((Video) item);
		} else {
			// Fallback screen: only the background, with the right command blanked and the left
			// one dismissing it.
			final Model dialog = new Model(true);

			Container screenContainer = new Container();
			CommandBar commandBar = CommandBar.createCommandBar();

			Widget screenWidget = new Container();
			screenWidget.setBounds(new Rectangle(Layout.FULL_SCREEN2_RECT));
			screenWidget.setHighlighted(true);
			screenWidget.setBgColor(0xff2701ea);
			screenWidget.setBackgroundImage(ImageResources.getChannelInfoBackgroundIcon());

			commandBar.setRightTextAction("", null);
			// dialog is final so this anonymous handler can close the same Model it belongs to.
			commandBar.setLeftValueAction(3, new ClickHandler() {
				public void onActivate(Widget origin) {
					dialog.dismiss();
				}
			});

			dialog.setRootWidget(screenWidget);
			dialog.setCommandBar(commandBar);
			screen = dialog;
		}
		return screen;
	}

	private Model buildStopMenu(final Channel channel) {
		final Model model = new Model(true);

		Container menuWidget = new Container();
		CommandBar commandBar = CommandBar.createCommandBar();
		Widget rootWidget = new Container();
		rootWidget.setBounds(new Rectangle(Layout.FULL_SCREEN2_RECT));
		rootWidget.setHighlighted(true);
		rootWidget.setBgColor(0xff2701ea);
		rootWidget.setBackgroundImage(ImageResources.getChannelInfoBackgroundIcon());

		LineLabel headerLabel = new LineLabel();
		headerLabel.setText(channel.getTitle());
		headerLabel.setBounds(new Rectangle(Layout.MENU_RECT));
		headerLabel.setForeground(0xffffffff);
		headerLabel.requestRepaint();

		TextLabel subheaderLabel = new TextLabel("");
		subheaderLabel.setBounds(new Rectangle(Layout.SUB_MENU_RECT));
		subheaderLabel.setForeground(0xffffffff);
		subheaderLabel.setText(channel.getDescription());
		subheaderLabel.requestRepaint();

		TextLabel footerLabel = new TextLabel("");

		// Five exclusive cases, tested in order, pick the footer message (translate keys 500 to
		// 504) and the right command. Subscribed and unsubscribable offers action 6, and
		// subscribable but not subscribed offers action 5. The other cases blank the right
		// command.
		if(channel.isSubscribable() && channel.isSubscribed() && channel.isUnsubscribable()) {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(500));

			commandBar.setRightValueAction(6, new ClickHandler() {
				public void onActivate(Widget origin) {
					String extraParam = "";
					// A set tag is appended as an extra query parameter; a tag of "x" adds
					// "&extra_info=x" after the URL built from the channel's depth.
					if (channel.getTag() != null) {
						extraParam = "&extra_info=" + channel.getTag();
					}
					ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(ServiceRegistry.getInstance().getAppState().getSettings().buildChannelUrl(channel.getDepth()) + extraParam);
					// The request is only started, and the screen closes without waiting for the
					// reply.
					model.dismiss();
				}
			});

		} else if(channel.isSubscribable() && channel.isSubscribed() && (!channel.isUnsubscribable())) {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(501));
			commandBar.setRightTextAction("", null);
		} else if(channel.isSubscribable() && !channel.isSubscribed()) {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(502));

			commandBar.setRightValueAction(5, new ClickHandler() {
				public void onActivate(Widget origin) {
					// Passes the channel's depth as channel_id to the subscribe URL; depth 7 gives
					// "?channel_id=7".
					ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(ServiceRegistry.getInstance().getAppState().getSettings().getSubscribeUrl() + "?channel_id=" + channel.getDepth());
					model.dismiss();
				}
			});
		} else if(!channel.isSubscribable() && channel.isSubscribed()) {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(503));
			commandBar.setRightTextAction("", null);
		} else {
			// Reached when the channel is neither subscribable nor subscribed.
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(504));
			commandBar.setRightTextAction("", null);
		}
		// Bounds and colour are set after the branches, so every case shares the same footer
		// position.
		footerLabel.setBounds(new Rectangle(Layout.BOTTOM_MENU_RECT));
		footerLabel.setForeground(0xffffffff);
		footerLabel.requestRepaint();

		rootWidget.addChild(headerLabel);
		rootWidget.addChild(subheaderLabel);
		rootWidget.addChild(footerLabel);
		rootWidget.requestRepaint();

		commandBar.setLeftValueAction(3, new ClickHandler() {
			public void onActivate(Widget origin) {
				model.dismiss();
			}
		});

		model.setRootWidget(rootWidget);
		model.setCommandBar(commandBar);
		return model;
	}

	/**
	 * Shows only a header and subheader: no footer or right command is set, and the left slot is
	 * given the dismiss action last.
	 */
	private Model buildInfoMenu(Video video) {
		final Model model = new Model(true);

		CommandBar commandBar = CommandBar.createCommandBar();
		Container menuWidget = new Container();
		Widget rootWidget = new Container();

		rootWidget.setBounds(new Rectangle(Layout.FULL_SCREEN2_RECT));
		rootWidget.setHighlighted(true);
		rootWidget.setBgColor(0xff2701ea);
		rootWidget.setBackgroundImage(ImageResources.getChannelInfoBackgroundIcon());

		LineLabel headerLabel = new LineLabel();
		headerLabel.setText(video.getTitle());
		headerLabel.setBounds(new Rectangle(Layout.MENU_RECT));
		headerLabel.setForeground(0xffffffff);
		headerLabel.requestRepaint();

		// The description is passed to the constructor and then set again with setText.
		TextLabel subheaderLabel = new TextLabel(video.getDescription());
		subheaderLabel.setBounds(new Rectangle(Layout.SUB_MENU_RECT));
		subheaderLabel.setForeground(0xffffffff);
		subheaderLabel.setText(video.getDescription());
		subheaderLabel.requestRepaint();

		rootWidget.addChild(headerLabel);
		rootWidget.addChild(subheaderLabel);
		rootWidget.requestRepaint();

		commandBar.setLeftTextAction("", null);

		commandBar.setLeftValueAction(3, new ClickHandler() {
			public void onActivate(Widget origin) {
				model.dismiss();
			}
		});

		model.setRootWidget(rootWidget);
		model.setCommandBar(commandBar);
		return model;
	}

	/**
	 * Same layout as the stop screen, using translate keys 505 to 509. Unsubscribing calls
	 * buildFolderUrl with no extra tag, while subscribing still sends the depth as channel_id.
	 */
	private Model buildPlaceMenu(final Folder folder) {
		final Model model = new Model(true);
		CommandBar commandBar = CommandBar.createCommandBar();

		Container menuWidget = new Container();
		Widget rootWidget = new Container();

		rootWidget.setBounds(new Rectangle(Layout.FULL_SCREEN2_RECT));
		rootWidget.setHighlighted(true);
		rootWidget.setBgColor(0xff2701ea);
		rootWidget.setBackgroundImage(ImageResources.getChannelInfoBackgroundIcon());

		LineLabel headerLabel = new LineLabel();
		headerLabel.setText(folder.getTitle());
		headerLabel.setBounds(new Rectangle(Layout.MENU_RECT));
		headerLabel.setForeground(0xffffffff);
		headerLabel.requestRepaint();

		TextLabel subheaderLabel = new TextLabel("");
		subheaderLabel.setBounds(new Rectangle(Layout.SUB_MENU_RECT));
		subheaderLabel.setForeground(0xffffffff);
		subheaderLabel.setText(folder.getDescription());
		subheaderLabel.requestRepaint();

		TextLabel footerLabel = new TextLabel("");
		if(folder.isSubscribable() && folder.isSubscribed() && folder.isUnsubscribable()) {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(505));

			commandBar.setRightValueAction(6, new ClickHandler() {
				public void onActivate(Widget origin) {
					ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(ServiceRegistry.getInstance().getAppState().getSettings().buildFolderUrl(folder.getDepth()));
					model.dismiss();
				}
			});

		}
		else if(folder.isSubscribable() && folder.isSubscribed() && !folder.isUnsubscribable()) {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(506));
			commandBar.setRightTextAction("", null);
		}
		else if(folder.isSubscribable() && !folder.isSubscribed()) {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(507));

			commandBar.setRightValueAction(5, new ClickHandler() {
				public void onActivate(Widget origin) {
					ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(ServiceRegistry.getInstance().getAppState().getSettings().getSubscribeUrl() + "?channel_id=" + folder.getDepth());
					model.dismiss();
				}
			});
		}
		else if(!folder.isSubscribable() && folder.isSubscribed()) {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(508));
			commandBar.setRightTextAction("", null);
		} else {
			footerLabel.setText(ServiceRegistry.getInstance().getSession().translate(509));
			commandBar.setRightTextAction("", null);
		}

		footerLabel.setBounds(new Rectangle(Layout.BOTTOM_MENU_RECT));
		footerLabel.setForeground(0xffffffff);
		footerLabel.requestRepaint();

		rootWidget.addChild(headerLabel);
		rootWidget.addChild(subheaderLabel);
		rootWidget.addChild(footerLabel);
		rootWidget.requestRepaint();

		commandBar.setLeftValueAction(3, new ClickHandler() {
			public void onActivate(Widget origin) {
				model.dismiss();
			}
		});

		model.setRootWidget(rootWidget);
		model.setCommandBar(commandBar);
		return model;
	}

}
