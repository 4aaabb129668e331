/*
 * A fixed-size widget that shows one line of text in a label and takes that text from a list's
 * item provider.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel extends DefaultSizeWidget {

    public LineLabel textLabel = new LineLabel();
    
    public static Size defaultDimension = Layout.INPUT_SIZE; 
    
    public Size getDefaultSize() {
        return defaultDimension;
    }

    public TextPanel() {
        textLabel.setBounds(new Rectangle(Layout.BUTTON_RECT));
        textLabel.setFont(Fonts.smallBold);
        textLabel.setForeground(0xff63646d);
        textLabel.setBackground(0xff274c83);
        textLabel.setAlign(0);
        textLabel.setText("");
        addChild(textLabel);
        
    }
    
    /**
     * Only String items replace the text; a null item or any other type leaves the previous text
     * shown.
     */
    public void handleMessage(VirtualList list, ItemProvider itemProvider,
                    int index) {
            Object item = itemProvider.getItem(list, 0, index);
            if (item != null && item instanceof String) {
                textLabel.setText((String) item);
            }
    }
    

    /**
     * When visible, it draws an image at the top-left corner; otherwise it draws two lines along
     * the top and bottom edges, each ending 8 pixels short of the right edge. The label is then
     * painted, clipped to the repaint area.
     */
    public void paint(GraphicsWrapper g, Rectangle r) {
        if (visible) {
            g.drawImage(ImageResources.getGuideSelectedListitemIcon(), bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
        } else {
            g.setColor(0xffe3e3e3);
            g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 8 , bounds.y);
            g.drawLine(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width - 8, bounds.y + bounds.height);
        }
        textLabel.paint(g, r.intersection(textLabel.getBounds()));
    }
    
}
