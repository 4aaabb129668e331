/*
 * Builds a modal volume dialog: a titled root widget holds a bar whose key handler changes the
 * player's volume in steps of 10, and the right command closes the dialog. create fills the public
 * screen and titleLabel fields, which reset uses later.
 */
package unnamed;

public class VolumeScreen {

	public Model screen;
	public LineLabel titleLabel;

	public static VolumeScreen create() {
	    final VolumeScreen newScreen = new VolumeScreen();
		newScreen.screen = new Model(true);
		Widget root = new Widget();

		root.setBounds(new Rectangle(Layout.LIST_PANE_RECT));
		root.setBackgroundImage(ImageResources.getPopupWhiteIcon());
		root.setBgColor(0xff00ff00);
		root.setHighlighted(true);
		root.setPaintable(false);

		newScreen.titleLabel = new LineLabel();
		newScreen.titleLabel.setBounds(new Rectangle(Layout.SUB_HEADER_RECT));
		newScreen.titleLabel.setFont(Fonts.mediumBold);
		newScreen.titleLabel.setForeground(0xff274c83);
		newScreen.titleLabel.setAlign(0);
		newScreen.titleLabel.setText("Volume");
		root.addChild(newScreen.titleLabel);

		// After each change the bar shows the volume read back from the player rather than the
		// requested value, so any limit the player applies is what appears.
		Header volumeBar = new Header(100, 0xff274c83, 0xffc4c4c4) {
			public boolean handleKey(KeyEvent event) {
				if (this.active && event.getType() == 1) {
					switch (event.getKeyCode()) {
					case -4:
						Log.log(1048576L, "Increasing volume");
						PlayerService audio = ServiceRegistry.getInstance().getPlayer();
						audio.setVolume(audio.getVolume() + 10);
						this.setValue(audio.getVolume());
						requestRepaint();
						return true;
					case -3:
						Log.log(1048576L, "Decreasing volume");
						PlayerService audio2 = ServiceRegistry.getInstance().getPlayer();
						audio2.setVolume(audio2.getVolume() - 10);
						this.setValue(audio2.getVolume());
						requestRepaint();
						return true;
					default:
						return super.handleKey(event);
					}
				}
				return super.handleKey(event);
			}
		};
		root.addChild(volumeBar);
		volumeBar.setBounds(new Rectangle(Layout.HINT_RECT));
		// The bar starts at the player's current volume.
		volumeBar.setValue(ServiceRegistry.getInstance().getPlayer().getVolume());

		CommandBar commandBar = CommandBar.createCommandBar();
		commandBar.setRightValueAction(3, new ClickHandler() {
			// The instance initializer stores newScreen so onActivate can dismiss this dialog's
			// Model.
			private final VolumeScreen owner;

			{
				this.owner = newScreen;
			}

			public void onActivate(Widget origin) {
				owner.screen.dismiss();
			}
		});

		newScreen.screen.setRootWidget(root);
		newScreen.screen.setCommandBar(commandBar);
		return newScreen;
	}

	/**
	 * Needs create to have run first, since it uses titleLabel and screen.
	 */
	public void reset() {
		this.titleLabel.setTextIndex(100);
		screen.relayout();
	}

}
