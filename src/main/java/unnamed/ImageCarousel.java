/*
 * Shows one image out of a list of resource names, choosing it by a progress percentage and
 * loading it only when the chosen index changes or nothing is loaded yet.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageCarousel extends Widget {
    
    private ImageView currentImage = null;
    private String[] imageUrls = null;
    private int imageCount = 0;
    private int currentIndex = 0;
    
    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
        imageCount = this.imageUrls.length;
    }
    
    public void setProgress(int percent) {
        // Maps percent onto an index: with 5 images, 50 gives 250/100 = 2 and 100 gives 5, which
        // the next check clamps to 4. setImageUrls() must have run first.
        int newIndex = (percent * imageCount) / 100;
        
        // special rule for the last index 
        if (newIndex >= imageCount) {
            newIndex = imageCount - 1;
        }
        if (newIndex != currentIndex || currentImage == null) {
            // the index has changed, we need to load the new image
            loadImage(newIndex);
        }
        currentIndex = newIndex;
        requestRepaint();
    }

    private void loadImage(int index) {
        if (index < 0 || index >= imageUrls.length) {
            // sanity check
            return;
        }
        
        // Cleared before loading so a failed load paints nothing, and the next setProgress() call
        // retries because currentImage is null.
        currentImage = null;
        try {
            currentImage = new ImageView(getBounds(), Image.createImage(imageUrls[index]));
        } catch (IOException e) {
            Log.logException(this, e);
        }
    }

    public void paint(GraphicsWrapper g, Rectangle clip) {
        super.paint(g, clip);
        if (currentImage != null) {
            currentImage.paint(g, clip);
        }
    }

}
