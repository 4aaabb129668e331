package unnamed;

/**
 * A header that paints nothing by itself; paintWithParent paints it.
 */
public class GhostItem extends Header {

	public GhostItem(int parentWidth, int headerType, int textType) {
		super(parentWidth, headerType, textType);
	}
	
	public void paint(GraphicsWrapper g, Rectangle clip) {
		// intentionally paints nothing
	}
	
	/**
	 * Calls Header's paint directly, bypassing the empty paint override above.
	 */
	public void paintWithParent(GraphicsWrapper g, Rectangle clip) {
		super.paint(g, clip);	
	}
}
