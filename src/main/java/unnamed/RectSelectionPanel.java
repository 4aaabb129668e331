/*
 * Widget that draws one diagonal of its bounds in a set color. boundingRect turns two points into
 * an inclusive rectangle and records which diagonal joins them; paint then draws that diagonal
 * inside the given clip. A color of -1 draws nothing.
 */
package unnamed;

public class RectSelectionPanel extends Widget {
   public int color = -1;
   public boolean mainDiagonal = false;

   /**
    * Sizes are inclusive of both end points, so equal points give a 1x1 rectangle. Only the
    * rectangle is returned; the caller must apply it as bounds.
    */
   public Rectangle boundingRect(Point first, Point second) {
      Point origin = new Point();
      Size size = new Size();
      if (first.x <= second.x) {
         origin.x = first.x;
         size.width = second.x - first.x + 1;
      } else {
         origin.x = second.x;
         size.width = first.x - second.x + 1;
      }

      if (first.y <= second.y) {
         origin.y = first.y;
         size.height = second.y - first.y + 1;
      } else {
         origin.y = second.y;
         size.height = first.y - second.y + 1;
      }

      // the line runs top-left to bottom-right when one point is the top-left corner
      if (origin.x == first.x && origin.y == first.y || origin.x == second.x && origin.y == second.y) {
         this.mainDiagonal = true;
      } else {
         this.mainDiagonal = false;
      }

      return new Rectangle(origin.x, origin.y, size.width, size.height);
   }

   public void setIndex(int color) {
      this.color = color;
   }

   public void paint(GraphicsWrapper graphics, Rectangle clip) {
      // The current clip is saved and restored after drawing, so the given clip applies only to
      // this widget's line.
      Rectangle previousClip = ShapeFactory.toRect(graphics);
      ShapeFactory.applyRect(clip, graphics);
      if (this.color != -1) {
         graphics.setColor(this.color);
         if (this.mainDiagonal) {
            // The last pixel is at width - 1 and height - 1 because the bounds are inclusive of
            // both end points.
            graphics.drawLine(
                  this.bounds.x,
                  this.bounds.y,
                  this.bounds.x + this.bounds.width - 1,
                  this.bounds.y + this.bounds.height - 1);
         } else {
            graphics.drawLine(
                  this.bounds.x,
                  this.bounds.y + this.bounds.height - 1,
                  this.bounds.x + this.bounds.width - 1,
                  this.bounds.y);
         }
      }

      ShapeFactory.applyRect(previousClip, graphics);
   }
}
