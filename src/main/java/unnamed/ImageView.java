package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Widget that draws one image centred in its bounds and scaled to the bounds size. An optional
 * placeholder is shown until an image is set.
 */
public class ImageView extends Widget {
    public Image image = null;
    public Image placeholderImage = null;
    public String href = null;

    /**
     * Instantiates an image view that loads its image in the background.
     * @param bounds The bounds of this image.
     * @param resource The resource (or url) of the image resource.
     * @param placeholder The default image to be used for display
     * whilst the actual image is loading.
     * @param doDraw Initial value of the paintable flag.
     */
    public ImageView(Rectangle bounds,
                     final String resource,
                     Image placeholder,
                     boolean doDraw)
    {
        setBounds(bounds);
        this.paintable = doDraw;
        placeholderImage = placeholder;
        
        if(placeholderImage != null) {
            // The placeholder is rescaled only when its size differs from the bounds.
            if(   placeholderImage.getHeight() != this.bounds.height 
               || placeholderImage.getWidth() != this.bounds.width) {
                placeholderImage = ShapeFactory.scaleBilinear(placeholder, this.bounds.width, this.bounds.height);
            }
        }
        
        if(resource != null) {
            try {
                // The resource loads on a separate thread, so the constructor returns with image
                // still null and paint shows the placeholder until setImageFrame runs.
                new Thread() {
                    private final ImageView outer;
                    private final String resourceName;

                    {outer = ImageView.this;resourceName = resource;}
                    public void run() {
                        try {
                            ResizeEvent f = ResourceManager.getInstance().loadResource(resourceName);
                            if(f != null) {
                                outer.setImageFrame(f);
                                outer.requestRepaint();
                            }
                        }
                        catch(Exception e) {
                            Log.logException(this, e);
                        }
                    }
                }.start();
            }
            catch(Exception e ) {
                Log.logException(this, e);
            }
        }
    }

    /**
     * Instantiates an image view with the provided image frame.
     * @param bounds The bounds of the image veiw
     * @param frame The image frame to be associted with this
     * image veiw.
     */
    public ImageView(Rectangle bounds, ResizeEvent frame) 
    {
        setBounds(bounds);
        if(frame != null) {
            setImageFrame(frame);
        }
    }

    /**
     * Instantiates an image view using the specified image resource.
     * @param bounds The bounds of the image view.
     * @param image The image resource to be associated with this
     * image view.
     */
    public ImageView(Rectangle bounds, Image image)
    {
        setBounds(bounds);
        this.image = image;
        // image must be non-null; its size is read before any scaling.
        if(this.image.getHeight() != this.bounds.height || this.image.getWidth() != this.bounds.width) {
            this.image = ShapeFactory.scaleBilinear(this.image, this.bounds.width, this.bounds.height);
        }
    }

    /**
     * Associates the specified image frame with the image view instance.
     * The frame's image is scaled to fit the image view bounds if needed.
     * @param frame The new image frame for this image view.
     */
    public void setImageFrame(ResizeEvent frame)
    {
        // frame and its icon must be non-null.
        Image newImage = frame.getIcon();
        if(newImage.getHeight() == bounds.height && newImage.getWidth() == bounds.width) {
            image = newImage;
        } else {
            image = ShapeFactory.scaleBilinear(newImage, bounds.width, bounds.height);
        }
    }

    /**
     * Scales this image view and rescales its image to fit the new bounds.
     */
    public void scale (double width, double height) 
    {
        // super.scale updates bounds first. The image is then resampled from its current scaled
        // copy, not from the original frame.
        super.scale(width, height);
        
        if(image == null) {
            return;
        }
       
       
        if(image.getHeight() != bounds.height || image.getWidth() != bounds.width) {
            image = ShapeFactory.scaleBilinear(image, bounds.width, bounds.height);
        }
    }

    /**
     * Renders this image view to the provided lcdui graphics context.
     * @param g The graphics context.
     * @param dirtyRegion The dirty region of this image view.
     */
    public void paint (GraphicsWrapper g, Rectangle dirtyRegion) 
    {
        // Nothing is drawn while interactive is false, children included.
        if(this.interactive == false) {
            return;
        }
       
        try {
            if(image == null && placeholderImage != null) {

                // Centres the placeholder: bounds at x 10 and 100 wide with a 60-wide image gives
                // x = 10 + 20 = 30.
                Point point = new Point(bounds.x +  (bounds.width - placeholderImage.getWidth()) / 2,
                                        bounds.y + (bounds.height - placeholderImage.getHeight()) / 2);
                Rectangle imageRegion = new Rectangle(point.x, point.y, placeholderImage.getWidth(), placeholderImage.getHeight());
                //The offsets translate the clipped screen region into image local coords.
                if(imageRegion.intersects(dirtyRegion) == true) {
                    Rectangle hitRegion = dirtyRegion.intersection(imageRegion);

                    try {
                        // Example: with the image at x 30 and a dirty region starting at x 40,
                        // drawing starts 10 pixels into the image.
                        g.drawRegion(placeholderImage, 
                                     hitRegion.x - point.x, 
                                     hitRegion.y - point.y,
                                     hitRegion.width, 
                                     hitRegion.height, 
                                     0, 
                                     hitRegion.x,
                                     hitRegion.y, 
                                     Graphics.LEFT | Graphics.TOP);
                    } catch(Exception e) {
                        Log.logException(this, e);
                    }
                }
            } else if(image != null) {
                Point point = new Point(bounds.x +  (bounds.width - image.getWidth()) / 2,
                                        bounds.y + (bounds.height - image.getHeight()) / 2);
                Rectangle imageRegion = new Rectangle(point.x, point.y, image.getWidth(), image.getHeight());
                //The offsets translate the clipped screen region into image local coords.
                if(imageRegion.intersects(dirtyRegion) == true) {
                    Rectangle hitRegion = dirtyRegion.intersection(imageRegion);

                    try {
                        g.drawRegion(image, 
                                     hitRegion.x - point.x, 
                                     hitRegion.y - point.y,
                                     hitRegion.width, 
                                     hitRegion.height, 
                                     0, 
                                     hitRegion.x,
                                     hitRegion.y, 
                                     Graphics.LEFT | Graphics.TOP);
                    } catch(Exception e) {
                        Log.logException(this, e);
                    }
                }
            } else {
                Log.log(268439552L, "Image view unable to paint it's image");
                // With neither image available, the whole bounds are filled with bgColor.
                g.setColor(bgColor);
                g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }

            Point point = null;
            Widget w;

            // Children are painted after the image, so they appear on top, each clipped to its
            // overlap with the dirty region.
            for(int i  = 0; i < children.size(); i++) {
                w = (Widget) children.elementAt(i);
                if(dirtyRegion.intersects(w.bounds) == true) {
                    w.paint(g, dirtyRegion.intersection(w.bounds));
                    point = null;
                }
            }
        } catch(Exception e) {
            Log.logException(this, e);
        }
    }

    /**
     * Associates the link target (xlink:href) to this image view.
     * @param href The link target.
     */
    public void setHref(String href)
    {
        this.href = href;
    }

    /**
     * Returns the link target (xlink:href) associated with the instance.
     * @return href The link target.
     */
    public String getHref()
    {
        return this.href;
    }
}
