/*
 * Draws a full ellipse filling the widget bounds; startAngle and endAngle hold colors, the first
 * for the fill and the second for the outline, and -1 skips that pass.
 */
package unnamed;

public class ArcWidget extends Widget {

    public int startAngle = -1;
    public int endAngle = -1;

    public void paint(GraphicsWrapper graphics, Rectangle clip) {
        // The caller's clip is saved and put back after drawing so later widgets are not limited
        // to this one's clip.
        Rectangle originalClip = ShapeFactory.toRect(graphics);

        ShapeFactory.applyRect(clip, graphics);

	    if (startAngle != -1) {
            graphics.setColor(startAngle);
            graphics.fillArc(bounds.x, bounds.y, bounds.width, bounds.height, 0, 360);
        }
	    if (endAngle != -1) {
            graphics.setColor(endAngle);
            graphics.drawArc(bounds.x, bounds.y, bounds.width, bounds.height, 0, 360);
        }

        ShapeFactory.applyRect(originalClip, graphics);
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }
}
