package unnamed;

/*
 *  Screen showing the logotype icon
 */
public class StartScreen extends ImageView {
	public StartScreen() {
        // This passes a new Rectangle built from Layout.ROW_ICON_RECT, not the shared instance
        // itself.
        super(new Rectangle(Layout.ROW_ICON_RECT), ImageResources.getLogotypeIcon());
	}
}
