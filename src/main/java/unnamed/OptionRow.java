/*
 * Builds a 41-pixel row showing an option's title, a corner background, the option's icon loaded
 * from its URL with a loading placeholder, and a fade overlay when the option is neither
 * subscribed nor free. setEnabled stores the flag and picks a light or dark line background.
 * setVisible(true) removes the background and darkens the label, while setVisible(false) restores
 * the stored background and a white label.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class OptionRow extends Container implements Toggleable {

	public Folderish option;
	private boolean selected;
	private Image icon = null;
	private LineLabel label;

	public OptionRow(Container parent, Point pos, Folderish option) {
		// A null parent leaves the row unattached, as OptionPanel does before handing rows to its
		// list.
		if (parent != null)
			parent.addChild(this);
		setBounds(new Rectangle(pos.x, pos.y, Layout.WIDTH_COPY, 41));
		this.option = option;
		setPaintable(false);
		setHighlighted(true);
		setBgColor(0xFFFFFFFF);
		Font myFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		label = new LineLabel();
		label.setFont(myFont);
		label.setText(this.option.getTitle());
		label.setBounds(new Rectangle(Layout.WIDE_BUTTON2_RECT));
		label.setForeground(0xFFFFFFFF);
		label.setHighlighted(false);
		label.setPaintable(false);
		addChild(label);
		addChild(new ImageView(new Rectangle(Layout.CORNER_RECT),
				ImageResources.getFavoritesListIconBackgroundIcon()));
		addChild(new ImageView(new Rectangle(Layout.ICON_MINI_RECT), this.option.getIconUrl(),ImageResources.getLoadingIcon(), true));
		if (!this.option.isSubscribed() && !this.option.isFree()) {
			Widget cv = new Widget();
			cv.setBounds(new Rectangle(Layout.ICON_MINI_RECT));
			cv.setBackgroundImage(ImageResources.getFadeIcon());
			cv.setHighlighted(true);
			cv.setPaintable(false);
			addChild(cv);
		}
	}

	public void setVisible(boolean value) {
		if (value) {
			setBackgroundImage((Image) null);
			label.setForeground(0xFF0D0D63);
		} else {
			// icon stays null until setEnabled has run, so no background is set before then.
			setBackgroundImage(icon);
			label.setForeground(0xFFFFFFFF);
		}
	}

	public boolean isEnabled() {
		return selected;
	}

	public void setEnabled(boolean value) {
		this.selected = value;
		if (this.selected)
			icon = ImageResources.getFavoritesListLightLineIcon();
		else
			icon = ImageResources.getFavoritesListDarkLineIcon();
		setBackgroundImage(icon);
	}

}
