/*
 * Turns a vector of Folderish entries into OptionRow rows placed 41 pixels apart, enables rows at
 * even indices, and hands them to the inherited scrolling list.
 */
package unnamed;

import java.util.Vector;

public abstract class OptionPanel extends ScrollableList {

	public OptionPanel(Container parent, Rectangle bounds, Vector items,
			int pageSize) {
		super(parent, bounds, pageSize);
		Vector resItems = new Vector();
		OptionRow cur;
		for (int i = 0; i < items.size(); ++i) {
			cur = new OptionRow(null, new Point(0, 41 * i), (Folderish) items
					.elementAt(i));
			cur.setEnabled(i % 2 == 0);
			resItems.addElement(cur);
		}
		setItems(resItems);

	}

	public int getFirstIndex() {
		return 3;
	}

	public int getItemHeight() {
		return super.scrollOffset;
	}

}
